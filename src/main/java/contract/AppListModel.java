package contract;

import io.reactivex.Flowable;

public interface AppListModel {

    Flowable queryApps2(String category, String app, int page, int version);
}
