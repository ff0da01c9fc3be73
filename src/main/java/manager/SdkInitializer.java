package manager;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.cylalia.lib_core.tool.SettingsManager;

/**
 * Start-up initialisation that MyApp runs first in onCreate: the app's version values that the
 * requests and the update check read.
 */
public class SdkInitializer {

    private static final SdkInitializer INSTANCE = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            if (info.versionName != null) {
                SettingsManager.versionName = info.versionName;
            }
            SettingsManager.deviceType = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
