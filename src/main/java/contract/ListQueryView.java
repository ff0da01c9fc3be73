/*
 * View callbacks for a list query: no results, the items, or a load failure.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;

import java.util.List;

public interface ListQueryView extends BaseView {

    void showEmpty();

    void showItems(List items);

    void showLoadError();
}
