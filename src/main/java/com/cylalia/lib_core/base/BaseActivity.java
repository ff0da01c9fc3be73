/*
 * Provides a shared screen shell that subclasses fill in. onCreate inflates a common layout with a
 * toolbar, puts the subclass layout into its content container, attaches the presenter, registers
 * for EventBus and sets up the status bar, and onDestroy undoes those steps. A single Handler
 * drives the timeouts of the shared loading dialog: each show method posts a runnable, and the
 * hide and dismiss methods remove it. Most EventBus messages are acted on only by the activity at
 * the top of ActivityStack, while a second set is handled only when the class is named
 * MainActivity. The floating help button is attached and detached in onStart and onStop for two
 * named screens, and its click opens a help dialog built once from the app configuration.
 */
package com.cylalia.lib_core.base;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import floatview.FloatingViewListener;
import floatview.FloatingViewManager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.MtkCommandManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.AlarmPlayer;
import com.cylalia.lib_core.mvp.view.activity.Camera2Activity;
import com.cylalia.lib_core.mvp.view.activity.CameraActivity;
import com.cylalia.lib_core.mvp.view.activity.FeedbackListActivity;
import com.cylalia.lib_core.mvp.view.activity.FindPhoneActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AlertDialogBuilder;
import com.cylalia.lib_core.widgets.floatingview.FloatingMagnetView;
import com.cylalia.lib_core.widgets.LoadingDialog2;
import com.cylalia.lib_core.widgets.UserHelpDialog;

import com.cylalia.lib_core.common.ActivityStack;
import com.cylalia.lib_core.base.BasePresenter2;
import com.cylalia.lib_core.base.BaseView;

import app.bluetooth.WatchBleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import data.DataRepository;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Generic over the presenter type that createPresenter returns. The class also acts as the click
 * listener for the toolbar back and share buttons and forwards any other click it receives to
 * onClickView.
 */
public abstract class BaseActivity<P extends BasePresenter2> extends AppCompatActivity implements BaseView, View.OnClickListener {
   private AlertDialogBuilder floatingView;
   protected FrameLayout contentContainer;
   private InputMethodManager inputMethodManager;
   private LoadingDialog2 loadingDialog;
   public Context context;
   /**
    * Not created here. If a subclass creates it, onDestroy clears and disposes it; a null value is
    * skipped.
    */
   protected CompositeDisposable disposables;
   protected ImageView backButton;
   protected ImageView shareButton;
   private WeakReference contextRef;
   protected ImmersionBar immersionBar;
   public P presenter;
   protected ConstraintLayout toolbar;
   protected TextView toolbarTitle;
   protected TextView toolbarRight;
   protected TextView toolbarCenterTitle;
   protected SlidingTabLayout tabLayout;
   /**
    * Created while the activity is constructed on the main thread, so posted timeouts run on the
    * UI thread. onDestroy clears every callback on it.
    */
   private Handler handler = new Handler();
   /**
    * Posted by showLoading and showLoadingAutoHide so the dialog closes itself if nobody hides it.
    * Keeping one instance in a field lets removeCallbacks find the same runnable later.
    */
   private Runnable hideLoadingTask = this::hideLoading;
   /**
    * Timeout variant that goes through dismissLoadingDialog with selfDismiss false instead of a
    * plain dismiss.
    */
   private Runnable dismissLoadingTask = new Runnable() {
      @Override
      public void run() {
         dismissLoadingDialog(false);
      }
   };
   /**
    * toast, toastIcon, toastText and customToastView are built by whichever of the success or
    * error toasts runs first. Both then reuse them and only swap the icon and text.
    */
   private Toast toast;
   private ImageView toastIcon;
   private TextView toastText;
   /**
    * Built on the first floating button click and reused afterwards, so the config read at build
    * time decides which items stay hidden for the life of this activity.
    */
   private UserHelpDialog helpDialog;
   private View customToastView;

