package mvp.contract;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.TemporarilyGpsBean;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;

public interface MusicFinishView {

    void onCourseData(CourseData courseData);

    void onCourseDataEmpty();

    void onCourseDataFail();

    void onCourseDataFailed();

    void onCourseDataSuccess(CourseData arg0);

    void onCourseUploadFailed();

    void onCourseUploaded(int arg0);

    void onGpsFileFailed();

    void onGpsFileParsed(TemporarilyGpsBean arg0);

    void onMusicRecordUploadFailed();

    void onMusicRecordUploaded();

    void onRecordCancelled();

    void onRecordChanged(int recordState);

    void onSaveSportDataFail();

    void onSaveSportDataSuccess(SportDetailData sportDetailData);

    void onSleepMusicFailed();

    void onSleepMusicInfo(SleepMusicInfo sleepMusicInfo);

    void onSleepMusicInfoFail();

    void onSleepMusicSuccess(SleepMusicInfo arg0);

    void onSportDetailFailed();

    void onSportDetailUploadFailed();

    void onSportDetailUploaded(SportDetailData arg0);

    void onTemporarilyGpsData(TemporarilyGpsBean temporarilyGpsBean);

    void onTemporarilyGpsEmpty();

    void onTemporarilyGpsFailed();

    void onUploadCourseFail();

    void onUploadCourseSuccess(int errorCode);

    void onWarmUpDetail(WarmUpDetail warmUpDetail);

    void onWarmUpDetailEmpty();

    void onWarmUpDetailFail();

    void onWarmUpDetailFailed();

    void onWarmUpDetailSuccess(WarmUpDetail arg0);

    void showCourseData(CourseData data);

    void showDayLength(int dayLength);

    void showLoadFailed();

    void showSleepMusicInfo(SleepMusicInfo info);

    void showTemporarilyGpsData(TemporarilyGpsBean bean);

    void showWarmUpDetail(WarmUpDetail detail);
}
