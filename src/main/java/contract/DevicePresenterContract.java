package contract;

public interface DevicePresenterContract {

    void getDeviceAdapterData();

    void loadAppConfig();

    void loadWatchFaces();

    void parseQrCode(String arg0);

    void queryDeviceType(int arg0);

    void reportBindTime(String arg0);

    void unbindDevice();
}