   /**
    * Must run after setContentView in onCreate because every lookup targets the base layout. If
    * the toolbar, share or back view were missing, setting its visibility or listener would throw
    * a NullPointerException. The subclass layout is inflated before handleIntent and initEvent, so
    * both can already find the subclass views.
    */
   private void initViews() {
      toolbar = findViewById(ViewIds.toolbar);
      contentContainer = findViewById(ViewIds.content);
      backButton = findViewById(ViewIds.back);
      toolbarTitle = findViewById(ViewIds.toolbar_title);
      shareButton = findViewById(ViewIds.toolbar_share);
      toolbarRight = findViewById(ViewIds.toolbar_right);
      toolbarCenterTitle = findViewById(ViewIds.toolbar_center_title);
      tabLayout = findViewById(ViewIds.slidingTabLayout);
      // GONE removes the toolbar from the layout, while the share button below uses INVISIBLE and
      // keeps its space.
      toolbar.setVisibility(isToolbarVisible() ? View.VISIBLE : View.GONE);
      shareButton.setVisibility(isShareVisible() ? View.VISIBLE : View.INVISIBLE);
      backButton.setOnClickListener(this);
      shareButton.setOnClickListener(this);

      // 动态加载子类布局
      LayoutInflater.from(this).inflate(getLayoutId(), contentContainer, true);
      handleIntent(getIntent());

      initEvent();
   }

   /**
    * Hook called once from initViews with the launching intent, after the subclass layout is
    * inflated and before initEvent and initData; the default does nothing.
    */
   protected void handleIntent(Intent intent) {
   }

   /**
    * Adds the floating button through the shared manager and installs the click listener. The
    * listener captures this activity, so the help dialog and the screens it opens use this
    * context.
    */
   public void initFloatingView() {

      FloatingViewManager.get().add();

      FloatingViewManager.get().refresh();
      FloatingViewManager.get().setListener(new FloatingViewListener() {
         @Override
         public void onClick(FloatingMagnetView magnetView) {
              // The first click builds the dialog. Later clicks only refresh the feedback badge
              // and show the dialog again when it is not already visible.
              if(helpDialog == null){
                  helpDialog = new UserHelpDialog(context).build();
                  String userManual = null;
                  String healthScience = null;
                 // Starts as an empty string, unlike the other two. With no config loaded, all
                 // three stay null or empty, so every configurable item is hidden.
                 String whatsapp = "";

                  AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();

                  if(appConfigData != null){
                      userManual = appConfigData.getUserManual();
                      healthScience = appConfigData.getHealthScience();
                      whatsapp = appConfigData.getCustomerService();
                  }

                  // Each item is hidden when its config value is null or empty. For example, a
                  // config with only a customer-service value leaves just that item and feedback,
                  // which is never hidden.
                  if(TextUtils.isEmpty(userManual)) {
                      helpDialog.hideProblemItem();
                  }
                  if(TextUtils.isEmpty(healthScience)) {
                      helpDialog.hideHealthItem();
                  }
                  if(TextUtils.isEmpty(whatsapp)) {
                      helpDialog.hideWhatsappItem();
                  }
                  helpDialog.updateFeedbackBadge();

                  // Copied into a final local because the anonymous listener can only capture
                  // effectively final variables, and whatsapp is reassigned above.
                  final String finalWhatsapp = whatsapp;

                  helpDialog
                          .setListener(new UserHelpDialog.UserHelpDialogListener() {
                             @Override
                             public void onWhatsappClick() {
                                 // The value is parsed as given. startActivity throws when no app
                                 // handles the view intent, and the catch logs that instead of
                                 // crashing.
                                 Uri uri = Uri.parse(finalWhatsapp );
                                 try {
                                     Intent intents = new Intent(Intent.ACTION_VIEW, uri);
                                     startActivity(intents);
                                 } catch (final Exception e) {
                                     e.printStackTrace();
                                 }
                             }

                             @Override
                             public void onHealthClick() {
                                   WebActivity.start(context, 6);
                             }

                             @Override
                             public void onFeedbackClick() {

                                 FeedbackListActivity.start(context);
                             }

                             @Override
                             public void onProblemClick() {
                                    WebActivity.start(context, 2);
                             }
                          }).show();
              }else if(!helpDialog.isShowing()){
                  helpDialog.updateFeedbackBadge();
                  helpDialog
                          .show();
              }
         }
      });
   }

