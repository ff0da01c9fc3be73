/*
 * Asks the user for Android runtime permissions through RxPermissions and, when some stay denied,
 * says which ones and offers a way into a settings screen. The public varargs requestPermission
 * requests directly and reports only success. requestPermissionTip first finds the missing
 * permissions and grades each with getFlag, from a stored "refused before" flag plus the system
 * rationale hint. It then shows a dialog chosen by the highest grade before requesting through the
 * private overload, which records refusals via setSp. goToPermissionActivity picks a settings
 * screen by Build.MANUFACTURER, trying a vendor screen first and falling back to this app's
 * details page, and one shared instance holds the single open denial dialog.
 */
package com.weldevo.zd.common;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.weldevo.zd.R;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AlertDialogBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    /**
     * Name of the preferences file that holds one boolean per tracked permission; each KEY_
     * constant below is a key in it, read by getSp and written by setSp, where true means the
     * permission was refused earlier while the system still offered a rationale.
     */
    private static final String PERMISSFILE = "permission";
    private static final String KEY_FINE_LOCATION = "key_FINE_LOCATION";
    private static final String KEY_COARSE_LOCATION = "key_COARSE_LOCATION";
    private static final String KEY_PHONE_STATE = "key_PHONE_STATE";
    private static final String KEY_STORAGE = "key_STORAGE";
    private static final String KEY_RECEIVE_SMS = "key_RECEIVE_SMS";
    private static final String KEY_CAMERA = "key_CAMERA";
    private static final String KEY_RECOGNITION = "key_RECOGNITION";
    private static final String KEY_BACKGROUND_LOCATION = "key_BACKGROUND_LOCATION";
    private static final String KEY_READ_CONTACTS = "key_READ_CONTACTS";
    //当前手机厂商
    private static final String MANUFACTURER_HUAWEI = "Huawei";//华为
    /**
     * These values are compared exactly, case included, against Build.MANUFACTURER in
     * goToPermissionActivity, so a device reporting a different spelling or case lands in the
     * default branch.
     */
    private static final String MANUFACTURER_MEIZU = "Meizu";//魅族
    private static final String MANUFACTURER_XIAOMI = "Xiaomi";//小米
    private static final String MANUFACTURER_SONY = "Sony";//索尼
    private static final String MANUFACTURER_OPPO = "OPPO";
    private static final String MANUFACTURER_LG = "LG";
    private static final String MANUFACTURER_VIVO = "vivo";
    private static final String MANUFACTURER_SAMSUNG = "samsung";//三星
    private static final String MANUFACTURER_LETV = "Letv";//乐视
    private static final String MANUFACTURER_ZTE = "ZTE";//中兴
    private static final String MANUFACTURER_YULONG = "YuLong";//酷派
    private static final String MANUFACTURER_LENOVO = "LENOVO";//联想

    /**
     * volatile makes a fully built instance visible to every thread once the double-checked lock
     * in get() has published it.
     */
    private static volatile PermissionManager sInstance;

    /**
     * The denial dialog currently shown by requestPermission, or null; kept so a new request can
     * close a stale one first and so the button handlers can clear it.
     */
    private AlertDialogBuilder mPermissionDialog;

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static PermissionManager get() {
        if (sInstance == null) {
            synchronized (PermissionManager.class) {
                if (sInstance == null) {
                    sInstance = new PermissionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 申请权限
     *
     * @param activity         activity
     * @param mListener        权限申请回调
     * @param permissionsTypes 申请的权限
     */
    public void requestPermission(FragmentActivity activity, onRequestSuccessListener mListener, String... permissionsTypes) {
        // Closes any denial dialog left from an earlier call so at most one is on screen.
        if (null != mPermissionDialog) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
        // Collects every result that counts as denied; it is filled in onNext and read once in
        // onComplete.
        List<Permission> mNotGranted = new ArrayList<>();

        RxPermissions rxPermission = new RxPermissions(activity);
        // requestEach emits one Permission per requested name and then completes, so the decision
        // waits for onComplete, when all answers are in.
        rxPermission.requestEach(permissionsTypes)
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permission) {
                        LogUtil.d(activity.getClass().getSimpleName(), "permission = " + permission.granted + " ; " + permission.name + " ; " + permission.shouldShowRequestPermissionRationale);
                        // Background location counts as denied only when it is refused and the
                        // system no longer offers a rationale; a refusal that still carries a
                        // rationale is ignored here, so on its own it does not stop onSuccess.
                        if (permission.name.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                            if (!permission.shouldShowRequestPermissionRationale && !permission.granted) {
                                mNotGranted.add(permission);
                            }
                        } else {
                            if (!permission.granted) {
                                mNotGranted.add(permission);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the listener is not called; the user only gets a generic toast,
                        // which is skipped when the activity is finishing.
                        if (!activity.isFinishing())
                            Toast.makeText(activity, activity.getString(R.string.string_please_open_the_permission), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // No denials means success; the listener is optional on this path.
                        if (mNotGranted.size() == 0) {
                            if (null != mListener) {
                                mListener.onSuccess();
                            }
                        } else {
                            // sb lists each denied permission that has a tip text, each text once
                            // and quoted; blockedMessages lists, in brackets, those refused
                            // without a rationale. Example: if both location permissions map to
                            // text L and are refused with a rationale, and camera maps to C and is
                            // refused without one, sb becomes 'L','C' and blockedMessages becomes
                            // [C].
                            StringBuilder sb = new StringBuilder();
                            StringBuilder blockedMessages = new StringBuilder();
                            for (Permission p : mNotGranted) {
                                String message = getPermissionTipMessage(activity, p.name);
                                // Permissions with no tip text are left out of both lists, because
                                // getPermissionTipMessage returns an empty string for names it
                                // does not list.
                                if (TextUtils.isEmpty(message)) continue;
                                // Duplicates are found by searching the text built so far, which
                                // is how several permissions sharing one text collapse into a
                                // single entry.
                                if (sb.toString().contains(message)) continue;

                                if (sb.length() == 0) {
                                    sb.append("'").append(message).append("'");
                                } else {
                                    sb.append(",'").append(message).append("'");
                                }

                                // No rationale after a refusal means the system prompt will not
                                // appear again, so only a settings screen can grant the
                                // permission.
                                if (!p.shouldShowRequestPermissionRationale) {
                                    if (!blockedMessages.toString().contains(message)) {
                                        blockedMessages.append("[").append(message).append("]");
                                    }
                                }
                            }

                            //部分权限被禁止
                            if (blockedMessages.length() > 0 && !activity.isFinishing()) {
                                //弹权限弹框
                                mPermissionDialog = new AlertDialogBuilder(activity)
                                        .build();
                                // A blocked permission takes priority over the plain toast: the
                                // dialog names the blocked ones, and its confirm button opens a
                                // settings screen through goToPermissionActivity.
                                mPermissionDialog.setTitle(activity.getString(R.string.string_tip));
                                mPermissionDialog.setMessage(activity.getString(R.string.string_open_permission_dialog_tip, blockedMessages.toString()));
                                mPermissionDialog.setPositiveButton(activity.getString(R.string.sure), view -> {
                                    get().goToPermissionActivity(activity);
                                    // Both buttons dismiss the dialog and clear the shared field,
                                    // so the next request starts with no dialog.
                                    mPermissionDialog.dismiss();
                                    mPermissionDialog = null;
                                });
                                mPermissionDialog.setNegativeButton(activity.getString(R.string.cancel), view -> {
                                    mPermissionDialog.dismiss();
                                    mPermissionDialog = null;
                                });
                                mPermissionDialog.show();
                            } else if (sb.length() > 0 && !activity.isFinishing()) {
                                //部分权限无法申请或申请失败
                                Toast.makeText(activity, activity.getString(R.string.string_open_permission_tip, sb.toString()), Toast.LENGTH_SHORT).show();
                            } else {
                                // Reached when every denied permission lacked a tip text, so no
                                // list could be shown.
                                if (!activity.isFinishing())
                                    Toast.makeText(activity, activity.getString(R.string.string_please_open_the_permission), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 申请权限(先弹提示框)
     *
     * @param activity         activity
     * @param tip1             首次申请时的提示
     * @param tip2             已被拒绝时的提示
     * @param mListener        权限申请回调
     * @param permissionsTypes 申请的权限
     */
    public void requestPermissionTip(FragmentActivity activity, String tip1, String tip2, onRequestListener mListener, String... permissionsTypes) {
        // Keeps only the permissions not yet granted; only these are graded and later requested.
        List<String> list = new ArrayList<>();
        boolean isAllGranted = true;
        for (String permissionType : permissionsTypes) {
            if (ContextCompat.checkSelfPermission(activity, permissionType)!= PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                list.add(permissionType);
            }
        }
        String[] mPermission = list.toArray(new String[list.size()]);

        // With nothing missing, onSuccess runs at once and no dialog is shown; mListener must not
        // be null on this path.
        if (isAllGranted) {
            mListener.onSuccess();
        } else { //部分权限未被认证
            // state ends as the highest grade among the missing permissions; since at least one is
            // missing, it is 1 to 3 and matches one case below. Example: camera refused earlier
            // with the rationale still shown grades 2 and never-asked contacts grade 1, so state
            // is 2 and the tip2 dialog appears.
            int state = 0;
            for (String permissionType : mPermission) {
                int mCurrentFlag;
                // getSp tells whether a rationale-backed refusal was stored earlier; combined with
                // the current rationale hint, it separates never asked (1), refused but still
                // askable (2) and blocked (3).
                mCurrentFlag = getFlag(getSp(activity, permissionType), ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionType));
                if (mCurrentFlag > state) {
                    state = mCurrentFlag;
                }
            }
            switch (state) {
                // Grade 1: explain with tip1 and request only on confirm; cancel calls neither
                // callback.
                case 1:
                    new MaterialAlertDialogBuilder(activity, R.style.Theme_MaterialComponents_DayNight_Dialog_Alert)
                            .setTitle(activity.getString(R.string.string_tip))
                            .setMessage(tip1)
                            .setPositiveButton(R.string.sure, (dialog, which) -> {
                                requestPermission(activity, mListener, mPermission);
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                    break;
                // Grade 2: the same flow, with tip2 and an agree button.
                case 2:
                    new MaterialAlertDialogBuilder(activity, R.style.Theme_MaterialComponents_DayNight_Dialog_Alert)
                            .setTitle(activity.getString(R.string.string_tip))
                            .setMessage(tip2)
                            .setPositiveButton(R.string.agree, (dialog, which) -> {
                                requestPermission(activity, mListener, mPermission);
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                    break;
                // Grade 3: the system will not show its prompt, so this dialog only informs with
                // tip2; both buttons just close it, nothing is requested and the listener is not
                // called.
                case 3:
                    new MaterialAlertDialogBuilder(activity, R.style.Theme_MaterialComponents_DayNight_Dialog_Alert)
                            .setTitle(activity.getString(R.string.string_tip))
                            .setMessage(tip2)
                            .setPositiveButton(R.string.sure, null)
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                    break;
            }
        }
    }

    /**
     * Reached only from requestPermissionTip with the missing permissions; the String[] parameter
     * and the onRequestListener type pick this overload over the public varargs one. Unlike that
     * one, it reports onFail on any denial, shows no dialog and treats background location like
     * every other permission.
     */
    private void requestPermission(FragmentActivity activity, onRequestListener mListener, String[] permissionsTypes) {
        List<Permission> mNotGranted = new ArrayList<>();
        RxPermissions rxPermission = new RxPermissions(activity);
        rxPermission.requestEach(permissionsTypes)
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permission) {
                        LogUtil.d(activity.getClass().getSimpleName(), "permission = " + permission.granted + " ; " + permission.name + " ; " + permission.shouldShowRequestPermissionRationale);
                        if (!permission.granted) {//判断权限是否通过
                            mNotGranted.add(permission);
                            // Records the refusal for the next requestPermissionTip call; because
                            // the call sits behind this check, setSp is only ever given true, so
                            // this class never resets a stored flag.
                            if (permission.shouldShowRequestPermissionRationale)
                                setSp(activity, permission.name, permission.shouldShowRequestPermissionRationale);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only show a toast; neither onSuccess nor onFail runs.
                        if (!activity.isFinishing())
                            Toast.makeText(activity, activity.getString(R.string.string_please_open_the_permission), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        if (mNotGranted.size() == 0) {
                            if (null != mListener) {
                                mListener.onSuccess();
                            }
                        } else {
                            if (null != mListener) {
                                mListener.onFail();
                            }
                        }
                    }
                });
    }

    /**
     * 判断sp中保存的boolean值
     *
     * @param activity
     * @param permission
     * @return
     */
    private boolean getSp(FragmentActivity activity, String permission) {
        // Maps each tracked permission to its stored flag; an untracked name, or one never stored,
        // yields false, so getFlag grades it at most 2.
        boolean res = false;
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // The result of SPUtils.get is cast to boolean, with false passed in as the
                // default.
                res = (boolean) SPUtils.get(activity, PERMISSFILE, KEY_FINE_LOCATION, false);
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                res = (boolean) SPUtils.get(activity, PERMISSFILE, KEY_COARSE_LOCATION, false);
                break;
            case Manifest.permission.READ_PHONE_STATE://设备识别码
                res = (boolean) SPUtils.get(activity, PERMISSFILE, KEY_PHONE_STATE, false);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE://读写磁盘数据
                res = (boolean) SPUtils.get(activity, PERMISSFILE, KEY_STORAGE, false);
                break;
            case Manifest.permission.RECEIVE_SMS://收发短信
                res = (boolean) SPUtils.get(activity, PERMISSFILE, KEY_RECEIVE_SMS, false);
                break;
            case Manifest.permission.CAMERA://相机
                res = (boolean) SPUtils.get(activity, PERMISSFILE, KEY_CAMERA, false);
                break;
            case Manifest.permission.ACTIVITY_RECOGNITION://步数
                res = (boolean) SPUtils.get(activity, PERMISSFILE, KEY_RECOGNITION, false);
                break;
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION://访问后台定位
                res = (boolean) SPUtils.get(activity, PERMISSFILE, KEY_BACKGROUND_LOCATION, false);
                break;
            case Manifest.permission.READ_CONTACTS://读取通讯录
                res = (boolean) SPUtils.get(activity, PERMISSFILE, KEY_READ_CONTACTS, false);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * 保存需要申请的权限
     *
     * @param activity
     * @param permission
     * @param flag       true:已申请过该权限但被拒绝
     */
    private void setSp(FragmentActivity activity, String permission, boolean flag) {
        // Tracks the same nine permissions as getSp, each under the same key, so a write here is
        // what getSp reads back; other names are ignored.
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                SPUtils.put(activity, PERMISSFILE, KEY_PHONE_STATE, flag);
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                SPUtils.put(activity, PERMISSFILE, KEY_COARSE_LOCATION, flag);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                SPUtils.put(activity, PERMISSFILE, KEY_FINE_LOCATION, flag);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                SPUtils.put(activity, PERMISSFILE, KEY_STORAGE, flag);
                break;
            case Manifest.permission.RECEIVE_SMS:
                SPUtils.put(activity, PERMISSFILE, KEY_RECEIVE_SMS, flag);
                break;
            case Manifest.permission.CAMERA:
                SPUtils.put(activity, PERMISSFILE, KEY_CAMERA, flag);
                break;
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                SPUtils.put(activity, PERMISSFILE, KEY_BACKGROUND_LOCATION, flag);
                break;
            case Manifest.permission.ACTIVITY_RECOGNITION:
                SPUtils.put(activity, PERMISSFILE, KEY_RECOGNITION, flag);
                break;
            case Manifest.permission.READ_CONTACTS:
                SPUtils.put(activity, PERMISSFILE, KEY_READ_CONTACTS, flag);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a permission to the user-facing text shown by requestPermission; related permissions
     * share one text so the caller can collapse them, and any unlisted name gives an empty string,
     * which the caller skips.
     */
    private String getPermissionTipMessage(Context context, String permission) {
        String strMsg = "";
        switch (permission) {
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.ANSWER_PHONE_CALLS:
                strMsg = context.getString(R.string.string_permission_call);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                strMsg = context.getString(R.string.string_permission_location);
                break;
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_SMS:
                strMsg = context.getString(R.string.string_permission_sms);
                break;
            case Manifest.permission.CAMERA:
                strMsg = context.getString(R.string.string_permission_camera);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                strMsg = context.getString(R.string.string_permission_write_store);
                break;
            case Manifest.permission.READ_CONTACTS:
                strMsg = context.getString(R.string.string_permission_contacts);
                break;
            default:
                break;
        }

        return strMsg;
    }

    /**
     * Set to true after openAppDetailSetting opens the app details page and to false after a
     * vendor screen starts; as a static field it is shared by all callers.
     */
    public static boolean isAppSettingOpen;

    /**
     * 跳转到权限设置界面
     */
    public void goToPermissionActivity(Activity activity) {
        // Unmatched manufacturer values use the default branch, which, like two of the named
        // branches, opens app details and falls back to the general settings screen if starting it
        // throws.
        switch (android.os.Build.MANUFACTURER) {
            case MANUFACTURER_HUAWEI:
                Huawei(activity);
                break;
            case MANUFACTURER_XIAOMI:
                Xiaomi(activity);
                break;
            case MANUFACTURER_OPPO:
                OPPO(activity);
                break;
            case MANUFACTURER_VIVO:
                try{
                    openAppDetailSetting(activity);
                }catch (Exception e){
                    SystemConfig(activity);
                }
                break;
            case MANUFACTURER_MEIZU:
                Meizu(activity);
                break;
            case MANUFACTURER_SONY:
                Sony(activity);
                break;
            case MANUFACTURER_LG:
                LG(activity);
                break;
            case MANUFACTURER_LETV:
                Letv(activity);
                break;
            case MANUFACTURER_LENOVO:
                try{
                    openAppDetailSetting(activity);
                }catch (Exception e){
                    SystemConfig(activity);
                }
                break;
            default:
                try{
                    openAppDetailSetting(activity);
                }catch (Exception e){
                    SystemConfig(activity);
                }
                break;
        }
    }

    /**
     * Each vendor method starts an explicit component of that vendor's security app; startActivity
     * throws when no such activity exists, and the catch then opens this app's details page
     * instead.
     */
    private void Huawei(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package name sent as an extra is fixed here rather than read from the activity.
            intent.putExtra("packageName", "com.weldevo.zd");
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            activity.startActivity(intent);
            isAppSettingOpen = false;
        } catch (Exception e) {
            openAppDetailSetting(activity);
        }
    }

    private void Meizu(Activity activity) {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", "com.weldevo.zd");
            activity.startActivity(intent);
            isAppSettingOpen = false;
        } catch (Exception e) {
            openAppDetailSetting(activity);
        }
    }

    /**
     * Tries two editor activities in turn, passing the app's own package name, before falling back
     * to app details.
     */
    private void Xiaomi(Activity activity) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivity(intent);
            isAppSettingOpen = false;
        } catch (Exception e) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivity(intent);
                isAppSettingOpen = false;
            } catch (Exception e1) { // 否则跳转到应用详情
                openAppDetailSetting(activity);
            }
        }
    }

    private void Sony(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", "com.weldevo.zd");
            ComponentName comp = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
            intent.setComponent(comp);
            activity.startActivity(intent);
            isAppSettingOpen = false;
        } catch (Exception e) {
            openAppDetailSetting(activity);
        }
    }

    private void OPPO(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", "com.weldevo.zd");
            ComponentName comp = new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");//权限隐私
            intent.setComponent(comp);
            activity.startActivity(intent);
            isAppSettingOpen = false;
        } catch (Exception e) {
            openAppDetailSetting(activity);
        }
    }

    private void LG(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", "com.weldevo.zd");
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");//LG手机管理
            intent.setComponent(comp);
            activity.startActivity(intent);
            isAppSettingOpen = false;
        } catch (Exception e) {
            openAppDetailSetting(activity);
        }
    }

    private void Letv(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", "com.weldevo.zd");
            ComponentName comp = new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps");//乐视管家
            intent.setComponent(comp);
            activity.startActivity(intent);
            isAppSettingOpen = false;
        } catch (Exception e) {
            openAppDetailSetting(activity);
        }
    }

    /**
     * Same pattern as the other vendor methods, except that it leaves isAppSettingOpen unchanged.
     */
    private void _360(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", "com.weldevo.zd");
            ComponentName comp = new ComponentName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");//360
            intent.setComponent(comp);
            activity.startActivity(intent);
        } catch (Exception e) {
            openAppDetailSetting(activity);
        }
    }

    /**
     * Opens the top-level system settings screen; used when app details cannot be started.
     */
    private void SystemConfig(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * Builds the app details intent: API 9 and above use the application details action with a
     * package: URI for this app, while older versions name the legacy settings activity and pass
     * the package as an extra; FLAG_ACTIVITY_NEW_TASK is added in both cases.
     */
    private Intent getAppDetailSettingIntent(Activity activity) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        return localIntent;
    }

    private void openAppDetailSetting(Activity activity) {
        activity.startActivity(getAppDetailSettingIntent(activity));
        // Set only after startActivity returns; if it throws, the flag keeps its previous value
        // and the exception reaches the caller.
        isAppSettingOpen = true;
    }

    public void gotoSetting(Activity activity){
        // Opens app details for a fixed package name, without a new-task flag and without touching
        // isAppSettingOpen.
        final Uri uri = Uri.parse("package:com.weldevo.zd");
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
    }

    /**
     * 1没有申请过该权限，或已允许</br>
     * 2已经申请过该权限，但被拒绝（未勾选"不再提示"）</br>
     * 3该权限被完全禁止</br>
     *
     * @param isFirstReq           true 之前申请过该权限并被拒绝，false 没有记录
     * @param shouldShowPermission ActivityCompat.shouldShowRequestPermissionRationale
     *                             true:已经申请过该权限，但被拒绝  false:没有申请过该权限，或勾选了"不再提示"
     * @return Flag(1,2,3)
     */
    private int getFlag(boolean isFirstReq, boolean shouldShowPermission) {
        // Trace: a stored true with no rationale gives 3; any rationale gives 2 whatever is
        // stored; otherwise the result is 1. A stored true with the rationale also true therefore
        // counts as 2, not 3.
        int mFlag;
        if (!shouldShowPermission && isFirstReq) {//该权限被完全禁止
            mFlag = 3;
        } else if (shouldShowPermission) {//拒绝但无"不再提示"
            mFlag = 2;
        } else {//第一次申请或允许
            mFlag = 1;
        }
        return mFlag;
    }

    /**
     * 仅返回成功
     */
    public interface onRequestSuccessListener {
        /**
         * Called from the public requestPermission only when every requested permission counts as
         * granted.
         */
        void onSuccess();
    }

    /**
     * 返回成功/失败
     */
    public interface onRequestListener {
        /**
         * onSuccess runs when nothing is missing or all requested permissions were granted, and
         * onFail when any stayed denied after a request.
         */
        void onSuccess();

        void onFail();
    }
}
