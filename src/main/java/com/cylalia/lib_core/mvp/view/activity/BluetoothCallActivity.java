/*
 * Shows a help screen for Bluetooth calling: initEvent sets the toolbar title and loads an image
 * chosen by the app language, while initData does nothing.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;

import com.cylalia.lib_core.base.BasePresenter;

public class BluetoothCallActivity extends BaseActivity {
    /**
     * Starts the screen with no extras, since nothing here reads the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BluetoothCallActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_bluetooth_call;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        setToolbarTitle(getString(StringResourceIds.string_bluetooth_call));
        ImageView imageView = findViewById(ViewIds.iv_gif);
        // Only "zh" and "tr" have their own image. Any other result falls back to the English one,
        // null included, because the literal is the receiver of equals.
        String language = NumberUtils.getLanguage();
        if ("zh".equals(language)) {
            ImageLoader.with(context).loadImage(DrawableRes.android_bluetoothcall_cn_theme0, imageView);
        } else if ("tr".equals(language)) {
            ImageLoader.with(context).loadImage(DrawableRes.android_bluetoothcall_tr_theme0, imageView);
        } else {
            ImageLoader.with(context).loadImage(DrawableRes.android_bluetoothcall_en_theme0, imageView);
        }
    }
}
