/*
 * Fetches device logos of the given type from the API service, with thread switching through
 * RxSchedulers.ioToMainTransformer. The type string is passed on unchanged.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.tool.RxSchedulers;

import app.base.BaseNetworkRepository;

import io.reactivex.Flowable;

import contract.ListQueryRepository;

public class DeviceLogoService extends BaseNetworkRepository implements ListQueryRepository {
    public DeviceLogoService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }

    @Override // contract.ListQueryRepository
    public Flowable getDeviceLogo(String type) {
        return getApiService().findDeviceLogo(type).compose(RxSchedulers.ioToMainTransformer());
    }
}
