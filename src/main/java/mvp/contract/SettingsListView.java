/*
 * Declares a settings list screen with a raw list of items and an empty state.
 */
package mvp.contract;

import java.util.List;

import com.cylalia.lib_core.base.BaseView;

public interface SettingsListView extends BaseView {
    void showSettingsItems(List list);

    void showSettingsEmpty();
}
