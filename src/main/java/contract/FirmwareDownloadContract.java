package contract;

public interface FirmwareDownloadContract {

    void download(String url);

    void requestFirmwareInfo();
}
