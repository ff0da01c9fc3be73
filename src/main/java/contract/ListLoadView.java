/*
 * Extends BaseView with one callback that receives a loaded, unparameterised list to display.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;

import java.util.List;

public interface ListLoadView extends BaseView {

    void showList(List list);
}
