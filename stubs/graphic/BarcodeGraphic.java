// Stand-in for the kathline barcode library's barcode graphic (not served): one found code on the
// overlay: its outline and an icon at its centre; a tap on it goes to the click listener.
package graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.kathline.barcode.GraphicOverlay;

public class BarcodeGraphic extends GraphicOverlay.Graphic {

    public interface BarcodeClickListener {
        void onBarcodeClick(Barcode barcode);
    }

    private final Barcode barcode;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private Bitmap icon;
    private BarcodeClickListener listener;

    public BarcodeGraphic(GraphicOverlay overlay, Barcode barcode) {
        super(overlay);
        this.barcode = barcode;
        outlinePaint.setColor(Color.GREEN);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4f);
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setOnClickListener(BarcodeClickListener listener) {
        this.listener = listener;
    }

    /** The code's outline in view coordinates; empty when the code has no bounding box. */
    private RectF viewBounds() {
        Rect box = barcode.getBoundingBox();
        if (box == null) {
            bounds.setEmpty();
        } else {
            bounds.set(translateX(box.left), translateY(box.top), translateX(box.right), translateY(box.bottom));
        }
        return bounds;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rect = viewBounds();
        if (rect.isEmpty()) {
            return;
        }
        canvas.drawRect(rect, outlinePaint);
        if (icon != null) {
            canvas.drawBitmap(icon, rect.centerX() - icon.getWidth() / 2f, rect.centerY() - icon.getHeight() / 2f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || listener == null) {
            return false;
        }
        if (viewBounds().contains(event.getX(), event.getY())) {
            listener.onBarcodeClick(barcode);
            return true;
        }
        return false;
    }
}
