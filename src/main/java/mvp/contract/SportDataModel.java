package mvp.contract;

import com.cylalia.lib_core.bean.course.UploadCourse;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.http.bean.MusicRecord;

import io.reactivex.Flowable;

public interface SportDataModel {

    Flowable loadCourseData(int courseId);

    Flowable loadSleepMusic(int id);

    Flowable loadWarmUpDetail(int courseId);

    Flowable uploadCourse(String courseId, UploadCourse uploadCourse);

    Flowable uploadMusicRecord(MusicRecord record);

    Flowable uploadSportDetail(SportDetailData detailData);
}
