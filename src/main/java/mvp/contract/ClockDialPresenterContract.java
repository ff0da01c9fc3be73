package mvp.contract;

public interface ClockDialPresenterContract {

    void downloadDial(String url);

    void loadClockDials(int page, int size);

    void setFirmwareCode(int arg0, int arg1);

    void upgradeFirmware(String arg0);
}
