package mvp.contract;

import com.cylalia.lib_core.base.BaseView;

import java.util.List;

/**
 * The medal list: the medal records the server holds (MedalData), as the presenter's list answer.
 */
public interface MedalListView extends BaseView {

    void showResultList(List list);
}
