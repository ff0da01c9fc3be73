/*
 * Queries app market entries by category, app, page and version, delivered as a Flowable of a
 * BaseEntity wrapping a list of AppMarket.
 */
package contract;

import com.cylalia.lib_core.bean.appstore.AppMarket;
import com.cylalia.lib_core.http.BaseEntity;

import io.reactivex.Flowable;

import java.util.List;

public interface AppListModel {

    Flowable<BaseEntity<List<AppMarket>>> queryApps(String category, String app, int page, int version);
}
