package mvp.contract;

/**
 * The watch-face market's requests (index, theme home, banners); it sits under DeviceControlView,
 * the presenter type the Bluetooth screens hold, so implementers supply its methods as well.
 */
public interface WatchFaceSettingsView extends DeviceControlView {
    void showWatchFaceSettings();

    void hideWatchFaceSettings();

    void resetWatchFaceSettings();
}
