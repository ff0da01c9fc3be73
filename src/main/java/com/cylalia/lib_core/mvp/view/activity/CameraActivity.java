/*
 * Runs the android.hardware.Camera API behind a SurfaceView: the surface callbacks open and close
 * the camera, and switching sides closes it and reopens it on the same holder. The shutter button
 * and a "take_photo" event both go through takePicture, and the takingPicture flag allows one
 * capture at a time. The JPEG callback clears the flag, writes the bytes to a timestamped file and
 * restarts the preview, which stops after each capture.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.tool.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remote shutter: the phone's camera preview, a shutter and a front/back switch. The watch's
 * "take_photo" message takes a picture as the shutter does. Photos are saved as JPEG files in the
 * app's pictures folder.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = "CameraActivity";

    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Passed to Camera.open as the camera id. It starts at the back-facing constant and the switch
     * button flips it between that and the front-facing one.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Set by takePicture and cleared when its JPEG callback runs. closeCamera also clears it, so a
     * reopened camera is not left blocked.
     */
    private boolean takingPicture;

    public static void start(Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_camera;
    }

    @Override
    protected void initEvent() {
        surfaceView = findViewById(ViewIds.surfaceView);
        surfaceView.getHolder().addCallback(this);
        findViewById(ViewIds.iv_take_photo).setOnClickListener(this);
        findViewById(ViewIds.iv_switch_camera).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.camera));
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == ViewIds.iv_take_photo) {
            takePicture();
        } else if (v.getId() == ViewIds.iv_switch_camera) {
            // The old camera is released before the other side is opened on the same surface
            // holder.
            cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            closeCamera();
            openCamera(surfaceView.getHolder());
        }
    }

    /**
     * While this screen is open the watch's shutter takes a picture here; other messages go to
     * the base class.
     */
    @Override
    public void onMessageEvent(EventMessage messageEvent) {
        if (messageEvent != null && "take_photo".equals(messageEvent.getName())) {
            takePicture();
            return;
        }
        super.onMessageEvent(messageEvent);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera whenever the surface goes away; surfaceCreated opens it again when
        // the surface returns.
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        // Closing here too covers the case where the surface was not destroyed first. closeCamera
        // does nothing when camera is already null.
        closeCamera();
        super.onDestroy();
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            // If any step fails, the partly opened camera is released and camera stays null, so
            // takePicture and closeCamera then do nothing.
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            LogUtils.error(TAG, "open camera: " + e);
            if (camera != null) {
                camera.release();
            }
            camera = null;
            showMessage(getString(StringResourceIds.open_camera_fail));
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        takingPicture = false;
    }

    /** One picture at a time; a shutter press while one is being taken is ignored. */
    private void takePicture() {
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        // Only the JPEG callback is passed; the shutter and raw callbacks are null.
        camera.takePicture(null, null, (data, cam) -> {
            takingPicture = false;
            savePicture(data);
            cam.startPreview();
        });
    }

    private void savePicture(byte[] data) {
        // Prefers app-specific external storage, falling back to a Pictures folder under internal
        // files when getExternalFilesDir returns null.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            showMessage(getString(StringResourceIds.save_fail));
            return;
        }
        // Names follow IMG_yyyyMMdd_HHmmss_SSS.jpg, so two shots in the same second still differ;
        // Locale.ENGLISH keeps the digits ASCII.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date()) + ".jpg";
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // A null buffer is written as an empty file.
            out.write(data == null ? new byte[0] : data);
            showMessage(getString(StringResourceIds.take_photo_success));
        } catch (IOException e) {
            LogUtils.error(TAG, "save picture: " + e);
            showMessage(getString(StringResourceIds.save_fail));
        }
    }
}
