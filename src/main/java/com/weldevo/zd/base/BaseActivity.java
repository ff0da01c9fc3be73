/*
 * Base for the app's screens. It builds a shared frame with a toolbar and a content area, inflates
 * the subclass layout into it, and manages the presenter, EventBus registration, the loading
 * dialog and RxJava subscriptions. onCreate sets the base layout, creates and attaches the
 * presenter, registers with EventBus and builds the loading dialog. It then finds the toolbar
 * views, inflates getLayout(), and calls initParams, initView, initData and the immersion bar
 * setup in that order. onDestroy detaches and unregisters, then dismisses dialogs and disposes
 * subscriptions. The foreground instance also reacts to app-wide MessageEvents: find phone, camera
 * requests and an audio connection prompt.
 */
package com.weldevo.zd.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.htsmart.wristband2.WristbandApplication;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.weldevo.zd.BaseApp;
import com.weldevo.zd.R;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.BluetoothMtkChat;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.RingManager;
import com.weldevo.zd.mvp.view.activity.CameraActivity;
import com.weldevo.zd.mvp.view.activity.FindPhoneActivity;
import com.weldevo.zd.mvp.view.activity.OnePixelActivity;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.widgets.AlertDialog;
import com.weldevo.zd.widgets.LoadingDialog;

