// Stand-in for the kathline barcode library (com.kathline.barcode, not served): scans codes live
// from the back camera. The frames are read with ZXing (ML Kit's scanner needs Play services
// classes that are not served) and each code found is handed on as an ML Kit Barcode, placed in
// the upright frame. It follows the activity's lifecycle: the camera opens on resume (when the
// camera permission is granted) and is released on pause. Codes found in a frame go to the
// listener with the overlay (cleared, set to the frame's size) and the frame; analysis then
// pauses until the next resume, so that the codes stay put for a tap.
package com.kathline.barcode;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.view.Surface;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.google.mlkit.common.internal.CommonComponentRegistrar;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MLKit {

    /** What a scan found, or why it failed (2: the camera can't be used). */
    public interface OnScanListener {
        void onSuccess(List<Barcode> barcodes, GraphicOverlay graphicOverlay, InputImage image);

        void onFail(int code, Exception e);
    }

    private final FragmentActivity activity;
    private final CameraSourcePreview preview;
    private final GraphicOverlay graphicOverlay;
    private BarcodeScannerOptions options;
    private ExecutorService decoder;
    private OnScanListener onScanListener;
    private boolean playBeep = true;
    private boolean vibrate = true;
    private Camera camera;
    private int rotation;
    private boolean analysing;
    private boolean frameInFlight;

    public MLKit(FragmentActivity activity, CameraSourcePreview preview, GraphicOverlay graphicOverlay) {
        this.activity = activity;
        this.preview = preview;
        this.graphicOverlay = graphicOverlay;
        // ML Kit's runtime, which its InputImage needs, started with the registrars that ML Kit's
        // manifest names (its init provider's work; this project's manifest lists no provider of it)
        MlKitContext.initializeIfNeeded(activity.getApplicationContext(),
                Arrays.asList(new CommonComponentRegistrar(), new VisionCommonRegistrar()));
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                startCamera();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                stopCamera();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                if (decoder != null) {
                    decoder.shutdownNow();
                    decoder = null;
                }
            }
        });
    }

    public void setOnScanListener(OnScanListener listener) {
        onScanListener = listener;
    }

    /**
     * The code formats looked for; null: all. ML Kit keeps the formats of its options to itself, so
     * the reader here looks for every format ZXing reads either way.
     */
    public void setBarcodeFormats(BarcodeScannerOptions options) {
        this.options = options;
    }

    /** Whether a scan that finds codes beeps, and whether it vibrates. */
    public void setPlayBeepAndVibrate(boolean playBeep, boolean vibrate) {
        this.playBeep = playBeep;
        this.vibrate = vibrate;
    }

    public void playBeepAndVibrate() {
        if (playBeep) {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
    }

    private void startCamera() {
        if (camera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            fail(2, new SecurityException("camera permission not granted"));
            return;
        }
        try {
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            rotation = (info.orientation - displayDegrees() + 360) % 360;
            camera.setDisplayOrientation(rotation);
            analysing = true;
            camera.setPreviewCallback(this::onFrame);
            if (preview != null) {
                preview.start(camera);
            }
        } catch (RuntimeException e) {
            stopCamera();
            fail(2, e);
        }
    }

    private void stopCamera() {
        analysing = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            if (preview != null) {
                preview.stop();
            }
            camera.release();
            camera = null;
        }
    }

    private int displayDegrees() {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void onFrame(byte[] data, Camera cam) {
        if (!analysing || frameInFlight || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        InputImage image = InputImage.fromByteArray(data, size.width, size.height, rotation, InputImage.IMAGE_FORMAT_NV21);
        frameInFlight = true;
        if (decoder == null) {
            decoder = Executors.newSingleThreadExecutor();
        }
        int frameRotation = rotation;
        decoder.execute(() -> {
            List<Barcode> barcodes = decode(data, size.width, size.height, frameRotation);
            activity.runOnUiThread(() -> {
                frameInFlight = false;
                if (!analysing || barcodes.isEmpty()) {
                    return;
                }
                analysing = false;
                if (graphicOverlay != null) {
                    graphicOverlay.clear();
                    boolean upright = frameRotation == 90 || frameRotation == 270;
                    graphicOverlay.setImageSourceInfo(upright ? size.height : size.width, upright ? size.width : size.height);
                }
                if (onScanListener != null) {
                    onScanListener.onSuccess(barcodes, graphicOverlay, image);
                }
            });
        });
    }

    /** The codes in an NV21 frame, placed in the frame turned upright by rotation degrees. */
    static List<Barcode> decode(byte[] nv21, int width, int height, int rotation) {
        List<Barcode> barcodes = new ArrayList<>();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints)) {
                barcodes.add(new Barcode(new ZxingBarcodeSource(result, width, height, rotation)));
            }
        } catch (NotFoundException e) {
            // no code in this frame
        }
        return barcodes;
    }

    private void fail(int code, Exception e) {
        if (onScanListener != null) {
            onScanListener.onFail(code, e);
        }
    }
}
