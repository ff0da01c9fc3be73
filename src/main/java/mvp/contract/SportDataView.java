package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.dao.AppConfigData;

import java.util.List;

/**
 * The answers of the sport records presenter (AppConfigPresenter): the records of the asked sport
 * types (or that there are none), the discover tags, and the app configuration. Each sport screen
 * acts on a few of them, so the rest do nothing unless overridden.
 */
public interface SportDataView extends BaseView {

    default void showDials(List records) {
    }

    default void showDialsError() {
    }

    default void showDiscoverTags(List tags) {
    }

    default void showDiscoverTagsEmpty() {
    }

    default void showAppConfig(AppConfigData appConfigData) {
    }
}
