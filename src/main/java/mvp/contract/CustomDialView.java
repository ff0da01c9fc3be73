/*
 * Declares a custom watch-face flow of naming, saving with a list of data file paths, and
 * resetting. It is layered on WatchFaceControlView and so also on DeviceControlView.
 */
package mvp.contract;

import java.util.List;

public interface CustomDialView extends WatchFaceControlView {
    void setCustomDialName(String dialId, long size);

    /**
     * Redeclares the inherited method with only the parameter renamed, so the contract is
     * unchanged.
     */
    @Override
    void showWatchFaceName(String uriFile);

    /**
     * The paths list is typed List<String>, so its elements are checked at compile time, unlike
     * the raw lists in other contracts.
     */
    void saveCustomDial(String dialId, List<String> dataFilePaths, long size, int step);

    void resetCustomDial();
}