import io.reactivex.CompletableObserver;
import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity<P extends IPresenter> extends FragmentActivity implements IView, View.OnClickListener {
    /*==============================common view===================================================*/
    protected ConstraintLayout mToolbar;
    /**
     * The subclass layout from getLayout() is inflated into this frame.
     */
    protected FrameLayout mContentView;
    protected ImageView mIvBack;
    protected TextView mToolBarTitle;
    protected ImageView mIvRight;
    protected TextView mToolBarCenterTitle;
    protected TextView mTooBarRight;
    protected SlidingTabLayout mTabLayout;


    /*==============================P层引用=======================================================*/
    protected P mPresenter;

    /*==============================其他=========================================================*/
    private LoadingDialog mLoadingDialog;
    protected ImmersionBar mImmersionBar;
    private InputMethodManager imm;
    /**
     * Created lazily by addSubscribe, so it stays null until the first subscription, hence the
     * null check in onDestroy.
     */
    protected CompositeDisposable mCompositeDisposable;
    private AlertDialog mFindRingDialog;
    protected Context mContext;
    /**
     * Created on the thread that builds the activity and used to post the loading-dialog timeout.
     * All of its pending work is dropped in onDestroy.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before initBaseView looks up the toolbar and content views.
        setContentView(R.layout.activity_base);
        mContext = this;
        // The presenter is created before initBaseView, so initView and initData can use it.
        // Subclasses may return null, and every use checks for that.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.onAttach();
        }
        // The isRegistered check avoids registering the same instance twice, which EventBus
        // rejects.
        if (isUserEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The dialog exists before initData runs, so subclasses can call showLoading from there.
        mLoadingDialog = new LoadingDialog(this);
        initBaseView();
        initData(savedInstanceState);
        initImmersionBar();
        hideSoftKeyBoard();

    }

    private void initBaseView() {
        mToolbar = findViewById(R.id.toolbar);  //toolbar
        mContentView = findViewById(R.id.content); //内容部分
        mIvBack = findViewById(R.id.back); //返回键
        mToolBarTitle = findViewById(R.id.toolbar_title); //title
        mIvRight = findViewById(R.id.toolbar_share); //share button
        mTooBarRight = findViewById(R.id.toolbar_right); //for toolbar use textview
        mToolBarCenterTitle = findViewById(R.id.toolbar_center_title);
        mTabLayout = findViewById(R.id.slidingTabLayout); //添加多个item使用
        // Hidden with GONE, so a screen without a toolbar takes no space for it. The right icon
        // uses INVISIBLE and keeps its space.
        mToolbar.setVisibility(isUseToolbar() ? View.VISIBLE : View.GONE);
        mIvRight.setVisibility(isIvRightVisibility() ? View.VISIBLE : View.INVISIBLE);
        mIvBack.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        // attachToRoot is true, so the subclass layout becomes a child of mContentView directly.
        LayoutInflater.from(this).inflate(getLayout(), mContentView, true);
        // Runs before initView, so values read from the intent are ready when the views are set
        // up.
        initParams(getIntent());
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hideLoading does nothing while the activity is finishing, so the dialog is also
        // dismissed directly a few lines below.
        hideLoading();
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        if (isUserEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mPresenter = null;
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

        if (mCompositeDisposable != null) {
            // After dispose, any later add to this container disposes the new subscription at
            // once, so late additions cannot leak.
            mCompositeDisposable.clear();
            mCompositeDisposable.dispose();
        }
        if (mFindRingDialog != null) {
            mFindRingDialog.dismiss();
            mFindRingDialog = null;
        }
        // Any ringing is stopped whenever any screen built on this class is destroyed.
        RingManager.get().stopRing();

        // A null token removes every pending callback, including a scheduled loading timeout.
        mHandler.removeCallbacksAndMessages(null);
    }

    protected abstract P createPresenter();

    public boolean isUseToolbar() {
        return true;
    }


    public boolean isUseTabLayout() {
        return false;
    }


    public boolean isIvRightVisibility() {
        return false;
    }


    public boolean isImmersionBarEnabled() {
        return true;
    }


    public boolean isUserEventBus() {
        return true;
    }

    protected abstract int getLayout();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    @Override
    public void showLoading() {
        // Shows only when not already visible, so one show schedules one timeout.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
            //超时时间设置为15s
            mHandler.postDelayed(timeOutRunnable,15*1000);
        }
    }

    /**
     * Kept as one stored instance so that removeCallbacks in hideLoading can find and cancel the
     * same Runnable that was posted.
     */
    private Runnable timeOutRunnable = this::hideLoading;

    @Override
    public void hideLoading() {
        if (!isFinishing()) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mHandler.removeCallbacks(timeOutRunnable);
        }
    }

    @Override
    public void showToast(String msg) {
        // Posted to the UI thread, so presenters may call it from background threads.
        runOnUiThread(() -> Toast.makeText(mContext, msg, 0).show());
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void onRefreshData() {

    }

    /**
     * Runs after initBaseView, so mToolbar already exists when the toolbar setup uses it.
     */
    protected void initImmersionBar() {
        if (isImmersionBarEnabled()) {
            mImmersionBar = ImmersionBar.with(this);
            if (isUseToolbar()) {
                mImmersionBar.titleBar(mToolbar)
                        .statusBarColor(R.color.color_write)
                        .statusBarDarkFont(true)
                        .navigationBarColor(R.color.color_write)
                        .navigationBarDarkIcon(true);
            }
            mImmersionBar.init();
        }
    }

    /**
     * Collects subscriptions so they are all cleared and disposed in onDestroy.
     */
    protected void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    private long mLastClickTime;

    /**
     * Emits the view only if at least 1000 ms have passed since the last accepted click. The time
     * is updated only on accepted clicks. For clicks at t=0, 600 and 1200 ms, the first emits, the
     * second is empty (600 < 1000) and the third emits (1200 − 0 ≥ 1000). The starting value of 0
     * lets the first click through.
     */
    protected Flowable<View> isFastClick(View v) {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime < TimeUnit.SECONDS.toMillis(1)) {
            return Flowable.empty();
        }
        mLastClickTime = now;
        return Flowable.just(v);
    }

    /**
     * 为了方便设置修改标题
     */
    protected void setToolbarTitle(String text) {
        mToolBarTitle.setText(text);
    }


    protected void onClickIvRight() {
        //如果IvRight没用 就无需复写此方法
    }

    /**
     * @param v BaseActivity 内部写入了(back,share,更多其他子控件)
     */
    public void onClickView(View v) {
        //如果功能非单独写出,则无需复写此方法
    }


    protected void initParams(Intent intent) {

    }


    @Override
    public void onClick(View v) {

        // The back button hides the keyboard and then finishes. The share icon goes to
        // onClickIvRight. Any other view that a subclass registers with this listener goes to
        // onClickView.
        if (v.getId() == R.id.back) {
            hideSoftKeyBoard();
            finish();
        } else if (v.getId() == R.id.toolbar_share) {
            onClickIvRight();
        } else {
            onClickView(v);
        }
    }

    /**
     * The InputMethodManager is fetched once and cached. Nothing happens when no view has focus.
     */
    public void hideSoftKeyBoard() {
        View localView = getCurrentFocus();
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (localView != null && imm != null) {
            imm.hideSoftInputFromWindow(localView.getWindowToken(), 2);
        }
    }

    /**
     * Delivered on the main thread, so it can start activities and show dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {

        if (messageEvent == null) {
            return;
        }

        // Every registered instance receives the event, but only the one AppManager reports as the
        // current activity handles it.
        if (!AppManager.getAppManager().currentActivity().equals(this)) {
            return;
        }

        String msg = messageEvent.getMessage();
        // getMessage must not return null here, because equals is called on it.
        if (msg.equals("receive_find_phone")) {
            FindPhoneActivity.startFindPhoneActivity(mContext);

        } else if (msg.equals("open_camera_no_permission")) {
            //请求相机权限
            RxPermissions rxPermissions = new RxPermissions(this);
            // RxPermissions emits true only when both camera and storage permissions are granted.
            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                //1.判断蓝牙是否已连接
                                if (BleProfileManager.getInstance().getConnectState() == 2) {
                                    CameraActivity.startCameraActivity(mContext);
                                    // The command that tells the device the camera is open depends
                                    // on the device type. Type 2 uses BluetoothMtkChat. Any type
                                    // other than 4 uses the generic send command. Type 4 sets the
                                    // wristband camera status, and its result is ignored.
                                    if (BleProfileManager.getInstance().getDeviceType() == 2) {
                                        BluetoothMtkChat.getInstance().sendOpenCramer();
                                    } else if (BleProfileManager.getInstance().getDeviceType() != 4) {
                                        BleProfileManager.getInstance().getSendCommand().sendTakePhoto();
                                    } else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                                        WristbandApplication.getWristbandManager()
                                                .setCameraStatus(true)
                                                .subscribe(new CompletableObserver() {
                                                    @Override
                                                    public void onSubscribe(Disposable d) {

                                                    }

                                                    @Override
                                                    public void onComplete() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {

                                                    }
                                                });
                                    }
                                } else {
                                    showToast(getString(R.string.bluetooth_is_not_connect));
                                }
                            } else {
                                showToast(getString(R.string.string_please_open_the_permission));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed permission request shows the same message as a denial.
                            showToast(getString(R.string.string_please_open_the_permission));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (msg.equals("open_camera")) {
            // Unlike the event above, this one opens the camera without checking permissions or
            // the connection.
            CameraActivity.startCameraActivity(this);
        } else if (msg.equals("open_onePixel")) {
            // 开启一像素保活机制
            OnePixelActivity.startOnePixelActivity(this);
        } else if (msg.equals("open_audio_ble")) {
            // The flag is stored before the user answers, so it is saved even if they cancel.
            SPUtils.put(BaseApp.getInstance(), "audio_ble_connect", true);
            androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
            alertBuilder.setTitle(R.string.string_tip);
            alertBuilder.setMessage(getString(R.string.string_audio_ble_connection_hint));
            alertBuilder.setPositiveButton(R.string.sure, (dialog, which) -> {
                // Device type 9 sends the audio-open command through the Atk command set, and
                // every other type uses the generic one.
                if (9 == BleProfileManager.getInstance().getDeviceType()) {
                    BleProfileManager.getInstance().getAtkSendCommand().sendAudioOpen(true);
                } else {
                    BleProfileManager.getInstance().getSendCommand().sendAudioOpen(true);
                }
            });
            alertBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            // The dialog cannot be dismissed with back or an outside touch, so the user must pick
            // one of the buttons.
            alertBuilder.setCancelable(false);
            androidx.appcompat.app.AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        }
    }

}