   /**
    * Static, so it holds no activity reference. It sets the left, top and right padding to zero,
    * pads the bottom by the system window inset, and returns the insets unconsumed.
    */
   private static WindowInsetsCompat applyBottomInset(View view, WindowInsetsCompat insets) {
      view.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
      return insets;
   }

   /**
    * Subclasses return false to skip initStatusBar entirely, which leaves immersionBar null.
    */
   public boolean isImmersionEnabled() {
      return true;
   }

   /**
    * Read in initViews for the toolbar's visibility and again in initStatusBar. When false, no
    * status bar colours are set and only init runs.
    */
   public boolean isToolbarVisible() {
      return true;
   }

   /**
    * By default the share button is hidden. Subclasses return true and override onShareClick to
    * use it.
    */
   public boolean isShareVisible() {
      return false;
   }

   // 子类重写此方法返回是否需要订阅
   public boolean isEventBusEnabled() {
      // Checked both when registering in onCreate and when unregistering in onDestroy, so it must
      // return the same value for the whole life of the activity.
      return true;
   }

   @Override
   public Context getViewContext() {
      return this;
   }

   // ================ 核心状态栏控制 ================
   protected void initStatusBar() {
      // Returns before creating ImmersionBar, so immersionBar stays null for subclasses that
      // disable immersion.
      if (!isImmersionEnabled()) return;

      immersionBar = ImmersionBar.with(this);

      // Colours depend on SettingsManager.darkMode and isDarkToolbar. For example, dark mode off
      // with isDarkToolbar false gives a color_write status bar and toolbar with dark status
      // icons, while isDarkToolbar true switches both to color_bg.
      if (isToolbarVisible()) {
         if (SettingsManager.darkMode) {
            immersionBar.titleBar(toolbar)
                    .statusBarColor(isDarkToolbar() ? ColorRes.color_bg : ColorRes.color_toolbar_bg)
                    .statusBarDarkFont(false)
                    .navigationBarColor(ColorRes.color_dark_navigationbar)
                    .navigationBarDarkIcon(false);

            // The toolbar background uses the same resource chosen for the status bar colour
            // above.
            toolbar.setBackgroundResource(isDarkToolbar() ? ColorRes.color_bg : ColorRes.color_toolbar_bg);
         } else {
            immersionBar.titleBar(toolbar)
                    .statusBarColor(isDarkToolbar() ? ColorRes.color_bg : ColorRes.color_write)
                    .statusBarDarkFont(true)
                    .navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true);

            toolbar.setBackgroundResource(isDarkToolbar() ? ColorRes.color_bg : ColorRes.color_write);
         }
      }

