package mvp.contract;

public interface ClockDialPresenterContract extends DeviceControlView {

    void setFirmwareCode(int arg0, int arg1);

    void upgradeFirmware(String arg0);
}
