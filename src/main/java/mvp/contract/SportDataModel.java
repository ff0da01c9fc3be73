package mvp.contract;

import com.cylalia.lib_core.bean.course.UploadCourse;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.http.bean.MusicRecord;
import io.reactivex.Flowable;

public interface SportDataModel {

    Flowable loadCourseData(int arg0);

    Flowable loadSleepMusic(int arg0);

    Flowable loadWarmUpDetail(int arg0);

    Flowable uploadCourse(String arg0, UploadCourse arg1);

    Flowable uploadMusicRecord(MusicRecord arg0);

    Flowable uploadSportDetail(SportDetailData arg0);
}
