/*
 * Unlike ZXingLite's helper, this one offers no pinch zoom, ignores its viewfinder view and never
 * returns a result to the calling activity itself; frames are read only after onCreate has made
 * the worker.
 */
package com.king.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for ZXingLite 1.x's capture helper, on the served ZXing core: opens the back camera
 * while the screen is resumed, shows its preview in the SurfaceView and reads each frame with
 * ZXing on a thread of its own; a code found is handed to the callback on the main thread (with
 * a vibration when asked). The light view switches the torch. Without the camera permission
 * nothing is opened.
 */
public class CaptureHelper {
    private final Activity activity;
    private final SurfaceView surfaceView;
    private final View lightView;
    private OnCaptureCallback callback;
    private boolean vibrate;
    private boolean fullScreenScan;
    private boolean supportVerticalCode;
    private boolean supportLuminanceInvert;
    private boolean continuousScan;
    private Camera camera;
    private ExecutorService decoder;
    private volatile boolean decoding;
    private boolean torch;

    /**
     * The viewfinder view is ignored here; the square read is two thirds of the frame's shorter
     * side, centred, unlike ZXingLite, which keeps the view and draws through it.
     */
    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View lightView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.lightView = lightView;
    }

    public void setOnCaptureCallback(OnCaptureCallback callback) {
        this.callback = callback;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /** Reads the whole frame rather than the viewfinder square only. */
    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
        return this;
    }

    /** Also tries the frame turned by 90 degrees (codes held upright). */
    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        this.supportVerticalCode = supportVerticalCode;
        return this;
    }

    /** Also tries the inverted frame (light codes on dark). */
    public CaptureHelper supportLuminanceInvert(boolean supportLuminanceInvert) {
        this.supportLuminanceInvert = supportLuminanceInvert;
        return this;
    }

    /** Keeps scanning after a result that the callback did not take. */
    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    public void onCreate() {
        decoder = Executors.newSingleThreadExecutor();
        if (lightView != null) {
            lightView.setOnClickListener(v -> switchTorch(!torch));
        }
    }

    public void onResume() {
        if (camera != null
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setDisplayOrientation(90);
            if (surfaceView != null) {
                camera.setPreviewDisplay(surfaceView.getHolder());
            }
            camera.setPreviewCallback(this::onFrame);
            camera.startPreview();
            decoding = true;
        } catch (IOException | RuntimeException e) {
            release();
        }
    }

    public void onPause() {
        release();
    }

    public void onDestroy() {
        release();
        if (decoder != null) {
            decoder.shutdownNow();
        }
    }

    /**
     * Only a finger lift is handled, with a single autofocus; ZXingLite's helper also zooms on a
     * pinch when zoom is enabled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (camera != null && event.getAction() == MotionEvent.ACTION_UP) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                // focus not supported
            }
            return true;
        }
        return false;
    }

    private void switchTorch(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            torch = on;
            lightView.setSelected(on);
        } catch (RuntimeException e) {
            // no torch
        }
    }

    private void release() {
        decoding = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void onFrame(byte[] data, Camera cam) {
        if (!decoding || data == null || decoder == null) {
            return;
        }
        decoding = false;
        Camera.Size size = cam.getParameters().getPreviewSize();
        decoder.execute(() -> {
            String text = decode(data, size.width, size.height);
            activity.runOnUiThread(() -> onDecoded(text));
        });
    }

    private void onDecoded(String text) {
        if (camera == null) {
            return;
        }
        if (text == null) {
            decoding = true;
            return;
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
        // A result the callback does not take only stops scanning here (unless continuous),
        // whereas ZXingLite hands it back to the calling activity with setResult and finishes that
        // activity.
        boolean handled = callback != null && callback.onResultCallback(text);
        decoding = !handled && continuousScan;
    }

    private String decode(byte[] nv21, int width, int height) {
        int side = Math.min(width, height) * 2 / 3;
        LuminanceSource source = fullScreenScan
                ? new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false)
                : new PlanarYUVLuminanceSource(nv21, width, height, (width - side) / 2, (height - side) / 2, side, side, false);
        Result result = read(source);
        if (result == null && supportVerticalCode && source.isRotateSupported()) {
            result = read(source.rotateCounterClockwise());
        }
        if (result == null && supportLuminanceInvert) {
            result = read(source.invert());
        }
        return result == null ? null : result.getText();
    }

    private static Result read(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
