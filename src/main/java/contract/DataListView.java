/*
 * Declares list screen callbacks: show a first list, append more items, show an empty state, or
 * mark loading as finished.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;

import java.util.List;

public interface DataListView extends BaseView {

    void showDataList(List list);

    void showEmptyState();

    void showLoadMoreEnd();

    void showMoreItems(List list);
}
