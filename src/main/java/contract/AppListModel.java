package contract;

import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

public interface AppListModel {

    Flowable<BaseEntity<Object>> queryApps2(String category, String app, int page, int version);
}
