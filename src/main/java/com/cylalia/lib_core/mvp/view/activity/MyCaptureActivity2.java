/*
 * Scans codes with the camera through CaptureHelper, or decodes a code from an image picked from
 * the gallery. The activity lifecycle and touch events are forwarded to the helper. Both sources
 * finish the activity through returnResult, which always reports RESULT_OK. The extras tell a
 * decoded text (RESULT_TYPE 1) apart from an empty result (RESULT_TYPE 0).
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.ViewIds;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;

import com.king.zxing.ViewfinderView;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.LogUtils;

import com.cylalia.lib_core.base.BasePresenter2;

import com.king.zxing.util.CodeUtils;

/**
 * Scan screen. A result reaches the caller through returnResult, either from onResultCallback or from an image
 * picked from the album.
 */
public class MyCaptureActivity2 extends BaseActivity implements OnCaptureCallback {
    private CaptureHelper captureHelper;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private TextView albumButton;
    private ImageButton backButton;
    private RelativeLayout lightLayout;
    private RadioButton lightButton;
    private String photoPath;

    private final String TAG = MyCaptureActivity2.class.getSimpleName();

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_my_capture;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The helper takes surfaceView, viewfinderView and lightButton as they are when this runs,
        // so initEvent must already have found them. Scanning continues after a result, vibrates,
        // uses the whole preview, and does not look for vertical or inverted-luminance codes.
        captureHelper = new CaptureHelper(this, surfaceView, viewfinderView, lightButton);
        captureHelper.setOnCaptureCallback(this);
        captureHelper.onCreate();
        captureHelper.vibrate(true)
                .fullScreenScan(true)
                .supportVerticalCode(false)
                .supportLuminanceInvert(false)
                .continuousScan(true);
    }

    @Override
    protected void initEvent() {
        surfaceView = findViewById(ViewIds.surfaceView);
        viewfinderView = findViewById(ViewIds.viewfinderView);
        backButton = findViewById(ViewIds.ib_back);
        albumButton = findViewById(ViewIds.tv_album);
        lightLayout = findViewById(ViewIds.rl_light);
        lightButton = findViewById(ViewIds.iv_light);

        backButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        lightLayout.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * A null or empty result still finishes with RESULT_OK, so callers must check RESULT_TYPE
     * instead of the result code.
     */
    public void returnResult(String result) {
        if (result != null && !result.isEmpty()) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("RESULT_TYPE", 1);
            bundle.putString("RESULT_STRING", result);
            resultIntent.putExtras(bundle);
            this.setResult(Activity.RESULT_OK, resultIntent);
            this.finish();
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("RESULT_TYPE", 0);
            bundle.putString("RESULT_STRING", "");
            resultIntent.putExtras(bundle);
            this.setResult(Activity.RESULT_OK, resultIntent);
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log(TAG, "request code = " + requestCode + "result Code = " + resultCode);

        // Request code 100 matches the gallery pick started in onClick. The image path is read
        // from the MediaStore data column, and the cursor is closed in finally even if reading
        // fails.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    LogUtils.log(TAG, "scan ok");
                    //获取图片url
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        LogUtils.log(TAG, "selectedImage not null");
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        if (c != null) {
                            try {
                                if (c.moveToFirst()) {
                                    int columnIndex = c.getColumnIndex(filePathColumn[0]);
                                    String picturePath = columnIndex >= 0 ? c.getString(columnIndex) : null;
                                    if (picturePath != null) {
                                        photoPath = new String(picturePath);
                                        LogUtils.log(TAG, "photo_path = " + photoPath);
                                    }
                                }
                            } finally {
                                c.close();
                            }
                        }
                    }
                    // photoPath is a field, so if this query gives no path, the path from an
                    // earlier pick is decoded instead. A failed decode reaches returnResult as an
                    // empty result.
                    if (photoPath != null) {
                        String result = CodeUtils.parseCode(photoPath);
                        returnResult(result);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        LogUtils.d(TAG, "id = " + view.getId());
        int id = view.getId();
        if (id == ViewIds.ib_back) {
            finish();
        } else if (id == ViewIds.tv_album) {
            Intent innerIntent = new Intent(Intent.ACTION_PICK);
            innerIntent.setType("image/*");
            this.startActivityForResult(innerIntent, 100);  //两个参数，一个是intent,一个是requsetcode
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureHelper.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureHelper.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees each touch first, and the event is then passed on to the default
        // handling.
        captureHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Returning true tells CaptureHelper the result has been handled here. This path finishes the
     * activity even though continuous scanning is enabled.
     */
    @Override
    public boolean onResultCallback(String result) {
        returnResult(result);
        return true;
    }
}
