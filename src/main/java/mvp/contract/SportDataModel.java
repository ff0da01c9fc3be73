/*
 * Loads of course, sleep music and warm-up data by int id, and uploads of a course, a music record
 * and a sport detail, each as a Flowable. All but uploadSportDetail wrap a raw BaseEntity;
 * uploadSportDetail emits the SportDetailData itself.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.course.UploadCourse;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.http.bean.MusicRecord;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface SportDataModel {

    Flowable<BaseEntity> loadCourseData(int courseId);

    Flowable<BaseEntity> loadSleepMusic(int id);

    Flowable<BaseEntity> loadWarmUpDetail(int courseId);

    Flowable<BaseEntity> uploadCourse(String courseId, UploadCourse uploadCourse);

    Flowable<BaseEntity> uploadMusicRecord(MusicRecord record);

    Flowable<SportDetailData> uploadSportDetail(SportDetailData detailData);
}
