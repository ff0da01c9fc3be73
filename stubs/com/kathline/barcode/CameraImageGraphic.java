// Stand-in for the kathline barcode library (com.kathline.barcode, not served): the analysed frame
// itself drawn on the overlay, so that what was found stays in view.
package com.kathline.barcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class CameraImageGraphic extends GraphicOverlay.Graphic {
    private final Bitmap bitmap;

    public CameraImageGraphic(GraphicOverlay overlay, Bitmap bitmap) {
        super(overlay);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, getTransformationMatrix(), null);
    }
}