      // init applies the settings. It also runs when the toolbar branch is skipped, and the bar
      // then keeps the ImmersionBar defaults.
      immersionBar.init();
   }

   // ================ 生命周期管理 ================
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The base layout must be set before initViews looks up the toolbar and content container.
      setContentView(LayoutRes.activity_base);

      // context is set to this activity itself, read back through the weak reference just created.
      context = (Context) (contextRef = new WeakReference<>(this)).get();
      // The presenter is attached before views exist, so attachView cannot use views from
      // initViews. A null presenter is allowed and is skipped here and in onDestroy.
      presenter = createPresenter();
      if (presenter != null) presenter.attachView();
      // The isRegistered check avoids the exception EventBus throws when the same subscriber
      // registers twice.
      if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }
      // The dialog is created before initViews, so handleIntent, initEvent and initData can
      // already call the loading methods.
      loadingDialog = new LoadingDialog2(this);
      initViews();
      initData(savedInstanceState);
      // Runs after initViews because titleBar needs the toolbar view found there.
      initStatusBar();
      hideSoftInput();
      // From API 35, every screen gets its root view padded by the bottom system inset, except
      // those whose simple class name contains one of the three names. Because the test uses
      // contains, longer names that include one of them are also skipped.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) { //Android 15
         String activityName = getClass().getSimpleName();
         if (activityName.contains("MainActivity") ||
                 activityName.contains("MainBaseActivity") ||
                 activityName.contains("SplashActivity")) {
         } else {
            View rootView = findViewById(ViewIds.myRootView);
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
               return applyBottomInset(v, insets);
            });
         }
      }
   }


   @Override
   public boolean moveTaskToBack(boolean nonRoot) {
      // Ignores the nonRoot argument and always passes true, so the task moves back even when this
      // activity is not the root of its task.
      return super.moveTaskToBack(true);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // During a finish hideLoading returns at once, so the dialog is also dismissed directly
      // below.
      hideLoading();
      if (presenter != null) {
          presenter.detachView();
      }
      if (isEventBusEnabled() && EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }
      // Cleared after detachView, so later code that null-checks presenter skips it.
      presenter = null;
      if (loadingDialog != null) {
         loadingDialog.dismiss();
      }

      if(disposables != null) {
         // clear disposes the current members, and dispose also makes any disposable added later
         // be disposed immediately.
         disposables.clear();
         disposables.dispose();
      }

      if (floatingView != null) {
         floatingView.dismiss();
         floatingView = null;
      }

      // Stops the shared AlarmPlayer on every destroy, whichever screen started the alarm.
      AlarmPlayer.getInstance().stopAlarm();

      // 关键！防止 Handler 持有 Activity 引用
      handler.removeCallbacksAndMessages(null);
   }

   /**
    * Every screen built on this base registers by default, so each one receives every EventMessage
    * on the main thread. The top-of-stack check below keeps only one of them acting on the first
    * group of names.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onMessageEvent(EventMessage messageEvent) {
      if (messageEvent == null) {
         return;
      }

      Activity currentActivity = ActivityStack.getInstance().currentActivity();
      if (currentActivity == null) {
         return;
      }
      // Only the activity that ActivityStack reports as current handles these names, so each
      // message opens its screen at most once.
      if (currentActivity.equals(this)) {
         // Messages reaching here must carry a non-null name, because equals is called on it.
         String msg = messageEvent.getName();
         if (msg.equals("receive_find_phone")) {
            FindPhoneActivity.start(context);
         } else if (msg.equals("open_camera_no_permission")) {
            // The camera screen opens only after CAMERA is granted and the connection state reads
            // 2; any other state shows the not-connected message instead.
            PermissionHelper.getInstance().requestPermissions(this, new PermissionHelper.PermissionCallback() {
               @Override
               public void onSuccess() {
                  if (WatchBleManager.getInstance().getConnectionState() == 2) {
                     CameraActivity.start(context);
                     // Branches on watch type. Type 2 sends the command through MtkCommandManager,
                     // types other than 2 and 4 use the Rtk helper, and type 4 sets the camera
                     // state through DataRepository.
                     if (WatchBleManager.getInstance().getWatchType() == 2) {
                        MtkCommandManager.getInstance().openCamera();
                     } else if (WatchBleManager.getInstance().getWatchType() != 4) {
                        WatchBleManager.getInstance().getRtkHelper().enterCameraMode();
                     } else if (WatchBleManager.getInstance().getWatchType() == 4) {
                        // The Completable is subscribed with empty callbacks, so its completion
                        // and errors have no effect here.
                        DataRepository.getInstance()
                                .setCameraState(true)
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
                     showMessage(getString(StringResourceIds.bluetooth_is_not_connect));
                  }
               }
            }, Manifest.permission.CAMERA);
         } else if (msg.equals("open_camera")) {
            // Unlike the permission path, these names open their screen directly, with no
            // permission or connection check.
            CameraActivity.start(this);
         } else if (msg.equals("open_onePixel")) {
         } else if (msg.equals("realcamera_enter")) {
            Camera2Activity.start(this);
         } else if (msg.equals("take_photo")) {
            if (WatchBleManager.getInstance().getWatchType() == 8) {
               CameraActivity.start(this);
            }
         }
      }


      // Runs for any activity that is not finishing and whose simple class name is exactly
      // MainActivity. It has no top-of-stack check, so it can act while another screen is in
      // front.
      if (!isFinishing()) {
         if ("MainActivity".equals(getClass().getSimpleName())) {
            String msg = messageEvent.getName();
            if (msg.equals("open_audio_ble")) {
               // This flag is stored before the dialog is shown, so it is set whatever the user
               // picks; the choice itself is saved under audio_ble_connect2.
               SPUtils.put(MyApp.getInstance(), "audio_ble_connect", true);
               AlertDialog.Builder builder = new AlertDialog.Builder(context);
               builder.setTitle(StringResourceIds.string_tip);
               builder.setMessage(getString(StringResourceIds.string_audio_ble_connection_hint));
               builder.setPositiveButton(StringResourceIds.sure, (dialog, which) -> onBluetoothConnectConfirm(dialog, which));

               builder.setNegativeButton(StringResourceIds.cancel, (dialog, which) -> onBluetoothConnectCancel(dialog, which));

               // The dialog cannot be cancelled, so it closes only through its two buttons, and
               // one of the two handlers always records a choice.
               builder.setCancelable(false);
               AlertDialog alertDialog = builder.create();
               alertDialog.show();
            } else if (msg.equals("message_reply")) {
               SPUtils.put(MyApp.getInstance(), "message_reply", true);
               // When the package is missing, subclasses react through onGearheadMissing; the base
               // implementation does nothing.
               boolean isInstalled = AppUtils.isAppInstalled(context, "com.google.android.projection.gearhead");
               if (!isInstalled) {
                  onGearheadMissing();
               }
            }
         }
      }
   }

   /**
    * Read only in initStatusBar. Returning true makes both the status bar and the toolbar use
    * color_bg in either mode.
    */
   protected boolean isDarkToolbar() {
      return false;
   }


   /**
    * Static, so it uses only singletons. Watch types 9 and 10 go through the state helper, type 8
    * through the Crp helper, and every other type through the Rtk helper.
    */
   private static void onBluetoothConnectConfirm(DialogInterface dialog, int which) {
      SPUtils.put(MyApp.getInstance(), "audio_ble_connect2", true);
      if (9 == WatchBleManager.getInstance().getWatchType() ||
              10 == WatchBleManager.getInstance().getWatchType()) {
         WatchBleManager.getInstance().getStateHelper().setAudioBleConnect(true);
      } else if (8 == WatchBleManager.getInstance().getWatchType()) {
         WatchBleManager.getInstance().getCrpHelper().connectAudioBle();
      } else {
         WatchBleManager.getInstance().getRtkHelper().setAudioBleEnabled(true);
      }
   }

   /**
    * Records the refusal under the same key that the confirm handler sets to true.
    */
   private static void onBluetoothConnectCancel(DialogInterface dialog, int which) {
      SPUtils.put(MyApp.getInstance(), "audio_ble_connect2", false);
      dialog.dismiss();
   }


   /**
    * Called from onMessageEvent only in MainActivity, on a message_reply event when the package
    * check fails.
    */
   protected void onGearheadMissing() {
   }

   @Override
   protected void onStart() {
      super.onStart();
      String name = this.getClass().getSimpleName();

      // Only screens whose simple class name is exactly MainActivity or LoginActivity attach the
      // floating button. onStop detaches it for the same two names, so the button follows
      // whichever of them is visible.
      if ("MainActivity".equals(name) || "LoginActivity".equals(name)) {
         FloatingViewManager.get().attach(this);
         FloatingViewManager.get().refresh();
      }
   }

   @Override
   protected void onStop() {
      super.onStop();
      String name = this.getClass().getSimpleName();
      if ("MainActivity".equals(name) || "LoginActivity".equals(name)) {
         FloatingViewManager.get().detach(this);
      }
   }

   public void hideSoftInput() {
      View currentFocus = getCurrentFocus();
      // The InputMethodManager is looked up once and cached. With no focused view there is no
      // window token, so nothing is hidden.
      if (inputMethodManager == null) {
         inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      }
      //判断是否为空，拿到当前焦点，不为空才执行隐藏操作
      if (currentFocus != null && inputMethodManager != null) {
         inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
   }

   // ================ 通用方法 ================
   @Override
   public void showLoading() {
      // Nothing is posted while the dialog is already showing, so repeated calls do not stack
      // timeouts.
      if (loadingDialog != null && !loadingDialog.isShowing()) {
         loadingDialog.show();
         // 设置自动消失，15秒后消失
         handler.postDelayed(hideLoadingTask, 15000);
      }
   }

   @Override
   public void hideLoading() {
      // Returns before cancelling the timeout when finishing. Otherwise hideLoadingTask is always
      // removed, even if the dialog was already closed.
      if (isFinishing()) {
         return;
      }
      if (loadingDialog != null && loadingDialog.isShowing()) {
         loadingDialog.dismiss();
      }

      handler.removeCallbacks(hideLoadingTask);
   }

   @Override
   public void showMessage(String s) {
      // Posts to the UI thread, so it can be called from threads other than the main thread.
      runOnUiThread(() -> showToast(s));
   }

   protected void setToolbarTitle(String title) {
      // toolbarTitle comes from initViews, so this and the setters below work only after onCreate
      // has run.
      toolbarTitle.setText(title);
   }

   // The screens set the toolbar title under these names as well.
   protected void setTitle2(String title) {
      setToolbarTitle(title);
   }

   protected void setTitle3(String title) {
      setToolbarTitle(title);
   }

   protected void setTitleText(String title) {
      setToolbarTitle(title);
   }

   public void showToast(String msg) {
      // Builds a new plain Toast on each call and leaves the shared custom toast fields untouched.
      Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
      toast.show();
   }

   public void setLoadingMessage(String message) {
      if (loadingDialog != null) {
         loadingDialog.setMessage(message);
      }
   }

   public void dismissFloatingView() {
      // Removes the floating button from the manager, undoing the add in initFloatingView.
      FloatingViewManager.get().remove();
   }

   public void showLoadingAutoHide(long delayMillis) {
      // Same as showLoading with a timeout set by the caller. For example, 3000 closes the dialog
      // through hideLoading after three seconds unless it was hidden first.
      if (loadingDialog != null && !loadingDialog.isShowing()) {
         loadingDialog.show();
         // 直接使用成员变量
         handler.postDelayed(hideLoadingTask, delayMillis);
      }
   }

   public void showLoadingAutoDismiss(long delayMillis) {
      // The timeout goes through dismissLoadingDialog(false) instead, using the fade-out path.
      if (loadingDialog != null && !loadingDialog.isShowing()) {
         loadingDialog.show();
         // 直接使用成员变量
         handler.postDelayed(dismissLoadingTask, delayMillis);
      }
   }

   public void dismissLoadingDialog(boolean selfDismiss) {
      // The pending timeouts are cancelled here only while the dialog is showing.
      if (loadingDialog != null && loadingDialog.isShowing()) {
         // Both timeout runnables are removed, so after a manual dismiss neither fires later.
         loadingDialog.fadeOutProgress(selfDismiss);
         handler.removeCallbacks(dismissLoadingTask);
         handler.removeCallbacks(hideLoadingTask);
      }
   }


   /**
    * Posts the caller's runnable as the timeout in place of hideLoadingTask, so it must close the
    * dialog itself if that is needed. Pass the same instance to hideLoadingWithCallback to cancel
    * it; nothing is posted if the dialog is already showing.
    */
   public void showLoadingWithCallback(Runnable callback, long delayMillis) {
      if (isFinishing() || isDestroyed()) {
         return;
      }

      if (loadingDialog != null && !loadingDialog.isShowing()) {
         loadingDialog.show();

         handler.postDelayed(callback, delayMillis);
      }
   }

   /**
    * Dismisses the dialog and removes the given callback. Like hideLoading, it does nothing once
    * the activity is finishing.
    */
   public void hideLoadingWithCallback(Runnable callback) {
      if (isFinishing()) {
         return;
      }

      if (loadingDialog != null && loadingDialog.isShowing()) {
         loadingDialog.dismiss();
      }

      handler.removeCallbacks(callback);
   }

   public void showSuccessToast(String message) {
      // Runs on the UI thread because the toast view is inflated and changed here. The icon bitmap
      // is decoded again on every call.
      runOnUiThread(new Runnable() {
         public void run() {
            if (toast == null) {
               toast = new Toast(BaseActivity.this);
               BaseActivity.this.customToastView = LayoutInflater.from(BaseActivity.this).inflate(LayoutRes.view_custom_toast, null);
               toastIcon = (ImageView) customToastView.findViewById(ViewIds.iv_toast);
               toastText = (TextView) customToastView.findViewById(ViewIds.tv_custom_toast);
               toast.setView(customToastView);
               toast.setGravity(Gravity.CENTER, 0, 0);
               toast.setDuration(Toast.LENGTH_SHORT);
            }

            toastIcon.setImageBitmap(BitmapFactory.decodeResource(BaseActivity.this.getResources(), DrawableRes.complete));
            toastText.setText(message);
            toast.show();

         }
      });
   }

   public void showErrorToast(String message) {
      // Same as showSuccessToast except for the fail icon; whichever of the two runs first builds
      // the shared view.
      runOnUiThread(new Runnable() {
         public void run() {
            if (toast == null) {
               BaseActivity.this.toast = new Toast(BaseActivity.this);
               BaseActivity.this.customToastView = LayoutInflater.from(BaseActivity.this).inflate(LayoutRes.view_custom_toast, null);
               BaseActivity.this.toastIcon = (ImageView) customToastView.findViewById(ViewIds.iv_toast);
               BaseActivity.this.toastText = (TextView) customToastView.findViewById(ViewIds.tv_custom_toast);
               toast.setView(BaseActivity.this.customToastView);
               toast.setGravity(Gravity.CENTER, 0, 0);
               toast.setDuration(Toast.LENGTH_SHORT);
            }

            toastIcon.setImageBitmap(BitmapFactory.decodeResource(BaseActivity.this.getResources(), DrawableRes.fail));
            toastText.setText(message);
            toast.show();

         }
      });
   }

   @Override
   public void onClick(View v) {
      // Back hides the keyboard before finishing so it does not stay over the previous screen. Any
      // other view that has this activity as its listener reaches onClickView.
      if (v.getId() == ViewIds.back) {
         hideSoftInput();
         finish();
      } else if (v.getId() == ViewIds.toolbar_share) {
         // Handle the share button click here
         onShareClick(); // Call the method to handle share action
      } else {
         onClickView(v); // Delegate to child class
      }
   }

   // 子类重写此方法处理按钮点击
   protected void onShareClick() {
   }

   /**
    * May return null, in which case onCreate skips attachView and onDestroy skips detachView.
    */
   protected abstract P createPresenter();

   /**
    * Inflated into the content container by initViews.
    */
   protected abstract int getLayoutId();

   /**
    * Called at the end of initViews, before initData and initStatusBar.
    */
   protected abstract void initEvent();

   /**
    * Receives the saved state passed to onCreate, which is null on first creation, after the views
    * are built and the intent is handled.
    */
   protected abstract void initData(Bundle b);

   // 子类重写此方法处理业务点击事件
   public void onClickView(View v) {
   }
}
