package mvp.contract;

/**
 * The presenter of the health detail pages (OxygenFragmentPresenter). count is the device
 * platform the page asks for.
 */
public interface OxygenPresenter extends DeviceControlView {

    /** One day's steps, answered with OxygenView.onResponseDayStepData. */
    void loadDayStep(String date, int count);

    /** A week's steps (startDate to endDate, "yyyy-MM-dd"), answered with onResponseStepData. */
    void loadWeekStep(String startDate, String endDate, int count);

    void loadMonthStep(String startDate, String endDate, int count);

    void loadYearStep(String startDate, String endDate, int count);

    void initData();

    void loadDayOxygen(String date, int count);

    void loadWeekOxygen(String startDate, String endDate, int count);

    void loadMonthOxygen(String startDate, String endDate, int count);

    void loadYearOxygen(String startDate, String endDate, int count);
}
