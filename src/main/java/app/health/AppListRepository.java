/*
 * Fetches a page of app market entries from the market service and returns the response stream
 * with the shared RxSchedulers transformer applied.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.appstore.AppMarket;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.List;

import contract.AppListModel;

public class AppListRepository extends HealthDataRepository implements AppListModel {
    public AppListRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable<BaseEntity<List<AppMarket>>> queryApps(String category, String app, int page, int version) {
        // Category, page and version go straight through as query arguments, and nothing is cached
        // locally.
        return getMarketService().queryApps(category, page, version)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
