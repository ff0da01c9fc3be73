/*
 * Requests Android runtime permissions through RxPermissions and, when some are refused for good,
 * offers a dialog that leads to a permission settings screen. requestPermissionsWithDialog
 * collects each permission's result, calls the callback only when every one is granted, and
 * otherwise may show the dialog, whose confirm button calls openPermissionSettings. That method
 * picks a vendor-specific settings screen by the device manufacturer string, and each vendor route
 * falls back to the app details screen if its activity cannot be started. The static
 * settingsOpened flag records the kind of screen last opened: false after a vendor screen, true
 * after the app details fallback.
 */
package com.cylalia.lib_core.common;

import app.res.StringResourceIds;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SettingsManager;
import com.cylalia.lib_core.widgets.AlertDialogBuilder;
import com.cylalia.lib_core.widgets.PermissionRationaleDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static volatile PermissionHelper instance;

    /**
     * Each vendor route that starts sets this to false, and openAppDetailsFallback sets it to
     * true, so it keeps the value left by the last settings screen opened.
     */
    public static boolean settingsOpened;

    /**
     * Dismissed and cleared at the start of every permission request.
     */
    private AlertDialogBuilder progressDialog;

    /**
     * The vendor routes share one shape: an explicit component or action, with the package name as
     * an extra, started from the activity. Any exception, such as ActivityNotFoundException when
     * that component is not installed, drops to the app details screen.
     */
    private void openHuaweiSettings(Activity context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package name comes from SettingsManager here, while the app details intent uses
            // the activity's own package name.
            intent.putExtra("packageName", SettingsManager.packageName);
            ComponentName comp = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            context.startActivity(intent);
            settingsOpened = false;
        } catch (Exception e) {
            openAppDetailsFallback(context);
        }
    }

    private void openLgSettings(Activity context) {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", SettingsManager.packageName);
            ComponentName comp = new ComponentName("com.android.settings",
                    "com.android.settings.Settings$AccessLockSummaryActivity");//lg手机
            intent.setComponent(comp);
            context.startActivity(intent);
            settingsOpened = false;
        } catch (Exception e) {
            openAppDetailsFallback(context);
        }
    }

    private void openLetvSettings(Activity context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", SettingsManager.packageName);
            ComponentName comp = new ComponentName("com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.PermissionAndApps");//乐视权限管理
            intent.setComponent(comp);
            context.startActivity(intent);
            settingsOpened = false;
        } catch (Exception e) {
            openAppDetailsFallback(context);
        }
    }

    private void openMeizuSettings(Activity context) {
        try {
            // This route uses an implicit action with the default category instead of an explicit
            // component, so it depends on whichever activity answers that action.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", SettingsManager.packageName);
            context.startActivity(intent);
            settingsOpened = false;
        } catch (Exception e) {
            openAppDetailsFallback(context);
        }
    }

    private void openOppoSettings(Activity context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", SettingsManager.packageName);
            ComponentName comp = new ComponentName("com.color.safecenter",
                    "com.color.safecenter.permission.PermissionManagerActivity");//OPPO
            intent.setComponent(comp);
            context.startActivity(intent);
            settingsOpened = false;
        } catch (Exception e) {
            openAppDetailsFallback(context);
        }
    }

    private void openSonySettings(Activity context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", SettingsManager.packageName);
            ComponentName comp = new ComponentName("com.sonymobile.cta",
                    "com.sonymobile.cta.SomcCTAMainActivity");//索尼权限管理
            intent.setComponent(comp);
            context.startActivity(intent);
            settingsOpened = false;
        } catch (Exception e) {
            openAppDetailsFallback(context);
        }
    }

    /**
     * Opens the top-level system settings. It is used only when even the app details screen fails,
     * and it leaves settingsOpened unchanged.
     */
    private void openGeneralSettings(Activity context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * 打开小米手机的权限设置界面。并且会传入参数，直接定位到本应用的权限设置界面
     */
    private void openXiaomiSettings(Activity context) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());//设置需要申请的包名
            context.startActivity(intent);
            settingsOpened = false;
        } catch (Exception e) {
            // Tries a second editor activity name in the same package before falling back, so two
            // component names are covered.
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(intent);
                settingsOpened = false;
            } catch (Exception e1) {
                openAppDetailsFallback(context);
            }
        }
    }

    /**
     * Creates one shared instance on first use; the volatile field makes the double-checked
     * locking publish a fully built object.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the standard per-app details intent, with a package: URI naming this app.
     */
    private Intent buildAppDetailsIntent(Activity context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }

    private void openAppDetailsFallback(Activity context) {
        Intent intent = buildAppDetailsIntent(context);
        context.startActivity(intent);
        // true marks that the generic details screen, not a vendor one, was opened.
        settingsOpened = true;
    }

    /**
     * 打开权限设置界面
     */
    public void openPermissionSettings(Activity context) {
        // Matches exactly and case-sensitively against seven manufacturer strings; any other
        // value, including a different capitalisation, takes the default branch.
        switch (Build.MANUFACTURER) {
            case "Xiaomi":
                openXiaomiSettings(context);
                break;
            case "Huawei":
                openHuaweiSettings(context);
                break;
            case "Sony":
                openSonySettings(context);
                break;
            case "Meizu":
                openMeizuSettings(context);
                break;
            case "OPPO":
                openOppoSettings(context);
                break;
            case "LG":
                openLgSettings(context);
                break;
            case "Letv":
                openLetvSettings(context);
                break;
            default:
                try {
                    // If starting the details screen throws, the general settings screen is opened
                    // instead.
                    openAppDetailsFallback(context);
                } catch (Exception e) {
                    openGeneralSettings(context);
                }
        }
    }

    /**
     * 进入App详情界面
     */
    public void openAppDetailsSettings(Activity activity) {
        // Unlike openPermissionSettings, this has no fallback and leaves settingsOpened alone, so
        // a failed start reaches the caller.
        Uri uri = Uri.parse("package:" + SettingsManager.packageName);
        Intent it = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        activity.startActivity(it);
    }

    public interface PermissionCallback {
        void onSuccess();
    }

    /**
     * The callback fires only when all requested permissions are granted and is never called on a
     * denial; with showDialog false, a permanent denial passes silently. Example: asking for
     * camera and location, with camera granted and location refused with don't-ask-again, leaves
     * both lists holding only location, so the dialog lists location and onSuccess is not called.
     */
    public void requestPermissionsWithDialog(Activity activity, PermissionCallback callback, boolean showDialog, String... permissions) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        List<Permission> deniedPermissions = new ArrayList<>();
        List<Permission> shouldShowRequestPermissionRationale = new ArrayList<>();
        // A null, finishing or destroyed activity returns before any request is made, so the
        // callback is not invoked.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return; // 即使请求,回调过来也无法处理
        }
        RxPermissions rxPermissions = new RxPermissions(activity);
        // requestEach emits one Permission per requested name and then completes, so both lists
        // are filled before onComplete reads them.
        rxPermissions.requestEach(permissions).subscribe(new Observer<Permission>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Permission permission) {
                LogUtils.debug(activity.getClass().getSimpleName(), "permission = " + permission.granted
                        + " ; " + permission.name + " ; " + permission.shouldShowRequestPermissionRationale);
                // No rationale and not granted means the user chose not to be asked again. Only
                // these go into the dialog, since the app can still ask again for a plain denial.
                if (!permission.shouldShowRequestPermissionRationale && !permission.granted) {
                    shouldShowRequestPermissionRationale.add(permission); // 重要的是永久拒绝，这个时候才应该弹窗
                }
                if (!permission.granted) {
                    deniedPermissions.add(permission);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the stream without onComplete, so neither the callback nor the
                // dialog runs; only a toast is shown.
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, activity.getString(StringResourceIds.string_please_open_the_permission), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
                if (deniedPermissions.size() == 0) { // 所有权限都已经被同意
                    LogUtils.log("hq", "onComplete1");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    LogUtils.log("hq", "onComplete2");
                    for (Permission p : deniedPermissions) {
                        LogUtils.log("hq", "permission = " + p.name);
                    }
                    // Permissions that can still be asked again lead to neither a dialog nor a
                    // callback.
                    if (shouldShowRequestPermissionRationale.size() > 0) {
                        if (activity.isFinishing()) {
                            return; // 即使请求,回调过来也无法处理
                        }
                        if (showDialog) {
                            PermissionRationaleDialog dialog = new PermissionRationaleDialog(activity).setup();
                            for (Permission p : shouldShowRequestPermissionRationale) {
                                dialog.addPermission(p.name);
                            }
                            dialog.setActionListener(new PermissionRationaleDialog.ActionListener() {
                                @Override
                                public void onConfirm() {
                                    // Goes through the shared instance, so the manufacturer
                                    // routing and its fallbacks apply.
                                    getInstance().openPermissionSettings(activity);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Passes showDialog as true.
     */
    public void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) { // 默认显示dialog
        requestPermissionsWithDialog(activity, callback, true, permissions);
    }
}
