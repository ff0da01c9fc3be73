package mvp.contract;

import com.cylalia.lib_core.base.BasePresenter2;

/**
 * Extends BasePresenter2, so implementers must satisfy that contract as well.
 */
public interface SportTrackView extends BasePresenter2 {
    void setTrackRange(int year, int monthStartDay);

    void showTrackName(String url);

    void setTrackPeriod(int year, int monthId);

    /**
     * sportType is boxed and may be null; currentPage and pageSize are primitives and always have a
     * value.
     */
    void saveTrackRecord(String keyword, String prop, Integer sportType, int currentPage, int pageSize);
}
