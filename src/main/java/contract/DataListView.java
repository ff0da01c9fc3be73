package contract;

import java.util.List;

public interface DataListView {

    void showDataList(List arg0);

    void showEmptyState();

    void showLoadMoreEnd();

    void showMoreItems(List arg0);
}
