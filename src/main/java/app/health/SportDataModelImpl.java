package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.course.UploadCourse;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MusicRecord;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.google.gson.Gson;

import io.reactivex.Flowable;

import java.util.Collections;

import mvp.contract.SportDataModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A finished workout of a course: the workout goes to the server like the synced ones and is kept
 * with its upload flag; the course result and the music played go up; course data, warm-ups and
 * sleep music come from the discover endpoints.
 */
public class SportDataModelImpl extends DiscoverService implements SportDataModel {

    public SportDataModelImpl(Context context) {
        super(context);
    }

    private static String token() {
        return UserOperationManager.get().getToken();
    }

    @Override
    public Flowable loadCourseData(int courseId) {
        return getCourse(courseId);
    }

    @Override
    public Flowable loadSleepMusic(int id) {
        return getSleepMusicInfo(id);
    }

    @Override
    public Flowable loadWarmUpDetail(int courseId) {
        return getAction(courseId);
    }

    @Override
    public Flowable uploadCourse(String courseId, UploadCourse uploadCourse) {
        return getApi().uploadCourse(token(), courseId, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(uploadCourse)))
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable uploadMusicRecord(MusicRecord record) {
        return getApi().uploadMusicRecord(token(), RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(record)))
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * Emits the workout as stored: marked uploaded when the server took it, kept unmarked (and so
     * sent again with the next sync) when it did not.
     */
    @Override
    public Flowable uploadSportDetail(SportDetailData detailData) {
        Flowable<?> upload = uploadSportDetailList(token(), Collections.singletonList(detailData));
        return upload.map(entity -> {
            detailData.setUpload(((BaseEntity<?>) entity).isSuccess());
            detailData.setId(getDatabase().sportDetailDao().insert(detailData));
            return detailData;
        });
    }
}
