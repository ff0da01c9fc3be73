/*
 * Reads a barcode either from the live camera through MLKit or from a gallery image, then returns
 * its text to the calling screen and closes. Camera detections reach processBarcodes. That method
 * finishes at once when there is a single code, and otherwise draws tappable graphics and waits
 * for a tap. A gallery pick comes back in onActivityResult, which resolves the image to a file
 * path, decodes it with QRCodeEncoder and finishes. Every finishing path passes through
 * setResultAndFinish, which reports RESULT_TYPE and RESULT_STRING. initData reads the preview and
 * overlay fields that initEvent assigns, so initEvent has to run first for MLKit to get real
 * views.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.ViewIds;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.kathline.barcode.CameraSourcePreview;
import com.kathline.barcode.GraphicOverlay;
import com.kathline.barcode.MLKit;
import com.kathline.barcode.ViewfinderView;
import com.kathline.barcode.FrameMetadata;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.LogUtils;

import com.cylalia.lib_core.base.BasePresenter2;

import java.nio.ByteBuffer;
import java.util.List;

import imaging.ByteBufferBitmaps;

import qrcode.QRCodeEncoder;
import graphic.BarcodeGraphic;

public class MyQRCaptureActivity extends BaseActivity {

    private final String TAG = "MyQRCaptureActivity";
    private ConstraintLayout previewBox;
    private CameraSourcePreview cameraPreview;
    private ImageButton backButton;
    private TextView albumButton;
    private ViewfinderView viewfinder;
    private GraphicOverlay graphicOverlay;
    /**
     * Created in initData and used again in processBarcodes to play feedback, so a scan callback
     * needs it to be set.
     */
    private MLKit mlKit;

    /**
     * Request code for the gallery pick. The parameter of onActivityResult has the same name, so
     * the field is reached there as this.requestCode.
     */
    final int requestCode = 1111;
    private String photoPath;

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_my_qr_capture;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // cameraPreview and graphicOverlay are fields assigned in initEvent; if this runs before
        // initEvent they are still null here.
        mlKit = new MLKit(this, cameraPreview, graphicOverlay);
        mlKit.setPlayBeepAndVibrate(true, false);

        //扫描条码对象
        BarcodeScannerOptions options = new BarcodeScannerOptions
                .Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE,Barcode.FORMAT_AZTEC)
                .build();
         mlKit.setBarcodeFormats(null);

         // Each scan result goes through processBarcodes. Errors reported to onFail are ignored, and
         // the screen stays open.
         mlKit.setOnScanListener(new MLKit.OnScanListener() {
             @Override
             public void onSuccess(List barcodes, GraphicOverlay graphicOverlay, InputImage image) {
                 deliverBarcodes(MyQRCaptureActivity.this, barcodes, graphicOverlay, image);
             }

             @Override
             public void onFail(int code, Exception e) {

             }
         });
    }

    @Override
    protected void initEvent() {
        previewBox = findViewById(ViewIds.preview_box);
        cameraPreview = findViewById(ViewIds.preview_view);
        backButton = findViewById(ViewIds.ib_back);
        albumButton = findViewById(ViewIds.tv_album);
        viewfinder = findViewById(ViewIds.viewfinderView);
        graphicOverlay = findViewById(ViewIds.graphic_overlay);


        // The activity itself is the listener, and onClick tells the two buttons apart by view id.
        backButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);


    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = null;
        // Only a successful pick made with this screen's request code is handled; a cancelled pick
        // leaves the screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
               LogUtils.verbose(TAG,"scan ok");
                Uri selectedImage = data.getData();
                if (null != selectedImage) {
                   LogUtils.verbose(TAG,"selectedImage not null");
                    // The MediaStore DATA column holds the file path behind the content URI, which
                    // the decoder below needs because it takes a path, not a URI.
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    Cursor c = this.getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                    if (null != c) {
                        try {
                            int columnIndex = c.getColumnIndex(filePathColumns[0]);
                            // moveToFirst fails on an empty cursor, and getColumnIndex returns -1
                            // when the column is missing; in either case photoPath keeps its
                            // earlier value.
                            if (c.moveToFirst() && columnIndex >= 0) {
                                photoPath = c.getString(columnIndex);
                            }
                           LogUtils.verbose(TAG,"photo_path = " + photoPath);
                        } finally {
                            // Closed in finally so the cursor is released even when reading the
                            // row throws.
                            c.close();
                        }
                    }
                }
                // With no path the screen stays open and returns nothing. When decoding gives null
                // or empty text, setResultAndFinish still finishes, with RESULT_TYPE 0.
                if (null != photoPath) {
                    result = QRCodeEncoder.decodeQrCode(photoPath);

                    setResultAndFinish(result);
                }
            }
        }
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        LogUtils.d(TAG,"id = "+v.getId());
        // Back finishes without setting a result here. Album opens a picker for any image type,
        // whose answer returns to onActivityResult under requestCode.
        if (v.getId() == ViewIds.ib_back) {
            finish();
        } else if (v.getId() == ViewIds.tv_album) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Static entry used by the barcode click listener to reach handleResult.
     */
    static void deliverResult(MyQRCaptureActivity activity, String result) {
        activity.handleResult(result);
    }

    /**
     * Static bridge from the scan listener to processBarcodes, with the activity passed
     * explicitly.
     */
    static void deliverBarcodes(MyQRCaptureActivity activity, List barcodes,GraphicOverlay graphicOverlay,InputImage image) {
        activity.processBarcodes(barcodes,graphicOverlay,image);
    }

    private void handleResult(String barcodeValue) {
        setResultAndFinish(barcodeValue);
    }

    /**
     * Handles the detections of one camera frame. It first puts the frame on the overlay as a
     * bitmap. It then finishes with the only code, or lets the user tap one of several, or takes
     * the first code when there is no overlay to draw on.
     */
    private void processBarcodes(List barcodes, GraphicOverlay graphicOverlay, InputImage image) {
        if (barcodes.isEmpty()) {
            return;
        }

        Bitmap bitmap = null;
        // A frame may arrive as a raw byte buffer, which ByteBufferBitmaps needs width, height and
        // rotation to turn into a bitmap; otherwise the image's own bitmap is used.
        ByteBuffer buffer = image.getByteBuffer();
        if (buffer != null) {
            FrameMetadata.Builder builder = new FrameMetadata.Builder();
            builder.setWidth(image.getWidth())
                    .setHeight(image.getHeight())
                    .setRotation(image.getRotationDegrees());
            bitmap = ByteBufferBitmaps.toBitmap(buffer, builder.build());
        } else {
            bitmap = image.getBitmapInternal();
        }

        if(bitmap != null && graphicOverlay != null){

            // Added before any barcode graphic of this frame.
            graphicOverlay.add(new com.kathline.barcode.CameraImageGraphic(graphicOverlay, bitmap));
        }



        // A single code is returned at once. setResultAndFinish calls setResult again, so the
        // caller receives that later intent with RESULT_TYPE and RESULT_STRING.
        if (barcodes.size() == 1) {
            Barcode barcode = (Barcode) barcodes.get(0);
            Intent intent = new Intent();
            intent.putExtra("result", barcode.getRawValue());
            setResult(RESULT_OK, intent);
            handleResult(barcode.getRawValue());
        } else {
            // With several codes, each one gets a clickable graphic with the launcher icon, and
            // the screen stays open until one is tapped. For example, three codes add three
            // graphics and nothing finishes yet.
            if (graphicOverlay != null) {
                for (int i = 0; i < barcodes.size(); i++) {
                    Barcode barcode = (Barcode) barcodes.get(i);
                    BarcodeGraphic barcodeGraphic = new BarcodeGraphic(graphicOverlay, barcode);
                    barcodeGraphic.setIcon(BitmapFactory.decodeResource(getResources(), MipmapRes.ic_launcher));
                    barcodeGraphic.setOnClickListener(new BarcodeGraphic.BarcodeClickListener() {

                        @Override
                        public void onBarcodeClick(Barcode barcode) {
                            Intent intent = new Intent();
                            intent.putExtra("result", barcode.getRawValue());
                            setResult(RESULT_OK, intent);
                            deliverResult(MyQRCaptureActivity.this, barcode.getRawValue());
                        }
                    });
                    graphicOverlay.add(barcodeGraphic);
                }
            } else {
                // Without an overlay there is nothing to tap, so the first code in the list is
                // used.
                Barcode barcode = (Barcode) barcodes.get(0);
                Intent intent = new Intent();
                intent.putExtra("result", barcode.getRawValue());
                setResult(RESULT_OK, intent);
                handleResult(barcode.getRawValue());
            }
        }

        // The list is non-empty here because of the early return, so feedback plays for every
        // frame with detections, including while several codes wait for a tap.
        if (barcodes.size() > 0) {
            mlKit.playBeepAndVibrate();
        }
    }

    /**
     * 设置result并关闭activity
     *
     */
    public void setResultAndFinish(String result) {
        // Both branches report RESULT_OK and finish, and RESULT_TYPE tells whether text was found.
        // Null or empty input gives 0 with an empty RESULT_STRING; "abc" gives 1 with "abc".
        if (result == null || result.isEmpty()) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("RESULT_TYPE", 0);
            bundle.putString("RESULT_STRING", "");
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("RESULT_TYPE", 1);
            bundle.putString("RESULT_STRING", result);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }
}
