/*
 * Shows a fixed catalog of watch apps, chosen by the ids in the launching intent, and installs or
 * uninstalls them on a connected watch through WatchBleManager. Each click sets busy, puts the row
 * in state 1 and posts a 10-second timeout. A result event clears busy, cancels the timeout, sets
 * the row to 2 or 0 and writes '1' or '0' at the app type's index in the install-state string kept
 * in SPUtils. Watch types 9 and 10 use getStateHelper(), all others getRtkHelper(). No presenter
 * is used, so the screen learns results only through EventBus messages in onMessageEvent.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.AppStoreAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.appstore.AppInfo;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.SystemHelper;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import com.cylalia.lib_core.base.BasePresenter2;

public class AppStoreActivity extends BaseActivity {

    private AppStoreAdapter adapter = new AppStoreAdapter();
    /**
     * Set by the last click, true for install. It decides how a
     * receive_xky_app_install_or_uninstall event is handled, because that single event reports
     * both actions.
     */
    private boolean installMode;

    /**
     * Launching goes through AppNavigator with the id array; loadAppList reads the ids from the
     * "data" int array extra.
     */
    public static void start(Context context, int[] array) {
        AppNavigator.getInstance().openAppStore(context, array);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_app_store;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.string_app_store));
        // The list is first built from the cached install state. refreshInstallState then asks the
        // watch, and a receive_atk_app_install_state_query event with a different string rebuilds
        // the list.
        loadAppList();
        refreshInstallState();
        setupListener();
    }

    @Override
    protected void initEvent() {
        RecyclerView rv_list = findViewById(ViewIds.rv_list);
        ((DefaultItemAnimator) rv_list.getItemAnimator()).setSupportsChangeAnimations(false);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(adapter);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Drops any pending timeout so it cannot touch the adapter or show a message after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        String tag = event.getName();
        if (tag.equals("receive_atk_app_install")) {
            onInstallResult(event);
        } else if (tag.equals("receive_atk_app_uninstall")) {
            onUninstallResult(event);
        } else if (tag.equals("receive_atk_app_install_state_query")) {
            String state = (String) event.getData();
            if (!state.equals(installState)) {
                loadAppList();
            }
        } else if (tag.equals("receive_xky_app_install_or_uninstall")) {
            if (installMode) {
                onInstallResult(event);
            } else {
                onUninstallResult(event);
            }
        }
    }

    /**
     * The event data is a Pair of (result, app type), and result 1 counts as success. Example:
     * type 3 succeeding with stored "0000000000" sets the row to 2 and saves "0001000000". Any
     * other result resets the row to 0 and shows the failure message.
     */
    private void onInstallResult(EventMessage event) {
        busy = false;
        Pair<Integer, Integer> param = (Pair<Integer, Integer>) event.getData();
        int type = param.second;
        int position = findPositionByType(type);
        int result = param.first;
        if (result == 1) {
            // A successful install of type 8 calls SystemHelper.restart(), but only on Android P
            // or later and for watch types 9 and 10.
            if (type == 8 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (WatchBleManager.getInstance().getWatchType() == 9
                        || WatchBleManager.getInstance().getWatchType() == 10) {
                    SystemHelper.getInstance().restart();
                }
            }
            // The timeout is cancelled and state is written only when a row has this type. The
            // stored string changes only if it already has a character at that index; a shorter
            // string is left as it is.
            if (position >= 0) {
                handler.removeCallbacksAndMessages(null);
                adapter.setInstallState(position, 2);
                String state = (String) SPUtils.get(context, "appstroe", "app_install_state", "");
                if (state.length() > type) {
                    StringBuffer buffer = new StringBuffer(state);
                    buffer.replace(type, type + 1, "1");
                    SPUtils.put(context, "appstroe", "app_install_state", buffer.toString());
                }
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            if (position >= 0) {
                adapter.setInstallState(position, 0);
            }
            showMessage(getString(StringResourceIds.string_app_install_fail));
        }
    }

    /**
     * Works like onInstallResult in reverse: success sets the row to 0 and writes '0' at the type
     * index, while failure returns the row to 2 and shows the uninstall failure message.
     */
    private void onUninstallResult(EventMessage event) {
        busy = false;
        Pair<Integer, Integer> param = (Pair<Integer, Integer>) event.getData();
        int type = param.second;
        int position = findPositionByType(type);
        int result = param.first;
        if (result == 1) {
            if (position >= 0) {
                handler.removeCallbacksAndMessages(null);
                adapter.setInstallState(position, 0);
                String state = (String) SPUtils.get(context, "appstroe", "app_install_state", "");
                if (state.length() > type) {
                    StringBuffer buffer = new StringBuffer(state);
                    buffer.replace(type, type + 1, "0");
                    SPUtils.put(context, "appstroe", "app_install_state", buffer.toString());
                }
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            if (position >= 0) {
                adapter.setInstallState(position, 2);
            }
            showMessage(getString(StringResourceIds.string_app_uninstall_fail));
        }
    }

    /**
     * Scans the rows in order and returns the first with this app type, or -1 when none matches.
     * Callers check for -1 before touching the adapter.
     */
    private int findPositionByType(int type) {
        List list = adapter.getDatas();
        for (int i = 0; i < list.size(); i++) {
            AppInfo item = (AppInfo) list.get(i);
            if (item.getType() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Read from SPUtils in loadAppList and compared with state-query events, so an identical state
     * skips the rebuild.
     */
    private String installState;
    private final long timeoutMillis = 10 * 1000;
    private Handler handler = new Handler();
    /**
     * Allows one install or uninstall request at a time; cleared by a result event or by that
     * click's timeout.
     */
    private boolean busy;

    private void setupListener() {
        adapter.setListener(new AppStoreAdapter.Listener() {

            @Override
            public void onUninstallClick(AppInfo item, int position) {
                if (WatchBleManager.getInstance().getConnectionState() != 2) {
                    showMessage(getString(StringResourceIds.bluetooth_is_not_connect));
                    return;
                }
                if (busy) {
                    showMessage(getString(StringResourceIds.string_app_store_hint));
                    return;
                }
                // Holds the row in state 1 while waiting. If no result arrives within
                // timeoutMillis, the posted runnable clears busy, shows the failure and restores
                // the row to 2.
                busy = true;
                adapter.setInstallState(position, 1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                        showMessage(getString(StringResourceIds.string_app_uninstall_fail));
                        adapter.setInstallState(position, 2);
                    }
                }, timeoutMillis);
                // Set before the command is sent, so a shared xky result event is read as an
                // uninstall.
                installMode = false;
                if (WatchBleManager.getInstance().getWatchType() == 9
                        || WatchBleManager.getInstance().getWatchType() == 10) {
                    WatchBleManager.getInstance().getStateHelper().uninstallApp(item.getType());
                } else {
                    WatchBleManager.getInstance().getRtkHelper().uninstallApp(item.getType());
                }
            }

            @Override
            public void onInstallClick(AppInfo item, int position) {
                if (WatchBleManager.getInstance().getConnectionState() != 2) {
                    showMessage(getString(StringResourceIds.bluetooth_is_not_connect));
                    return;
                }
                if (busy) {
                    showMessage(getString(StringResourceIds.string_app_store_hint));
                    return;
                }
                // Same guard and waiting state as uninstall, but a timeout returns the row to 0.
                busy = true;
                adapter.setInstallState(position, 1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                        showMessage(getString(StringResourceIds.string_app_install_fail));
                        adapter.setInstallState(position, 0);
                    }
                }, timeoutMillis);
                installMode = true;
                if (WatchBleManager.getInstance().getWatchType() == 9
                        || WatchBleManager.getInstance().getWatchType() == 10) {
                    WatchBleManager.getInstance().getStateHelper().installApp(item.getType());
                } else {
                    WatchBleManager.getInstance().getRtkHelper().installApp(item.getType());

                }
            }

        });
    }

    private void refreshInstallState() {
        // Does nothing unless the connection state is 2.
        if (WatchBleManager.getInstance().getConnectionState() == 2) {
            if (WatchBleManager.getInstance().getWatchType() == 9
                    || WatchBleManager.getInstance().getWatchType() == 10) {
                WatchBleManager.getInstance().getStateHelper().queryInstallStates();
            } else {
                WatchBleManager.getInstance().getRtkHelper().queryInstallStates();
            }
        }
    }

    /**
     * Builds rows from the 1-based ids in the "data" extra: id i uses table entry i - 1 and
     * becomes the row's type. Ids outside 1 to 16 are skipped, and a missing or empty extra leaves
     * the list unchanged.
     */
    private void loadAppList() {
        int[] intExtra = getIntent().getIntArrayExtra("data");
        if (intExtra == null || intExtra.length <= 0) {
            return;
        }

        int icon[] = new int[16];
        String title[] = new String[16];
        String detail[] = new String[16];

        title[0] = getString(StringResourceIds.string_app_female_assistant);
        title[1] = getString(StringResourceIds.string_app_breathing_training);
        title[2] = getString(StringResourceIds.string_app_alarm_clock);
        title[3] = getString(StringResourceIds.string_app_compass);
        title[4] = getString(StringResourceIds.string_app_recording);
        title[5] = getString(StringResourceIds.string_app_countdown);
        title[6] = getString(StringResourceIds.string_app_calculator);
        title[7] = getString(StringResourceIds.string_app_video_remote);
        title[8] = getString(StringResourceIds.string_app_puzzle);
        title[9] = getString(StringResourceIds.string_app_tetris);
        title[10] = getString(StringResourceIds.string_app_whack_a_mole);
        title[11] = getString(StringResourceIds.string_app_massor);
        title[12] = getString(StringResourceIds.string_app_air_pressure);
        title[13] = getString(StringResourceIds.string_app_pray);
        title[14] = getString(StringResourceIds.string_app_worship);
        title[15] = getString(StringResourceIds.string_app_religious_time);

        detail[0] = getString(StringResourceIds.string_app_female_assistant_des);
        detail[1] = getString(StringResourceIds.string_app_breathing_training_des);
        detail[2] = getString(StringResourceIds.string_app_alarm_clock_des);
        detail[3] = getString(StringResourceIds.string_app_compass_des);
        detail[4] = getString(StringResourceIds.string_app_recording_des);
        detail[5] = getString(StringResourceIds.string_app_countdown_des);
        detail[6] = getString(StringResourceIds.string_app_calculator_des);
        detail[7] = getString(StringResourceIds.string_app_video_remote_des);
        detail[8] = getString(StringResourceIds.string_app_puzzle_des);
        detail[9] = getString(StringResourceIds.string_app_tetris_des);
        detail[10] = getString(StringResourceIds.string_app_whack_a_mole_des);
        detail[11] = getString(StringResourceIds.string_app_massor_des);
        detail[12] = getString(StringResourceIds.string_app_air_pressure_des);
        detail[13] = getString(StringResourceIds.string_app_pray_des);
        detail[14] = getString(StringResourceIds.string_app_worship_des);
        detail[15] = getString(StringResourceIds.string_app_religious_time_des);

        icon[0] = MipmapRes.ic_app_1;
        icon[1] = MipmapRes.ic_app_2;
        icon[2] = MipmapRes.ic_app_3;
        icon[3] = MipmapRes.ic_app_4;
        icon[4] = MipmapRes.ic_app_5;
        icon[5] = MipmapRes.ic_app_6;
        icon[6] = MipmapRes.ic_app_7;
        icon[7] = MipmapRes.ic_app_8;
        icon[8] = MipmapRes.ic_app_9;
        icon[9] = MipmapRes.ic_app_10;
        icon[10] = MipmapRes.ic_app_11;
        icon[11] = MipmapRes.ic_app_12;
        icon[12] = MipmapRes.ic_app_13;
        icon[13] = MipmapRes.ic_app_14;
        icon[14] = MipmapRes.ic_app_15;
        icon[15] = MipmapRes.ic_app_16;

        installState = (String) SPUtils.get(context, "appstroe", "app_install_state", "");

        List<AppInfo> array = new ArrayList<>();
        for (int i : intExtra) {
            int index = i - 1;
            if (index >= 0 && index < icon.length) {
                AppInfo app = new AppInfo(i, title[index], detail[index], icon[index]);
                // The stored state is indexed by the id itself, not by i - 1. Example: id 12 takes
                // the string_app_massor title at index 11 and reads character 12, where '1' gives
                // state 2 and any other character gives 0.
                if (!TextUtils.isEmpty(installState) && i < installState.length()) {
                    app.setInstallState(installState.charAt(i) == '1' ? 2 : 0);
                }
                array.add(app);
            }
        }
        adapter.setDatas(array);
    }

}
