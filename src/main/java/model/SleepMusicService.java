/*
 * Builds the list request as a JSON body and sends it through the API object that DiscoverService
 * provides, together with the current user's token. Only the list call is written here; track
 * details come from the inherited getSleepMusicInfo.
 */
package model;

import android.content.Context;

import app.health.DiscoverService;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.DiscoverItemRequest;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.google.gson.Gson;

import contract.SleepMusicModel;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Sleep music: a page of the list, and one track's details (getSleepMusicInfo of DiscoverService).
 */
public class SleepMusicService extends DiscoverService implements SleepMusicModel {

    public SleepMusicService(Context context) {
        super(context);
    }

    /**
     * Returns a raw Flowable; callers see items as BaseEntity<SleepMusicResponse> only through the
     * interface's declared type.
     */
    @Override
    public Flowable getSleepMusicList(DiscoverItemRequest request) {
        // Gson serialises the whole request bean, including every non-null field. The media type
        // marks the body as UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(request));
        // The token is read at call time, so a later login changes what the next request sends.
        // The scheduler transformer is applied before returning, so subscribers get the stream
        // already configured.
        return getApi().querySleepMusicList(UserOperationManager.get().getToken(), body)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
