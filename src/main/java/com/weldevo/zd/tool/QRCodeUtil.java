/*
 * Decodes the text of a barcode found in a Bitmap using ZXing. The public method wraps the
 * bitmap's ARGB pixels in a luminance source binarized by HybridBinarizer. A two-pass helper then
 * decodes with default settings and, if that yields nothing, retries the same reader and bitmap
 * with TRY_HARDER and PURE_BARCODE hints. Null means neither pass found text.
 */
package com.weldevo.zd.tool;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.LinkedHashMap;
import java.util.Map;

public class QRCodeUtil {

    private QRCodeUtil(){
        throw new IllegalStateException("Utility class!");
    }

    public static String parseQRCodeText(Bitmap sourceBitmap) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // There is one int per pixel, and with offset 0 and stride equal to width, getPixels fills
        // the rows in order.
        int[] pixels = new int[width * height];
        // 1、获得图片的像素数组
        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // 2、创建RGBLuminanceSource
        RGBLuminanceSource source = new RGBLuminanceSource(width, height,
                pixels);
        // 3、创建二元位图
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        // 4、创建多格式读取器
        MultiFormatReader reader = new MultiFormatReader();

        return parseQRCodeText(reader, binaryBitmap);
    }

    private static String parseQRCodeText(MultiFormatReader reader,
            BinaryBitmap bitmap) {
        String text =  parseQRCodeText(reader, bitmap, null);
        // A null or empty first result triggers the slower hinted pass, where PURE_BARCODE assumes
        // the image holds only the code.
        if(TextUtils.isEmpty(text)) {
            Map<DecodeHintType, Object> hints = new LinkedHashMap<DecodeHintType, Object>();
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            text = parseQRCodeText(reader, bitmap, hints);
        }
        return text;
    }

    private static String parseQRCodeText(MultiFormatReader reader,
            BinaryBitmap bitmap, Map<DecodeHintType, Object> hints) {
        String text = null;
        try {
            Result rawResult = null;
            if (hints != null) {
                rawResult = reader.decode(bitmap, hints);
            } else {
                rawResult = reader.decode(bitmap);
            }
            // When no code is found, decode throws and the exception is caught below, so null
            // covers both failure and empty text.
            if (rawResult != null && !TextUtils.isEmpty(rawResult.getText())) {
                text = rawResult.getText();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }


}
