package app.base;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;

/**
 * Base of the repositories: the app context, the local database and the app server's API. The watch-face market and the
 * customer service are endpoints of the same server, so the three getters hand out the one Api.
 */
public class BaseNetworkRepository {

    protected Context context;

    public BaseNetworkRepository(Context context) {
        this.context = context;
    }

    protected Api getApi() {
        return ApiRetrofit.getInstance().getApi();
    }

    protected Api getApiService() {
        return getApi();
    }

    protected Api getMarketService() {
        return getApi();
    }

    protected Api getCustomerService() {
        return getApi();
    }

    protected AppDatabase getDatabase() {
        return AppDatabase.getInstance(context);
    }
}
