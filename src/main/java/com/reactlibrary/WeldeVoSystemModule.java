/*
 * Lets JavaScript set orientation and back-gesture flags on the current page, open a scanner or
 * contact picker and get the pick through a promise, and show toasts and a loading dialog. Page
 * settings are written into the Extras of the page on top of NavigationManager's stack, and
 * orientation is also applied to that page's activity at once. The pickers store their promise in
 * a field and launch an activity with a request code. onActivityResult, registered in the
 * constructor, settles the stored promise when the result returns. Each launch overwrites the
 * stored promise, so only the latest caller of each kind is settled.
 */
package com.reactlibrary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import androidx.loader.content.CursorLoader;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.reactlibrary.navigation.NavigationManager;
import com.reactlibrary.navigation.module.Extras;
import com.reactlibrary.navigation.module.PagerBean;
import com.cylalia.lib_core.widgets.LoadingDialog2;
import com.reactlibrary.system.module.BackGesture;
import com.reactlibrary.system.module.Contract;
import com.reactlibrary.system.module.ContractResult;
import com.reactlibrary.system.module.Orientation;
import com.reactlibrary.system.module.Scan;
import com.reactlibrary.system.module.ScanResult;
import com.reactlibrary.system.module.ToastInfo;

import java.util.ArrayList;
import java.util.List;

public class WeldeVoSystemModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    private static final String TAG = "WeldeVoSystemModule";
    private final ReactApplicationContext reactContext;
    /**
     * Set by openScan and settled in onActivityResult. It is not cleared after settling.
     */
    private Promise scanPromiss;
    private Promise contractPromiss;
    private LoadingDialog2 mLoadingDialog;
    /**
     * The activity the current dialog was built for. showLoading compares against it to decide
     * whether to rebuild the dialog.
     */
    private Activity mLoadingActivity;

    public WeldeVoSystemModule(ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
        // Registering here makes this module receive activity results in this React context, which
        // is why onActivityResult filters by request code.
        this.reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void setOrientation(String params) {
        Log.i(TAG, "setOrientation " + params);
        Orientation entry = new Gson().fromJson(params, Orientation.class);
        if (entry != null) {
            int orientationType = entry.getType();
            PagerBean pager = NavigationManager.getInstance().peek();
            if (pager != null) {
                Extras extras = pager.getExtras();
                // Extras are created when the page has none and set back on the page, so the
                // setting is kept with the page.
                if (extras == null) {
                    extras = new Extras();
                }
                extras.setOrientationType(orientationType);
                pager.setExtras(extras);
            }
            // Type 1 requests landscape. Any other value requests portrait, including 0, which is
            // what a missing JSON field yields.
            if (orientationType == 1) {
                setLandScope(true);
            } else {
                setLandScope(false);
            }
        }
    }

    @ReactMethod
    public void setBackGesture(String params) {
        Log.i(TAG, "setBackGesture " + params);
        BackGesture gesture = new Gson().fromJson(params, BackGesture.class);
        if (gesture != null) {
            PagerBean pager = NavigationManager.getInstance().peek();
            if (pager != null) {
                Extras extras = pager.getExtras();
                if (extras == null) {
                    extras = new Extras();
                }
                extras.setBackGestureDisabled(gesture.isDisabled());
                pager.setExtras(extras);
            }
        }
    }

    /**
     * Acts on the top page's own activity. It calls setRequestedOrientation only when the current
     * orientation differs, e.g. a screen already in portrait is left alone when false is passed.
     */
    void setLandScope(boolean isLandScop) {
        PagerBean pager = NavigationManager.getInstance().peek();
        if (pager != null) {
            Activity activity = pager.getActivity();
            if (activity != null) {
                int curOrientation = activity.getResources().getConfiguration().orientation;
                if (isLandScop) {
                    if (curOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    if (curOrientation != Configuration.ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }
    }

    @ReactMethod
    public void openScan(String params, final Promise promise) {
        scanPromiss = promise;
        Intent intent = new Intent();
        intent.setAction("com.weldevo.scanActivity");
        // This request code selects the scan branch in onActivityResult.
        reactContext.startActivityForResult(intent, 10085, new Bundle());
    }

    @ReactMethod
    public void openContact(final Promise promise) {
        contractPromiss = promise;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The phone item type makes the picker return a single phone-number row, so the result URI
        // points at that row.
        intent.setType("vnd.android.cursor.item/phone_v2");//数据类型字符串
        reactContext.startActivityForResult(intent, 10086, new Bundle());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 10085) {
            // A picker closed without a result returns no data. The promise is then rejected with
            // code CANCELLED instead of being left pending.
            if (data == null || data.getExtras() == null) {
                if (scanPromiss != null) {
                    scanPromiss.reject("CANCELLED", "No scan result");
                }
                return;
            }
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Reads the text under RESULT_STRING and resolves with a JSON string holding
                    // code 200 and that text under data, not with an object.
                    String result = bundle.getString("RESULT_STRING");
                    ScanResult scanResult = new ScanResult();
                    scanResult.setCode(200);
                    Scan scan = new Scan();
                    scan.setResult(result);
                    scanResult.setData(scan);
                    String json = new Gson().toJson(scanResult);
                    if (scanPromiss != null) {
                        scanPromiss.resolve(json);
                    }
                }
            }
        } else if (requestCode == 10086) {
            if (data == null || data.getData() == null) {
                if (contractPromiss != null) {
                    contractPromiss.reject("CANCELLED", "No contact selected");
                }
                return;
            }
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    handlePhoneContacts(uri);
                }
            }
        }
    }

    /**
     * Loads the picked row on the calling thread, since loadInBackground is called directly, and
     * reads name and number from the first row. It always resolves with a one-item list: an empty
     * or null cursor still yields one Contract with null name and phone.
     */
    private void handlePhoneContacts(Uri uri) {
        Contract contract = new Contract();
        String name = null;
        String phone = null;
        CursorLoader cursorLoader = new CursorLoader(reactContext,
                uri, null, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                //取得联系人名字
                int nameFieldColumnIndex = cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME);
                name = cursor.getString(nameFieldColumnIndex);
                //取得联系人的电话号码
                phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                //将数据传递给contract对象
                contract.setName(name);
                contract.setPhone(phone);
            }
            cursor.close();
        }
        ContractResult contractResult = new ContractResult();
        contractResult.setCode(200);
        List<Contract> data = new ArrayList<>();
        data.add(contract);
        contractResult.setData(data);
        String json = new Gson().toJson(contractResult);
        if (contractPromiss != null) {
            contractPromiss.resolve(json);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @ReactMethod
    public void toast(String params) {
        ToastInfo info = new Gson().fromJson(params, ToastInfo.class);
        // The message comes from the JSON's message field and is shown for the short duration.
        Toast.makeText(reactContext, info.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @ReactMethod
    public void showLoading(String params) {
        Activity activity = getCurrentActivity();
        if (mLoadingDialog==null || mLoadingActivity != activity){
            // Bound to the current activity and rebuilt when that activity changes.
            mLoadingActivity = activity;
            mLoadingDialog = new LoadingDialog2(activity);
        }
        // show is called even when the dialog is already visible.
        mLoadingDialog.show();
    }

    @ReactMethod
    public void hideLoading(String params) {
        // Dismisses only a visible dialog. The dialog object is kept, so the next showLoading on
        // the same activity reuses it.
        if (mLoadingDialog!=null&&mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public String getName() {
        return "WeldeVoSystem";
    }
}
