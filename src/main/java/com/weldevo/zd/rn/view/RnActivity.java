/*
 * Hosts a React Native screen whose page name, id, parameters and orientation come from the shared
 * NavigationManager. onCreate lets the content draw under a transparent status bar, then getData
 * reads the current pager, pushes this activity onto the navigation stack and requests an
 * orientation; onDestroy pops it again. getLaunchOptions reads the pager and parameters again and
 * packs them, with fixed app settings, into the Bundle handed to the React component. The page
 * fields are static, so the newest instance overwrites what earlier ones stored.
 */
package com.weldevo.zd.rn.view;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.reactlibrary.navigation.NavigationManager;
import com.reactlibrary.navigation.module.Extras;
import com.reactlibrary.navigation.module.PagerBean;
import com.weldevo.zd.R;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.rn.preload.PreLoadReactActivity;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.LanguageUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RnActivity extends PreLoadReactActivity {
  private static final String TAG = RnActivity.class.getSimpleName();

  /**
   * Static and shared by every instance; the last call to getData or getLaunchOptions decides its
   * value, and it may be null.
   */
  public static JSONObject params;
  public static String pageID = "";
  public static String pageName = "";
  /**
   * Reset to false at the start of each getData and read by onBackPressed, so it reflects the most
   * recently created screen.
   */
  public static boolean disableBack;
  /**
   * Only the value 1 selects landscape in getData; 0 or any other value selects portrait.
   */
  public int orientation = 0;

  private PagerBean pagerBean;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Together with the transparent status bar colour below, this lets the page draw edge to edge
    // under the status bar.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    getWindow().setStatusBarColor(Color.TRANSPARENT);
    getData();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Balances the push made in getData.
    NavigationManager.getInstance().pop();
  }

  /**
   * When the pager is null, pageName and pageID keep the values of an earlier screen and
   * orientation stays 0, so portrait is requested.
   */
  public void getData() {
    disableBack = false;
    pagerBean = NavigationManager.getInstance().getPager();
    if (pagerBean != null) {
      pageName = pagerBean.getPageName();
      pageID = pagerBean.getPageId();
      final Extras extras = pagerBean.getExtras();
      if (extras != null) {
        orientation = extras.getOrientationType();
        disableBack = extras.isBackGestureDisabled();
      }
    }
    params = NavigationManager.getInstance().getParams();
    Log.i(TAG, "pageName = " + pageName + " pageID = " + pageID + "params = " + params);
    // The push happens even if pagerBean is null.
    NavigationManager.getInstance().push(pagerBean, this);
    int nowOrientation = getResources().getConfiguration().orientation;

    // Example: orientation 0 on a device reporting landscape requests portrait; orientation 1
    // requests landscape unless the current configuration is undefined.
    if (orientation == 1) {
      if (nowOrientation != Configuration.ORIENTATION_UNDEFINED) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
    } else {
      if (nowOrientation != Configuration.ORIENTATION_PORTRAIT) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    }
  }

  @Override
  protected String getMainComponentName() {
    // Must match the component name registered on the JavaScript side, or no screen is rendered.
    return "weldeVo";
  }

  /**
   * The result holds bizName, pageName, pageId, an appConfig sub-bundle and, only when params is
   * non-null, a params sub-bundle.
   */
  @Override protected Bundle getLaunchOptions() {

    //其他参数
    pagerBean = NavigationManager.getInstance().getPager();
    if (pagerBean != null) {
      pageName = pagerBean.getPageName();
      pageID = pagerBean.getPageId();
    }
    Bundle bundle = new Bundle();
    bundle.putString("bizName", "wear");
    bundle.putString("pageName", pageName);
    bundle.putString("pageId", pageID);
    Bundle hybridBundle = new Bundle();
    hybridBundle.putString("vc", "1.2.2");
    hybridBundle.putString("env", "release");
    hybridBundle.putInt("userId", UserOperationManager.get().getUid());
    String language = LanguageUtils.getLanguage(this);
    LogUtil.d(TAG, "language = " + language);
    hybridBundle.putString("language", language);
    // The app_theme string must parse as an integer, otherwise NumberFormatException escapes this
    // method.
    hybridBundle.putInt("theme", Integer.parseInt(getString(R.string.app_theme)));
    bundle.putBundle("appConfig", hybridBundle);
    //业务参数
    params = NavigationManager.getInstance().getParams();
    if (params != null) {
      Log.i(TAG, "params = " + params.toString());
      Bundle paramsBundle = new Bundle();
      // A nested JSONObject becomes a nested Bundle only one level deep: its own values go through
      // parseObj, which has no JSONObject branch, so deeper objects are just logged and dropped.
      Iterator<String> keys = params.keys();
      for (Iterator<String> it = keys; it.hasNext(); ) {
        String key = it.next();
        try {

          Object obj = params.get(key);
          if (obj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) obj;
            Bundle bundle2 = new Bundle();
            Iterator<String> keys1 = jsonObject.keys();
            for (Iterator<String> it1 = keys1; it1.hasNext(); ) {
              String key1 = it1.next();
              parseObj(bundle2, key1, jsonObject.get(key1));
            }
            paramsBundle.putBundle(key, bundle2);
          } else if (obj instanceof JSONArray) {
            // top-level arrays are skipped
          } else {
            parseObj(paramsBundle, key, obj);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      bundle.putBundle("params", paramsBundle);
    } else {
      Log.i(TAG, "params is null");
    }
    return bundle;
  }

  /**
   * Picks the Bundle setter by runtime type; values matching no branch, such as Long or a
   * JSONObject, are only logged and not stored.
   */
  private void parseObj(Bundle bundle, String key, Object obj) {
    Log.i(TAG, "key = " + key + " obj = " + obj.toString());
    if (obj instanceof String) {
      bundle.putString(key, obj.toString());
    } else if (obj instanceof Boolean) {
      bundle.putBoolean(key, (Boolean) obj);
    } else if (obj instanceof Integer) {
      bundle.putInt(key, (Integer) obj);
    } else if (obj instanceof Float) {
      bundle.putFloat(key, (Float) obj);
    } else if (obj instanceof Double) {
      bundle.putDouble(key, (double) obj);
    } else if (obj instanceof String[]) {
      bundle.putStringArray(key, (String[]) obj);
    } else if (obj instanceof int[]) {
      Log.i(TAG, "is int []");
      bundle.putIntArray(key, (int[]) obj);
    } else if (obj instanceof float[]) {
      bundle.putFloatArray(key, (float[]) obj);
    } else if (obj instanceof double[]) {
      bundle.putDoubleArray(key, (double[]) obj);
    } else if (obj instanceof JSONArray) {
      JSONArray mJSONArray = (JSONArray) obj;
      int[] ints = new int[mJSONArray.length()];
      try {
        for (int i = 0; i < mJSONArray.length(); i++) {
          ints[i] = mJSONArray.getInt(i);
        }
        bundle.putIntArray(key, ints);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      Log.i(TAG, "not know" + obj.getClass());
    }
  }

  @Override
  public void onBackPressed() {
    // While back is disabled the press is swallowed and the screen stays open.
    if (!disableBack) {
      super.onBackPressed();
    }
  }
}
