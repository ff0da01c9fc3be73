package com.cylalia.lib_core.common;

import android.text.TextUtils;

/**
 * The account's data sync with the watch: whether a sync runs and which step it has reached (0
 * at the start, 1 to 4 while it advances, 5 when done), and the listener that turns its progress
 * into the app's sync events (the data service). Signing out or unbinding resets it.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private SynDataListener listener;
    private boolean synRunning;
    private int synMode;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public interface SynDataListener {
        void onSynStart();

        void onSynStepSuccess();

        void onSynSleepSuccess();

        void onSynHeartSuccess();
    }

    public void setOnSynDataListener(SynDataListener listener) {
        this.listener = listener;
    }

    /** Starting a sync sets the step back to 0 and tells the listener. */
    public void setSynRunning(boolean running) {
        boolean starting = running && !synRunning;
        synRunning = running;
        if (starting) {
            synMode = 0;
            if (listener != null) {
                listener.onSynStart();
            }
        }
    }

    public boolean isSyncing() {
        return synRunning;
    }

    /** No second sync may start while one runs. */
    public boolean isSyncDisabled() {
        return synRunning;
    }

    /** Steps 1, 2 and 3 tell the listener that steps, sleep and heart rate are synced. */
    public void setSynMode(int mode) {
        synMode = mode;
        if (listener != null) {
            if (mode == 1) {
                listener.onSynStepSuccess();
            } else if (mode == 2) {
                listener.onSynSleepSuccess();
            } else if (mode == 3) {
                listener.onSynHeartSuccess();
            }
        }
    }

    public int getSyncStep() {
        return synMode;
    }

    /** The sync state goes back to idle. */
    public void resetSync() {
        synRunning = false;
        synMode = 0;
    }

    /** Without a signed-in user's token there is nothing to sync for. */
    public boolean isLoginExpired() {
        return TextUtils.isEmpty(UserOperationManager.get().getToken());
    }

    // Signing out and unbinding, under the names the screens call them by: each ends any sync.

    public void reset() {
        resetSync();
    }

    public void logout() {
        resetSync();
    }

    public void clear() {
        resetSync();
    }

    public void clearAccount() {
        resetSync();
    }

    public void clearData() {
        resetSync();
    }

    public void clearLoginState() {
        resetSync();
    }

    public void clearSession() {
        resetSync();
    }
}
