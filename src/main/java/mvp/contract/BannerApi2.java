package mvp.contract;

import com.cylalia.lib_core.bean.dao.GlucoseData;

/**
 * The Health tab's presenter: the latest record of each kind from the database, shown on the
 * tab's cards, and the Amazon banner clicks.
 */
public interface BannerApi2 extends DeviceControlView {

    void uploadBannerClick();

    /** The day's step total ("yyyy-MM-dd"). */
    void loadStep(String date);

    void loadSleep();

    void loadHeart(int type);

    void loadBlood(int type);

    void loadOxygen(int type);

    void loadGlucose(int type);

    /** The day's body temperature ("yyyy-MM-dd"). */
    void loadTemperature(String date);

    void loadEcg();

    /** The menstrual cycle days from start to end ("yyyy-MM-dd"). */
    void loadMenstrual(String start, String end);

    /** The latest workout. */
    void resetState();

    /** Stores a glucose reading and shows the latest readings. */
    void saveGlucose(GlucoseData glucoseData, int type);
}
