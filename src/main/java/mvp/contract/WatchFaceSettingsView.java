package mvp.contract;

/**
 * Sits under WatchFaceControlView and DeviceControlView, so implementers supply all of their
 * methods as well.
 */
public interface WatchFaceSettingsView extends WatchFaceControlView {
    void showWatchFaceSettings();

    void hideWatchFaceSettings();

    void resetWatchFaceSettings();
}
