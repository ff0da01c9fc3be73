// Stand-in for the kathline barcode library (com.kathline.barcode, not served): a code ZXing read
// in a camera frame, as what ML Kit's Barcode is built from; its points turned with the frame.
package com.kathline.barcode;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

class ZxingBarcodeSource implements BarcodeSource {
    private final Result result;
    private final Point[] corners;
    private final Rect box;

    ZxingBarcodeSource(Result result, int width, int height, int rotation) {
        this.result = result;
        ResultPoint[] points = result.getResultPoints() != null ? result.getResultPoints() : new ResultPoint[0];
        corners = new Point[points.length];
        Rect bounds = null;
        for (int i = 0; i < points.length; i++) {
            int x = Math.round(points[i].getX());
            int y = Math.round(points[i].getY());
            Point p;
            if (rotation == 90) {
                p = new Point(height - y, x);
            } else if (rotation == 180) {
                p = new Point(width - x, height - y);
            } else if (rotation == 270) {
                p = new Point(y, width - x);
            } else {
                p = new Point(x, y);
            }
            corners[i] = p;
            if (bounds == null) {
                bounds = new Rect(p.x, p.y, p.x, p.y);
            } else {
                bounds.union(p.x, p.y);
            }
        }
        box = bounds;
    }

    @Override
    public int getFormat() {
        BarcodeFormat format = result.getBarcodeFormat();
        switch (format) {
            case QR_CODE:
                return Barcode.FORMAT_QR_CODE;
            case AZTEC:
                return Barcode.FORMAT_AZTEC;
            case DATA_MATRIX:
                return Barcode.FORMAT_DATA_MATRIX;
            case PDF_417:
                return Barcode.FORMAT_PDF417;
            case CODE_128:
                return Barcode.FORMAT_CODE_128;
            case CODE_39:
                return Barcode.FORMAT_CODE_39;
            case CODE_93:
                return Barcode.FORMAT_CODE_93;
            case CODABAR:
                return Barcode.FORMAT_CODABAR;
            case EAN_13:
                return Barcode.FORMAT_EAN_13;
            case EAN_8:
                return Barcode.FORMAT_EAN_8;
            case ITF:
                return Barcode.FORMAT_ITF;
            case UPC_A:
                return Barcode.FORMAT_UPC_A;
            case UPC_E:
                return Barcode.FORMAT_UPC_E;
            default:
                return Barcode.FORMAT_UNKNOWN;
        }
    }

    @Override
    public int getValueType() {
        String text = result.getText();
        // Only URL or text is reported, chosen by an http or https prefix, whereas ML Kit also
        // reports types such as contact, email, phone or Wi-Fi.
        return text != null && (text.startsWith("http://") || text.startsWith("https://")) ? Barcode.TYPE_URL : Barcode.TYPE_TEXT;
    }

    @Override
    public Rect getBoundingBox() {
        return box;
    }

    /**
     * This and the other structured getters always give null here, whereas ML Kit fills the one
     * that matches the value type it reports.
     */
    @Override
    public Barcode.CalendarEvent getCalendarEvent() {
        return null;
    }

    @Override
    public Barcode.ContactInfo getContactInfo() {
        return null;
    }

    @Override
    public Barcode.DriverLicense getDriverLicense() {
        return null;
    }

    @Override
    public Barcode.Email getEmail() {
        return null;
    }

    @Override
    public Barcode.GeoPoint getGeoPoint() {
        return null;
    }

    @Override
    public Barcode.Phone getPhone() {
        return null;
    }

    @Override
    public Barcode.Sms getSms() {
        return null;
    }

    @Override
    public Barcode.UrlBookmark getUrl() {
        // Null even when getValueType says URL, unlike ML Kit, which gives a UrlBookmark for URL
        // codes.
        return null;
    }

    @Override
    public Barcode.WiFi getWifi() {
        return null;
    }

    @Override
    public String getDisplayValue() {
        return result.getText();
    }

    @Override
    public String getRawValue() {
        return result.getText();
    }

    @Override
    public byte[] getRawBytes() {
        return result.getRawBytes();
    }

    @Override
    public Point[] getCornerPoints() {
        return corners;
    }
}
