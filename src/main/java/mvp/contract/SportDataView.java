package mvp.contract;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import java.util.List;

public interface SportDataView {

    void onDataRefresh();

    void onPrepare();

    void onRecordListLoaded(List list);

    void onResponseSportEmptyData();

    void onSportDetailDataReceived(SportDetailData sportDetailData);

    void onSportDetailReceived(SportDetailData data);

    void onSportListLoaded(List baseSportList);

    void onSyncComplete();

    void showEmptyState();

    void showHealthSelection(List<SportDetailData> list);

    void showSportList(List sportDetailDataList);
}
