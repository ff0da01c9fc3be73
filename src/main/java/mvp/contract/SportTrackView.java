package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

/**
 * Extends BasePresenter2, so implementers must satisfy that contract as well.
 */
public interface SportTrackView extends BasePresenter2 {
    void setTrackRange(int year, int monthStartDay);

    void showTrackName(String sportType);

    void setTrackPeriod(int year, int monthId);

    /**
     * deviceId is boxed and may be null; pageNum and weekDay are primitives and always have a
     * value.
     */
    void saveTrackRecord(String userId, String timeKey, Integer deviceId, int pageNum, int weekDay);
}
