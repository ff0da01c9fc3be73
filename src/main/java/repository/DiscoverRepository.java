/*
 * Implements DiscoverApi on top of DiscoverService: health introductions come straight from the
 * inherited getHealthIntroduceInfo, while discover items are posted as a JSON body together with
 * the current user's token.
 */
package repository;

import android.content.Context;

import app.health.DiscoverService;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.DiscoverItemRequest;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.google.gson.Gson;

import contract.DiscoverApi;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The discover page's items and health introductions, on the discover endpoints of DiscoverService.
 */
public class DiscoverRepository extends DiscoverService implements DiscoverApi {

    public DiscoverRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable getHealthIntroduce(int id) {
        return getHealthIntroduceInfo(id);
    }

    @Override
    public Flowable getDiscoverItems(DiscoverItemRequest request) {
        // Gson serializes the whole request object, leaving out fields that are null.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(request));
        // The token is read when this Flowable is built, not when it is subscribed.
        return getApi().queryDiscoverItems(UserOperationManager.get().getToken(), body)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
