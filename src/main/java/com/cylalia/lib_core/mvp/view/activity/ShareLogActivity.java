/*
 * Settings and diagnostics screen that lets the user pick one of three API servers, share log
 * files through the system share sheet, store an MTU value and run a repeating send test through
 * WatchBleManager. handleIntent supplies isLogin, initEvent binds views and shows or hides rows by
 * it, and initData restores the stored server choice and log switch. When not logged in, a
 * password dialog guards the hidden ll_layout section, and backing out of the dialog closes the
 * page. Each share action builds or zips its file on AppUtils.executor, then returns to the UI
 * thread to open a chooser with a FileProvider URI. Switching server persists the choice, repoints
 * ApiRetrofit.BASE_URL and logs the user out.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.FileProvider;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.AppVersionPresenter;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.DataCleaner;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.widgets.ConfirmDialog2;
import com.cylalia.lib_core.widgets.PasswordDialog;

import app.bluetooth.WatchBleManager;

import mvp.contract.AppVersionView;
import mvp.contract.ConnectControlView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import storage.PathProvider;

/**
 * 日志分享
 */
public class ShareLogActivity extends BaseActivity<ConnectControlView> implements AppVersionView {

    /**
     * Server index 0, 1 or 2 read from the "server_type" preference; it chooses which of the three
     * check icons is visible.
     */
    private int serverType;
    private CheckBox logCheckBox;
    /**
     * Whether verbose logging was last switched on; the stored default is true when the key has
     * never been written.
     */
    private boolean logEnabled;
    private TextView shareLogView;
    private TextView shareGxView;
    private ImageView serverIcon1;
    private ImageView serverIcon2;
    private ImageView serverIcon3;
    private boolean isLogin;//是否登录
    private PasswordDialog passwordDialog;
    private TextView shareWxView;
    private EditText testEdit;
    private Button testButton;

    /**
     * Starts the screen with the login flag that handleIntent reads back under the same "isLogin"
     * key; a missing extra reads as false.
     */
    public static void launch(Context context, boolean isLogin) {
        context.startActivity(new Intent(context, ShareLogActivity.class).putExtra("isLogin", isLogin));
    }

    @Override
    protected ConnectControlView createPresenter() {
        return new AppVersionPresenter(this);
    }

    @Override
    public void onCheckUpdateSuccess(ServerAppVersionBean mData) {

    }

