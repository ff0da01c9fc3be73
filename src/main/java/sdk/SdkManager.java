package sdk;

import android.content.Context;

/**
 * Holds the application context and the app id the watch-side services are registered under;
 * WatchBleManager.initialize sets them once.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private Context context;
    private int appId;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int appId) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public int getAppId() {
        return appId;
    }
}
