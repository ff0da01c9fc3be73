package contract;

import com.cylalia.lib_core.base.BaseView;

import java.util.List;

public interface DataListView extends BaseView {

    void showDataList(List arg0);

    void showEmptyState();

    void showLoadMoreEnd();

    void showMoreItems(List arg0);
}
