/*
 * Adds to DeviceControlView: course, sleep music and warm-up loads by id, parsing and saving a GPS
 * file, and uploads of a course, a music record and a sport detail. Every method returns void, so
 * results have to come back through callbacks.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.course.UploadCourse;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.http.bean.MusicRecord;
import java.io.File;

public interface MusicFinishPresenterContract extends DeviceControlView {

    void loadCourseData(int courseId);

    void loadSleepMusic(int id);

    void loadWarmUpDetail(int courseId);

    void parseGpsFile(File file);

    void saveFile(File file, String fileName);

    void uploadCourse(String courseId, UploadCourse uploadCourse);

    void uploadMusicRecord(MusicRecord libRecord);

    void uploadSportDetail(SportDetailData detailData);
}
