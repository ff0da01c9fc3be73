/*
 * Lists downloadable watch apps and sends a chosen one to a connected watch. showReminders
 * receives the market list, and refreshAppList turns it into adapter rows. An install click starts
 * presenter.download, and showReminderError receives the file path to send. For watch types 9 and
 * 10 that file goes to FirmwareTransfer; for other types sendChunk sends one piece after each
 * Applet_Downlaod_Response event reports the next offset. The fields installing, position and
 * fileData are shared by these callbacks and the handler's timeout, and an install ends through
 * the timeout, a FirmwareTransfer result or an Applet_Downlaod_Over event, each of which
 * re-queries the watch.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.AppMarketAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.appstore.AppInfo;
import com.cylalia.lib_core.bean.appstore.AppMarket;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.FirmwareTransfer;
import com.cylalia.lib_core.mvp.presenter.FirmwareDownloadPresenter2;
import com.cylalia.lib_core.tool.FileUtils2;
import com.cylalia.lib_core.tool.SPUtils;

import app.bluetooth.WatchBleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToLongFunction;

import contract.FirmwareDownloadContract;
import mvp.contract.ReminderView;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class AppMarketActivity extends BaseBluetoothDataActivity<FirmwareDownloadContract> implements ReminderView {

    private AppMarketAdapter adapter = new AppMarketAdapter();

    /**
     * Opens the screen with no extras; unlike AppStoreActivity it needs no id array, because the
     * rows come from the list passed to showReminders.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AppMarketActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_app_store;
    }

    @Override
    public void refreshReminders() {

    }

    /**
     * Keeps the raw list, whose items refreshAppList later casts to AppMarket, and rebuilds the
     * rows; until this runs, markets stays null and refreshAppList does nothing.
     */
    @Override
    public void showReminders(List reminders) {
        markets = reminders;
        refreshAppList();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.string_app_store));
        // Only starts requests here; no rows appear until showReminders delivers a list.
        queryAppState();
        setupListener();
    }

    @Override
    protected void initEvent() {
        // Change animations are turned off so the frequent notifyItemChanged calls from
        // updateProgress redraw the row in place instead of cross-fading it. The cast assumes the
        // list still uses its default item animator.
        RecyclerView rv_list = findViewById(ViewIds.rv_list);
        ((DefaultItemAnimator) rv_list.getItemAnimator()).setSupportsChangeAnimations(false);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(adapter);
    }

    @Override
    protected FirmwareDownloadPresenter2 createPresenter() {
        return new FirmwareDownloadPresenter2(this);
    }

    /**
     * Install-state string re-read from SPUtils on each refreshAppList; a later state-query event
     * is compared against it so an unchanged state skips the rebuild.
     */
    private String installState;

    private void setupListener() {
        adapter.setListener(new AppMarketAdapter.Listener() {

            @Override
            public void onItemClick(AppInfo item, int position) {

            }

            @Override
            public void onInstallClick(AppInfo item, int position, ProgressBar progressBar, TextView tv_percent) {
                // Only connection state 2 lets an install start; every other state shows the
                // not-connected message.
                if (WatchBleManager.getInstance().getConnectionState() != 2) {
                    //蓝牙未连接
                    showMessage(getString(StringResourceIds.bluetooth_is_not_connect));
                    return;
                }
                // Allows one install at a time. It is cleared by timeoutRunnable, by
                // FirmwareTransfer success or error, by Applet_Downlaod_Over, or at once for
                // unsupported watch types.
                if (installing) {
                    showMessage(getString(StringResourceIds.string_app_market_hint));
                    return;
                }
                installing = true;
                pendingInstall = true;
                // Only watch types 3, 9 and 10 download the file. position is kept so later
                // progress, state and timeout updates reach this row. For any other type the flag
                // is reset and nothing is sent.
                if (WatchBleManager.getInstance().getWatchType() == 3
                        || WatchBleManager.getInstance().getWatchType() == 9
                        || WatchBleManager.getInstance().getWatchType() == 10) {
                    installType = item.getType();
                    AppMarketActivity.this.position = position;
                    presenter.download(item.getFile());
                } else {
                    handler.removeCallbacksAndMessages(null);
                    installing = false;
                }

            }
        });
    }

    /**
     * Time the watch has to answer a piece before timeoutRunnable fails the install: 10 * 1000 =
     * 10000 ms.
     */
    private final long timeoutMillis = 10 * 1000;
    /**
     * Created on the main thread together with the activity, so posted timeouts run there.
     * removeCallbacksAndMessages(null) cancels every pending timeout in one call.
     */
    private Handler handler = new Handler();
    private List markets = null;

    /**
     * presenter.requestFirmwareInfo always runs. The watch is queried only at connection state 2,
     * through getStateHelper() for types 9 and 10 and through getRtkHelper() otherwise.
     */
    private void queryAppState() {
        presenter.requestFirmwareInfo();
        if (WatchBleManager.getInstance().getConnectionState() == 2) {
            if (WatchBleManager.getInstance().getWatchType() == 9
                    || WatchBleManager.getInstance().getWatchType() == 10) {
                WatchBleManager.getInstance().getStateHelper().queryAppState();
            } else {
                WatchBleManager.getInstance().getRtkHelper().queryAppState();
            }
        }
    }

    /**
     * Sorts markets by number and uses each number from 0 to 17 as an index into the title, detail
     * and icon tables, dropping any other number. Example: number 9 becomes a row with the
     * string_app_2048 title and ic_app_market_9, while number 18 is skipped.
     */
    private void refreshAppList() {
        if (markets != null && markets.size() > 0) {
            int icon[] = new int[18];
            String title[] = new String[18];
            String detail[] = new String[18];
            title[0] = getString(StringResourceIds.string_app_massor);
            title[1] = getString(StringResourceIds.string_app_puzzle);
            title[2] = getString(StringResourceIds.string_app_breathing_training);
            title[3] = getString(StringResourceIds.string_app_countdown);
            title[4] = getString(StringResourceIds.string_app_calculator);
            title[5] = getString(StringResourceIds.string_app_tetris);
            title[6] = getString(StringResourceIds.string_app_whack_a_mole);
            title[7] = getString(StringResourceIds.string_app_pray);
            title[8] = getString(StringResourceIds.string_app_snake);
            title[9] = getString(StringResourceIds.string_app_2048);
            title[10] = getString(StringResourceIds.string_app_dinosaur);
            title[11] = getString(StringResourceIds.string_app_sokoban);
            title[12] = getString(StringResourceIds.string_app_digital_flip);
            title[13] = getString(StringResourceIds.string_app_agile_training);
            title[14] = getString(StringResourceIds.string_app_drop_100);
            title[15] = getString(StringResourceIds.string_app_quick_calculation);
            title[16] = getString(StringResourceIds.string_app_talk_big);
            title[17] = getString(StringResourceIds.string_app_oral_calculation);

            detail[0] = getString(StringResourceIds.string_app_massor_des);
            detail[1] = getString(StringResourceIds.string_app_puzzle_des);
            detail[2] = getString(StringResourceIds.string_app_breathing_training_des);
            detail[3] = getString(StringResourceIds.string_app_countdown_des);
            detail[4] = getString(StringResourceIds.string_app_calculator_des);
            detail[5] = getString(StringResourceIds.string_app_tetris_des);
            detail[6] = getString(StringResourceIds.string_app_whack_a_mole_des);
            detail[7] = getString(StringResourceIds.string_app_pray_des);
            detail[8] = getString(StringResourceIds.string_app_snake_des);
            detail[9] = getString(StringResourceIds.string_app_2048_des);
            detail[10] = getString(StringResourceIds.string_app_dinosaur_des);
            detail[11] = getString(StringResourceIds.string_app_sokoban_des);
            detail[12] = getString(StringResourceIds.string_app_digital_flip_des);
            detail[13] = getString(StringResourceIds.string_app_agile_training_des);
            detail[14] = getString(StringResourceIds.string_app_drop_100_des);
            detail[15] = getString(StringResourceIds.string_app_quick_calculation_des);
            detail[16] = getString(StringResourceIds.string_app_talk_big_des);
            detail[17] = getString(StringResourceIds.string_app_oral_calculation_des);

            icon[0] = MipmapRes.ic_app_12;
            icon[1] = MipmapRes.ic_app_9;
            icon[2] = MipmapRes.ic_app_2;
            icon[3] = MipmapRes.ic_app_6;
            icon[4] = MipmapRes.ic_app_7;
            icon[5] = MipmapRes.ic_app_market_5;
            icon[6] = MipmapRes.ic_app_11;
            icon[7] = MipmapRes.ic_app_14;
            icon[8] = MipmapRes.ic_app_market_8;
            icon[9] = MipmapRes.ic_app_market_9;
            icon[10] = MipmapRes.ic_app_market_10;
            icon[11] = MipmapRes.ic_app_market_11;
            icon[12] = MipmapRes.ic_app_market_12;
            icon[13] = MipmapRes.ic_app_market_13;
            icon[14] = MipmapRes.ic_app_market_14;
            icon[15] = MipmapRes.ic_app_market_15;
            icon[16] = MipmapRes.ic_app_market_16;
            icon[17] = MipmapRes.ic_app_market_17;

            // Read fresh on every rebuild, so the comparison in onMessageEvent uses the value this
            // list was built from.
            installState = (String) SPUtils.get(context, "appstroe", "app_install_state", "");

            // List.sort works in place, so the list held in markets stays ordered for later
            // rebuilds.
            markets.sort(Comparator.comparingLong(new ToLongFunction() {
                @Override
                public long applyAsLong(Object value) {
                    AppMarket market = (AppMarket) value;
                    return market.getNumber();
                }
            }));
            List<AppInfo> array = new ArrayList<>();
            for (Object item : markets) {
                AppMarket market = (AppMarket) item;
                int number = market.getNumber();
                if (number >= 0 && number < 18) {
                    AppInfo app = new AppInfo(number, title[number], detail[number], icon[number], market.getFile());
                    // A stored '1' at the app's number gives state 2, and any other character
                    // gives 0. An empty or too short string leaves the AppInfo default. Example:
                    // with "0010", number 2 gets 2, number 1 gets 0 and number 5 is untouched.
                    if (!TextUtils.isEmpty(installState) && number < installState.length()) {
                        app.setInstallState(installState.charAt(number) == '1' ? 2 : 0);
                    }
                    array.add(app);
                }
            }
            adapter.setDatas(array);
        }
    }

    /**
     * Adapter row of the app being installed; set on click and used by progress, state and timeout
     * updates.
     */
    private int position;
    private boolean installing;
    private boolean pendingInstall;
    private int installType;
    /**
     * Whole file being sent by sendChunk; set to null once an offset at or past its end is
     * requested.
     */
    private byte[] fileData;

    /**
     * Touches views and the window, so it must run on the UI thread; showProgress wraps it. The
     * keep-screen-on flag set here is cleared when the install ends or fails.
     */
    private void updateProgress(int progress) {
        adapter.setProgress(progress);
        adapter.notifyItemChanged(position);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Runs when no answer arrives within timeoutMillis of the last chunk, or when a transfer
     * reports an error. It ends the install,
     * puts the row back to 0 and re-queries the watch.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            installing = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            showMessage(getString(StringResourceIds.string_app_install_fail));
            adapter.setInstallState(position, 0);
            queryAppState();
        }
    };

    /**
     * Sends one piece starting at byte offset pos and arms the timeout; the next piece goes out
     * only when the watch replies with a new offset. Example: MTU 247 gives 222 payload bytes, so
     * for a 1000-byte file offset 0 sends header E8 03 00 00 00 00 00 00 plus 222 bytes.
     */
    private void sendChunk(int pos) {
        int mtu = WatchBleManager.getInstance().getMtu();
        if (fileData == null || fileData.length == 0) {
            return;
        }
        // An offset at or past the end means every byte has gone out, so the buffer is released
        // and nothing is sent or timed.
        if (fileData.length <= pos) {
            fileData = null;
            return;
        }
        // Payload is MTU minus 25, with 222 used when that is negative. At an MTU of exactly 25
        // the size is 0 and the method returns below without sending.
        int chunkSize = mtu - 25;
        if (chunkSize < 0) {
            chunkSize = 222;
        }
        int remainLength = fileData.length - pos;
        // Example: offset 888 of 1000 leaves 112 bytes, so the last piece is 112 bytes.
        chunkSize = Math.min(remainLength, chunkSize);
        if (chunkSize <= 0) {
            return;
        }
        // 8-byte header: total length and offset, little-endian
        byte[] bytes = new byte[chunkSize + 8];
        bytes[0] = (byte) (fileData.length & 0xff);
        bytes[1] = (byte) ((fileData.length >> 8) & 0xff);
        bytes[2] = (byte) ((fileData.length >> (8 * 2)) & 0xff);
        bytes[3] = (byte) ((fileData.length >> (8 * 3)) & 0xff);
        bytes[4] = (byte) (pos & 0xff);
        bytes[5] = (byte) ((pos >> 8) & 0xff);
        bytes[6] = (byte) ((pos >> (8 * 2)) & 0xff);
        bytes[7] = (byte) ((pos >> (8 * 3)) & 0xff);
        System.arraycopy(fileData, pos, bytes, 8, chunkSize);
        // Percent of bytes before this offset, such as 888 * 100 / 1000 = 88. The first piece at
        // offset 0 shows nothing.
        int progress = pos * 100 / fileData.length;
        if (pos > 0) {
            showProgress(progress);
        }
        WatchBleManager.getInstance().getRtkHelper().sendPackage(bytes);
        // Posted after each send; the next Applet_Downlaod_Response removes it before the
        // following piece is sent.
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    private void showProgress(int progress) {
        runOnUiThread(() -> {
            updateProgress(progress);
        });
    }

    /**
     * Marks the row as state 1 on the UI thread and starts sending the file at this path. Watch
     * types 9 and 10 stream it with FirmwareTransfer in MODE_MUSIC; the others load it into
     * fileData and send the piece at offset 0.
     */
    @Override
    public void showReminderError(String file) {
        if (WatchBleManager.getInstance().getWatchType() == 9
                || WatchBleManager.getInstance().getWatchType() == 10) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setInstallState(position, 1);
                }
            });
            FirmwareTransfer.getInstance().startFromFile(file, FirmwareTransfer.MODE_MUSIC, new FirmwareTransfer.TransferListener() {
                @Override
                public void onProgressChanged(int dataOffset, int packetIndex, int totalPackets) {
                    // Example: packetIndex 2, dataOffset 50 and totalPackets 4 give (200 + 50) / 4
                    // = 62 percent.
                    float totalProgress = (packetIndex * 100) + dataOffset;
                    int percentage = (int) (totalProgress / totalPackets);
                    showProgress(percentage);
                }

                @Override
                public void onSuccess() {
                    // Cancels timeouts, ends the install and re-queries the watch. The window flag
                    // goes through runOnUiThread so it works on whatever thread the listener is
                    // called from.
                    handler.removeCallbacksAndMessages(null);
                    installing = false;
                    runOnUiThread(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
                    queryAppState();
                }

                @Override
                public void onError(int code) {
                    handler.removeCallbacksAndMessages(null);
                    // Reuses the timeout cleanup by posting timeoutRunnable at once, after
                    // removing any pending copy so the cleanup runs a single time.
                    handler.post(timeoutRunnable);
                }
            });
        } else {
            // The whole file is read into memory before the first piece goes out.
            fileData = FileUtils2.readBytes(new File(file));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setInstallState(position, 1);
                }
            });
            sendChunk(0);
        }
    }

    @Override
    public void clearReminders() {

    }

    @Override
    public void onBackPressed() {
        // Back is refused while installing, so the activity stays to receive the events that drive
        // sendChunk.
        if (installing) {
            showMessage(getString(StringResourceIds.string_app_market_hint));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The toolbar back button goes through onBackPressed, so it is blocked the same way during
        // an install.
        if (id == ViewIds.back) {
            onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        String tag = event.getName();
        if (tag.equals("Applet_Downlaod_Response")) {
            // The event data is the next offset the watch asks for. Every response cancels the
            // pending timeout, and a piece is sent only while installing is still true.
            handler.removeCallbacksAndMessages(null);
            if (installing) {
                int progress = (int) event.getData();
                sendChunk(progress);
            }
        } else if (tag.equals("Applet_Downlaod_Over")) {
            handler.removeCallbacksAndMessages(null);
            // Ends the install, shows a nonzero code as "error code:" plus the number, and
            // re-queries the watch either way.
            installing = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            int code = (int) event.getData();
            if (code != 0) {
                showMessage("error code:" + code);
            }
            queryAppState();
        } else if (tag.equals("receive_atk_app_install_state_query")) {
            String state = (String) event.getData();
            // Rebuilds only when the reported string differs from the cached one. The rebuild then
            // reads SPUtils again, not this event string.
            if (!state.equals(installState)) {
                refreshAppList();
            }
        }
    }

}
