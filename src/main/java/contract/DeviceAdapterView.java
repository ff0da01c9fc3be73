/*
 * Declares callbacks that receive the loaded watch faces as a raw list, or a notice of no data.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;

import java.util.List;

public interface DeviceAdapterView extends BaseView {

    void onWatchFacesLoaded(List watchFaces);

    void onDataEmpty();
}
