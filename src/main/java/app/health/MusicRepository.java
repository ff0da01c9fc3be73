/*
 * Keeps music records in the local database and posts music queries to the server. The database
 * methods act directly on the music DAO and return plain values. Only queryMusicByRequest returns
 * a Flowable, composed with RxSchedulers.ioToMainTransformer().
 */
package app.health;

import android.content.Context;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.http.bean.MusicRequest;

import io.reactivex.Flowable;

import java.util.List;

import mvp.contract.MusicView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.cylalia.lib_core.tool.RxSchedulers;

/**
 * 音乐服务
 * 提供音乐相关功能
 */
public class MusicRepository extends HealthDataRepository implements MusicView {

    public MusicRepository(Context context) {
        super(context);
    }

    @Override
    public List queryMusicList() {
        return getDatabase().musicDao().getAll();
    }

    @Override
    public void saveMusic(MusicData musicData) {
        // Calls delete on the DAO for the given record.
        getDatabase().musicDao().delete(musicData);
    }

    @Override
    public void updateMusic(MusicData musicData) {
        // Calls insert on the DAO for the given record.
        getDatabase().musicDao().insert(musicData);
    }

    @Override
    public Flowable queryMusicByRequest(String token, MusicRequest musicRequest) {
        // The request object is serialised with a fresh Gson instance, so its fields decide the
        // JSON keys.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                new Gson().toJson(musicRequest));

        return getApiService().queryMusic(token, requestBody).compose(RxSchedulers.ioToMainTransformer());
    }
}
