/*
 * Sends JSON POST requests about shared sport tracks: a paged keyword search, and liking or
 * unliking a track by id. Each method builds a JSONObject and posts it as a UTF-8 JSON body with
 * the token that UserOperationManager holds at call time. Threads are switched through
 * RxSchedulers.ioToMainTransformer.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import app.base.BaseNetworkRepository;

import io.reactivex.Flowable;

import mvp.contract.ServerLoginView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SportTrackService extends BaseNetworkRepository implements ServerLoginView {
    public SportTrackService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }

    @Override // mvp.contract.ServerLoginView
    public Flowable searchTracks(String keyword, String prop, Integer sportType, int currentPage, int pageSize) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("keyword", keyword);
            jSONObject.put("prop", prop);
            // The order is always DESC, whatever the arguments.
            jSONObject.put("order", "DESC");
            jSONObject.put("currentPage", currentPage);
            // currentPage and pageSize are sent as given, with no range check.
            jSONObject.put("pageSize", pageSize);
            StringBuilder sb = new StringBuilder();
            sb.append("sportType:");
            sb.append(sportType);
            // A null sportType removes the key instead of sending null, because JSONObject.put
            // with a null value drops the mapping. A null keyword or prop is dropped the same way.
            jSONObject.put("sportType", sportType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here the token is read from UserOperationManager, whereas AmazonEmailService takes it as
        // an argument.
        return getApiService().sportTracksFindTracks(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jSONObject.toString())).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override // mvp.contract.ServerLoginView
    public Flowable likeTrack(int trackId) {
        JSONObject jSONObject = new JSONObject();
        try {
            // likeTrack and unlikeTrack build the same {"trackId"} body. The first posts
            // to sportTracksLikes and the second to sportTracksNoLikes.
            jSONObject.put("trackId", trackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getApiService().sportTracksLikes(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jSONObject.toString())).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override // mvp.contract.ServerLoginView
    public Flowable unlikeTrack(int trackId) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("trackId", trackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getApiService().sportTracksNoLikes(UserOperationManager.get().getToken(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jSONObject.toString())).compose(RxSchedulers.ioToMainTransformer());
    }
}
