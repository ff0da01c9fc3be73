package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.TemporarilyGpsBean;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;

/**
 * The answers of SportDataPresenter (MusicFinishPresenterContract). Each screen or service that
 * uses it acts on a few of them, so the rest do nothing unless overridden.
 */
public interface MusicFinishView extends BaseView {

    default void onCourseDataSuccess(CourseData data) {
    }

    default void onCourseDataFailed() {
    }

    default void onSleepMusicSuccess(SleepMusicInfo info) {
    }

    default void onSleepMusicFailed() {
    }

    default void onMusicRecordUploaded() {
    }

    default void onMusicRecordUploadFailed() {
    }

    default void onWarmUpDetailSuccess(WarmUpDetail detail) {
    }

    default void onWarmUpDetailFailed() {
    }

    default void onCourseUploaded(int errorCode) {
    }

    default void onCourseUploadFailed() {
    }

    default void onGpsFileParsed(TemporarilyGpsBean bean) {
    }

    default void onGpsFileFailed() {
    }

    default void onSportDetailUploaded(SportDetailData data) {
    }

    default void onSportDetailUploadFailed() {
    }
}