    public String getMimeType(String filePath) {
        //文件扩展名
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);

        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mime)) {
            mime = "*/*";
        }
        return mime;

    }

    private static final String TAG = "ShareLogActivity";


    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_share_log;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This method reads serverIcon1..3 and logCheckBox, which are assigned only in initEvent,
        // so initEvent must have run before it.
        setToolbarTitle(getString(StringResourceIds.app_device_setting));
        // The same three-way visibility rule is repeated in setServerType; for example, a stored 2
        // shows only serverIcon3.
        serverType = (int) SPUtils.get(context, "server_type", 0);
        serverIcon1.setVisibility(serverType == 0 ? View.VISIBLE : View.GONE);
        serverIcon2.setVisibility(serverType == 1 ? View.VISIBLE : View.GONE);
        serverIcon3.setVisibility(serverType == 2 ? View.VISIBLE : View.GONE);


        logEnabled = (boolean) SPUtils.get(context, "is_log", true);
        // shareLogView's visibility is also set in initEvent from isLogin; whichever of the two
        // methods runs later decides it.
        if (logEnabled) {
            logCheckBox.setChecked(true);
            shareLogView.setVisibility(View.VISIBLE);
        } else {
            logCheckBox.setChecked(false);
            shareLogView.setVisibility(View.GONE);
        }
        logCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is persisted first, then the global LogUtils.isDebug and
                // ApiRetrofit.showLog flags follow it; these flags change only here, on a user
                // toggle, and not when initData restores the saved value.
                SPUtils.put(context, "is_log", isChecked);
                if (isChecked) {
                    shareLogView.setVisibility(View.VISIBLE);
                    LogUtils.isDebug = true;
                    ApiRetrofit.showLog = true;
                } else {
                    shareLogView.setVisibility(View.GONE);
                    LogUtils.isDebug = false;
                    ApiRetrofit.showLog = false;

                }
            }
        });


    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Read here because initEvent uses isLogin to choose which rows are visible and whether
        // the password dialog is shown.
        isLogin = intent.getBooleanExtra("isLogin", false);
    }

    /**
     * The Downloads/log/glyphix folder, created in initEvent; shareGxLog zips every file listed in
     * it.
     */
    private File glyphixDir;
    /**
     * Only its existence matters: the gx.log share row is shown only when this file is present at
     * initEvent time.
     */
    private File gxLogFile;

    @Override
    protected void initEvent() {
        serverIcon1 = (ImageView) findViewById(ViewIds.iv_server1);
        serverIcon2 = (ImageView) findViewById(ViewIds.iv_server2);
        serverIcon3 = (ImageView) findViewById(ViewIds.iv_server3);
        mtuEdit = (AppCompatEditText) findViewById(ViewIds.et_spp_mtu);
        saveMtuButton = (AppCompatButton) findViewById(ViewIds.btn_save_mtu);
        logCheckBox = (CheckBox) findViewById(ViewIds.cb_log);
        shareLogView = (TextView) findViewById(ViewIds.tv_share);
        shareGxView = (TextView) findViewById(ViewIds.tv_share_gx);
        TextView shareView3 = (TextView) findViewById(ViewIds.tv_share3);
        shareWxView = (TextView) findViewById(ViewIds.tv_share4);
        TextView shareView5 = (TextView) findViewById(ViewIds.tv_share5);
        TextView shareView6 = (TextView) findViewById(ViewIds.tv_share6);
        // These two entries are hidden here, although their click listeners are still registered
        // below.
        shareView5.setVisibility(View.GONE);
        shareView6.setVisibility(View.GONE);
        View rl_server1 = findViewById(ViewIds.rl_server1);
        View rl_server2 = findViewById(ViewIds.rl_server2);
        View rl_server3 = findViewById(ViewIds.rl_server3);
        View ll_layout = findViewById(ViewIds.ll_layout);

        testEdit = findViewById(ViewIds.et_test);
        testButton = findViewById(ViewIds.btn_test);

        shareGxView.setText(getString(StringResourceIds.app_share_to) + " gx.log");
        shareWxView.setText(getString(StringResourceIds.app_share_to) + " wx日志");
        glyphixDir = new File(FileUtils.getSubDirPath(context, Environment.DIRECTORY_DOWNLOADS, "log"), "glyphix");
        FileUtils.createDir(glyphixDir);
        gxLogFile = new File(glyphixDir, "gx.log");
        shareGxView.setVisibility(gxLogFile.exists() ? View.VISIBLE : View.GONE);
        // Logged-in users get ll_layout directly and lose the third server row, the plain log
        // share and the crash share; signed-out users see those rows and must enter the password
        // to reveal ll_layout.
        rl_server3.setVisibility(isLogin ? View.GONE : View.VISIBLE);

        // The log switch is hidden in every case; its checked state is still restored by initData.
        logCheckBox.setVisibility(View.GONE);

        shareLogView.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        shareView3.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        ll_layout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        // The Downloads/wx directory; it is not created here, so the wx share row appears only if
        // it already exists.
        this.wxFile = new File(FileUtils.getSubDirPath(MyApp.getInstance(), Environment.DIRECTORY_DOWNLOADS, "wx"));

        shareWxView.setVisibility(this.wxFile.exists() ? View.VISIBLE : View.GONE);
        // Only signed-out users get the password dialog; a matching entry reveals ll_layout and
        // closes the dialog, while a wrong one shows an error and leaves it open.
        if (!isLogin) {
            passwordDialog = new PasswordDialog(context);
            passwordDialog.build(new PasswordDialog.PasswordDialogListener() {
                @Override
                public void onPasswordEntered(String password) {
                    if ("6638".equals(password)) {
                        ll_layout.setVisibility(View.VISIBLE);
                        passwordDialog.dismiss();
                    } else {
                        showMessage(ShareLogActivity.this.getString(StringResourceIds.string_password_error));

                    }
                }
            });
            passwordDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Matching ACTION_UP makes the back key act once per press rather than on both
                    // the down and up events; returning true consumes the key, so the dialog's
                    // default back handling does not also run.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();//返回键关闭对话框并结束页面
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            passwordDialog.show();
        }

        // Every row and button uses this activity as its listener; onClickView dispatches them by
        // view id.
        rl_server1.setOnClickListener(this);
        rl_server2.setOnClickListener(this);
        rl_server3.setOnClickListener(this);

        shareLogView.setOnClickListener(this);
        shareView3.setOnClickListener(this);
        shareGxView.setOnClickListener(this);
        shareWxView.setOnClickListener(this);
        shareView5.setOnClickListener(this);
        shareView6.setOnClickListener(this);
        testButton.setOnClickListener(this);
        saveMtuButton.setOnClickListener(this);

    }

    private AppCompatEditText mtuEdit;
    private AppCompatButton saveMtuButton;

    @Override
    public void onClick(View v) {
        // Only delegates to the base class; the per-view handling lives in onClickView.
        super.onClick(v);
    }

    @Override
    public void onCheckUpdateFail() {
        LogUtils.debug(TAG, "checkUpdate fail");
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int id = v.getId();
        if (id == ViewIds.rl_server1) {
            showSwitchServerDialog(0);
        } else if (id == ViewIds.rl_server2) {
            showSwitchServerDialog(1);
        } else if (id == ViewIds.rl_server3) {
            showSwitchServerDialog(2);

        } else if (id == ViewIds.tv_share) {
            shareLog();
        } else if (id == ViewIds.tv_share3) {
            shareCrashLog();
        } else if (id == ViewIds.tv_share4) {
            shareWxLog();
        } else if (id == ViewIds.tv_share5) {
            WXTestActivity.launch(context);

        } else if (id == ViewIds.tv_share6) {
            TestHttpApiActivity.start(context);
        } else if (id == ViewIds.tv_share_gx) {
            shareGxLog();
        } else if (id == ViewIds.btn_test) {
            // One button toggles the test: while running, it only clears the flag, and the loop
            // thread sees this at its next check and exits.
            if (testRunning) {
                testRunning = false;
                testButton.setText("开始");
            } else {
                testRunning = true;
                // The generation is bumped before the new loop starts, so any older loop still
                // sleeping exits when it wakes. For example, after pause and a quick restart, the
                // old loop sees testRunning true again, but its captured generation no longer
                // matches.
                testGeneration++;
                testButton.setText("暂停");
                String s = this.testEdit.getText().toString().trim();
                // The delay defaults to 1000 ms, and blank, non-numeric or non-positive input
                // keeps that default: "250" gives 250 ms, while "0" or "abc" give 1000 ms. An
                // AtomicLong lets the lambda capture a variable whose value is set after its
                // declaration.
                AtomicLong delay = new AtomicLong(1000);
                try {
                    if (!TextUtils.isEmpty(s)) {
                        long parsed = Long.parseLong(s);
                        if (parsed > 0) {
                            delay.set(parsed);
                        }
                    }
                } catch (Exception e) {

                }


                // The loop blocks in Thread.sleep, so it runs on the shared executor and not on
                // the UI thread.
                AppUtils.executor.execute(() -> startTestLoop(delay.get()));
            }
        } else if (id == ViewIds.btn_save_mtu) {
            // Only a positive integer is stored under "spp_file_mtu" and confirmed with a toast;
            // blank, non-numeric or non-positive input is dropped without any message.
            String mtu = this.mtuEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(mtu)) {
                try {
                    int mtuValue = Integer.parseInt(mtu);
                    if (mtuValue > 0) {
                        SPUtils.put(context, "spp_file_mtu", mtuValue);
                        AppUtils.showToast("保存成功");
                    }

                } catch (Exception e) {

                }
            }

        }
    }

    private File wxFile;

    /**
     * Both fields are written on the UI thread and read by the loop on an executor thread;
     * volatile makes those writes visible to the loop without locking. testGeneration++ runs only
     * on the UI thread, so the non-atomic increment has a single writer.
     */
    private volatile boolean testRunning = false;
    private volatile int testGeneration;

    /**
     * Runs on an executor thread and resends the same frame every sleepTime ms for as long as
     * testRunning is true and no newer loop has been started.
     */
    private void startTestLoop(long sleepTime) {
        // Captured once, so a later start, which increments testGeneration, ends this loop.
        int generation = testGeneration;
        while (testRunning && generation == testGeneration) {
            // The same fixed frame is parsed from hex on every pass and sent unchanged.
            String hexString = "020e54b182ed562000b70049005400f2956365ba4e5854a44e416d2d4ec35f20005b00430031005d002800370031006167b065886d6f60290020003a0020004b0069007a0075006e00610041004900200035d8ebdd35d8f6dd35d8eedd35d8fcdd35d8e0dd35d8f6dd2000985bb965a25b0d673a0020005b00fe5647725d00";
            byte[] data = ByteUtils.hexToBytes(hexString);
            WatchBleManager.getInstance().sendData(data);
            try {
                // An interrupt only cuts this sleep short; the loop condition alone decides when
                // to stop.
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends a running test loop after its current sleep, so it stops sending
        // once the screen is gone.
        testRunning = false;

    }


    /**
     * 切换服务器
     */
    private void showSwitchServerDialog(int serverType) {
        // The index is passed in rather than stored in serverType, so nothing changes unless the
        // user confirms.
        ConfirmDialog2 dialog = new ConfirmDialog2(this).builder();
        dialog.setMessage(getString(StringResourceIds.string_switch_sever));
        dialog.setPositiveButton(getString(StringResourceIds.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The new type is stored and BASE_URL is repointed before onStartupHook and logout
                // run, so the new value is already in place for both.
                setServerType(serverType);
                ((MyApp) getApplication()).onStartupHook();
                logout();
            }
        });
        dialog.setNegativeButton(getString(StringResourceIds.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void logout() {
        // clearUserData reads the server user info and uid, so it runs before resetUserInfo; the
        // login page opens only after the BLE disconnect, and then this activity finishes.
        UserOperationManager.get().resetDeviceAdapterData();
        AccountManager.getInstance().clear();
        clearUserData();
        UserOperationManager.get().resetUserInfo();
        WatchBleManager.getInstance().disconnect();
        LoginActivity.openLoginPage(this);
        finish();
    }


    private void clearUserData() {
        // Account-bound preferences are overwritten with empty or false values, and the banner
        // list with an empty JSON array, rather than removed.
        SPUtils.edit(ShareLogActivity.this)//清除本地数据
                .putBoolean("bind_device", false)//绑定设备信息
                .putString("mac", "")//绑定设备信息
                .putString(SPUtils.KEY_SCENE_ID, "")//情景ID
                .putString("amz_shop_id", "")//亚马逊shopId
                .putString("amz_merchant_id", "")//亚马逊MerchantId
                .putString("amz_banners", "[]")//亚马逊轮播图
                .putString("weather_day", "")//日期
                .putString("weather_info", "")//天气
                .putString("wechat_code", "")//微信登录code
                .putString("qq_access_token", "")//qq
                .putString("google_id", "")//google
                .apply();
        SPUtils.put(this, "ALEXA_TOKEN", "");
        SPUtils.put(this, "ALEXA_LOGIN", false);

        // Both folder paths depend on the current uid, so they are resolved here on the calling
        // thread, before the background task starts.
        final File dailDir = createDailDir();
        final File dailAlbumDir = createDailAlbumDir();
        // Deleting app data, both dail folders, the PathProvider base folder and the "dail"
        // preferences runs on the executor, so it may still be in progress when the login page
        // opens.
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                DataCleaner.clearAppData(ShareLogActivity.this);

                //清除表盘图片文件夹
                FileUtils.delete(dailDir);
                FileUtils.delete(dailAlbumDir);

                //清除PathProvider文件夹下所有文件
                FileUtils.clearDir(new File(PathProvider.getBaseDir(ShareLogActivity.this)));
                SPUtils.clear(ShareLogActivity.this, "dail");
            }
        });

        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // Only login type 7 triggers a Google sign-out; any other type, or absent user info, skips
        // it.
        if (serverUserInfo != null && serverUserInfo.getLoginType() == 7) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId()
                    .build();
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(this, task -> onGoogleSignOut(task));
        }
    }

    /**
     * Logs the same line for every completed task; the task's result is not inspected.
     */
    private static void onGoogleSignOut(Task<Void> task) {
        LogUtils.info("google sign out success");
    }

    private void setServerType(int type) {
        SPUtils.put(context, "server_type", type);
        serverIcon1.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        serverIcon2.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        serverIcon3.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        // The mapping is not in index order: 0 uses BASE_URL1, 1 uses BASE_URL3, and any other
        // value, including 2, uses BASE_URL2.
        if (type == 0) {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL1;
        } else if (type == 1) {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL3;
        } else {
            ApiRetrofit.BASE_URL = ApiRetrofit.BASE_URL2;
        }
    }

    /**
     * Gives one file per day, named with today's date in yyyy-MM-dd plus ".log". DateUtils.format
     * is given seconds, so the millisecond clock is divided by 1000. The folder and file are
     * created if missing, then the path is returned.
     */
    private String createLogPath() {
        File dir = new File(FileUtils.getSubDirPath(context, Environment.DIRECTORY_DOWNLOADS, "log"));
        FileUtils.createDir(dir);
        String fileName = DateUtils.format(System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        File file = new File(dir, fileName + ".log");
        FileUtils.createFile(file);
        return file.getPath();
    }

    /**
     * Uses the same daily naming as createLogPath, but in a "crash" folder with a "crash_" prefix;
     * repeated calls on the same day return the same path.
     */
    private String createCrashLogPath() {
        File dir = new File(FileUtils.getSubDirPath(context, Environment.DIRECTORY_DOWNLOADS, "crash"));
        FileUtils.createDir(dir);
        String fileName = DateUtils.format(System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        File file = new File(dir, "crash_" + fileName + ".log");
        FileUtils.createFile(file);
        LogUtils.print(TAG, "path = " + file.getPath());
        return file.getPath();
    }

    /**
     * Per-user folder Pictures/<uid>/dailAlbum, created if absent, so clearUserData always has a
     * File to delete.
     */
    private File createDailAlbumDir() {
        File dir = new File(FileUtils.getSubDirPath(this, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dailAlbum");
        FileUtils.createDir(dir);
        return dir;
    }

    /**
     * Same layout as createDailAlbumDir, for the per-user dail folder.
     */
    private File createDailDir() {
        File dir = new File(FileUtils.getSubDirPath(this, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.createDir(dir);
        return dir;
    }

    private void shareCrashLog() {

        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The in-memory buffer is appended to today's crash file and, unlike in shareLog,
                // left in place afterwards.
                String s = LogUtils.buffer.toString();
                FileUtils.appendFile(createCrashLogPath(), s);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri.fromFile(new File(createLogPath()));
                        // The file is exposed through FileProvider with the authority packageName
                        // + ".fileProvider", which has to match a provider the app declares for
                        // getUriForFile to succeed.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareLogActivity.this, SettingsManager.packageName + ".fileProvider", new File(createCrashLogPath())));
                        shareIntent.setType(getMimeType(createCrashLogPath()));
                        startActivity(Intent.createChooser(shareIntent, "日志分享"));

                    }
                });
            }
        });
    }

    private void shareGxLog() {

        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Every file listed in glyphixDir is packed into Downloads/log/gx.zip, next to the
                // glyphix folder; glyphixDir is set in initEvent, which must have run.
                File zip = new File(FileUtils.getSubDirPath(context, Environment.DIRECTORY_DOWNLOADS, "log"), "gx.zip");
                List files = FileUtils.listFiles(glyphixDir.getAbsolutePath());
                try {
                    LogUtils.zipFiles(files, zip.getAbsolutePath());
                } catch (IOException e) {
                    // A zip failure is logged and the share sheet is not opened.
                    LogUtils.debug(TAG, "zip gx log fail: " + e.getMessage());
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri.fromFile(new File(createLogPath()));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareLogActivity.this, SettingsManager.packageName + ".fileProvider", zip));
                        shareIntent.setType(getMimeType(zip.getAbsolutePath()));
                        startActivity(Intent.createChooser(shareIntent, "日志分享"));

                    }
                });
            }
        });
    }

    private void shareLog() {

        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Pending in-memory log lines are appended to the log file and removed from the
                // buffer, so the shared file includes them and they are not written twice.
                String log = LogUtils.buffer.toString();
                if (log != null) {
                    FileUtils.appendFile(LogUtils.getLogFilePath(), log);
                    LogUtils.buffer.delete(0, log.length());
                }
                // The file shared is the first entry returned by LogUtils.getLogFiles(false).
                String logPath = (String) LogUtils.getLogFiles(false).get(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri.fromFile(new File(createLogPath()));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareLogActivity.this, SettingsManager.packageName + ".fileProvider", new File(logPath)));
                        shareIntent.setType(getMimeType(logPath));
                        startActivity(Intent.createChooser(shareIntent, "日志分享"));

                    }
                });
            }
        });
    }

    private void shareWxLog() {

        AppUtils.executor.execute(new Runnable() {

            @Override
            public void run() {
                // wx.zip is written at the root of the app's Downloads type directory, not inside
                // the wx folder; LogUtils.zipWxLogs decides its contents.
                File zip = new File(FileUtils.getTypeDirPath(context, Environment.DIRECTORY_DOWNLOADS), "wx.zip");
                LogUtils.zipWxLogs(zip.getAbsolutePath());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri.fromFile(new File(createLogPath()));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareLogActivity.this, SettingsManager.packageName + ".fileProvider", zip));
                        shareIntent.setType(getMimeType(zip.getAbsolutePath()));
                        startActivity(Intent.createChooser(shareIntent, "日志分享"));

                    }
                });
            }
        });
    }

}
