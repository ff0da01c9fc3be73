/*
 * Scans a QR or bar code and returns its text to the calling activity. The code comes either live
 * from the camera through CaptureHelper or from an image picked from the gallery. initData builds
 * the helper over the views bound in initView, and the activity forwards its lifecycle and touch
 * callbacks to it. Both paths end in parseResult, which always sets RESULT_OK and finishes.
 * Success carries RESULT_TYPE 1 with the text; failure carries RESULT_TYPE 0 with an empty string.
 */
package com.weldevo.zd.mvp.view.activity;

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
import com.king.zxing.util.CodeUtils;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseActivity;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.tool.LogUtil;

public class MyCaptureActivity2 extends BaseActivity implements OnCaptureCallback {

    /**
     * Request code for the gallery pick; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE_SCAN_GALLERY = 100;
    private final String TAG = "MyCaptureActivity2";
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private RadioButton iv_light;
    private ImageButton ib_back;
    private RelativeLayout rl_light;

    /**
     * File path of the last picked image, read from MediaStore; as a field, it stays set across
     * later picks.
     */
    private String photo_path;

    private TextView tv_album;

    private CaptureHelper mCaptureHelper;

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_capture;
    }

    @Override
    protected void initView() {
        // 绑定
        surfaceView = findViewById(R.id.surfaceView);
        viewfinderView = findViewById(R.id.viewfinderView);
        iv_light = findViewById(R.id.iv_light);
        ib_back = findViewById(R.id.ib_back);
        rl_light = findViewById(R.id.rl_light);
        tv_album = findViewById(R.id.tv_album);

        // 监听
        ib_back.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        rl_light.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mCaptureHelper = new CaptureHelper(this, surfaceView, viewfinderView, iv_light);
        mCaptureHelper.setOnCaptureCallback(this);
        // The helper's onCreate runs here, and onResume, onPause and onDestroy reach it through
        // the activity's own callbacks below.
        mCaptureHelper.onCreate();
        mCaptureHelper.vibrate(true)
                .fullScreenScan(true)//全屏扫码
                .supportVerticalCode(true)// 支持扫垂直条码，建议有此需求时才使用。
                .supportLuminanceInvert(true) //是否支持识别反色码（黑白反色的二维码），增加识别率，稍微降低识别速度
                .continuousScan(true); //是否开启连扫
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCaptureHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptureHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCaptureHelper.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch goes to the helper first, then to the default handling, whose result is
        // returned.
        mCaptureHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        LogUtil.d(TAG, "id = " + v.getId());
        switch (v.getId()) {
            case R.id.tv_album:
                //从相册中找到二维码
                Intent innerIntent = new Intent(Intent.ACTION_PICK);
                // The picked image comes back to onActivityResult under REQUEST_CODE_SCAN_GALLERY.
                innerIntent.setType("image/*");
                startActivityForResult(innerIntent, REQUEST_CODE_SCAN_GALLERY);
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "request code = " + requestCode + "result Code = " + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN_GALLERY) {
                LogUtil.i(TAG, "scan ok");
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    LogUtil.i(TAG, "selectedImage not null");
                    // The MediaStore DATA column supplies the file path that CodeUtils.parseCode
                    // reads.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn,
                            null, null, null);

                    if (cursor != null) {
                        try {
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            // If the provider lacks that column, the path is null and is skipped.
                            String picturePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                            if (picturePath != null) {
                                photo_path = new String(picturePath);
                                LogUtil.i(TAG, "photo_path = " + photo_path);
                            }
                        } finally {
                            // Closed in finally so the cursor is released even if reading it
                            // throws.
                            cursor.close();
                        }
                    }
                }

                if (photo_path != null) {
                    // A failed decode passes null, which parseResult reports as RESULT_TYPE 0.
                    parseResult(CodeUtils.parseCode(photo_path));
                }
            }
        }
    }

    @Override
    public boolean onResultCallback(String result) {
        parseResult(result);
        return true;
    }

    /**
     * Callers read RESULT_TYPE and RESULT_STRING from the extras; the result code is RESULT_OK in
     * both branches.
     */
    public void parseResult(String result) {
        if (result != null && !result.isEmpty()) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("RESULT_TYPE", 1);
            bundle.putString("RESULT_STRING", result);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
            this.finish();
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("RESULT_TYPE", 0);
            bundle.putString("RESULT_STRING", "");
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
            this.finish();
        }
    }

    @Override
    public boolean isUseToolbar() {
        // No toolbar is used; the layout's own ib_back button closes the screen.
        return false;
    }
}
