package contract;

public interface WatchFaceDownloadView {

    void showDialError();

    void showDialSuccess();

    void showDownloadError();

    void showDownloadProgress(int arg0);

    void showDownloadSuccess(String arg0);
}
