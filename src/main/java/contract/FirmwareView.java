package contract;

public interface FirmwareView {

    void showDownloadComplete(String arg0);

    void showDownloadError();
}
