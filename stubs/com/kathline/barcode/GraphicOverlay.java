// Stand-in for the kathline barcode library (com.kathline.barcode, not served): a view drawn over
// the camera preview that holds graphics in the coordinates of the analysed frame and scales them
// to the view (centre crop, like the preview); touches go to the graphics, the last added first.
package com.kathline.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraphicOverlay extends View {
    private final List<Graphic> graphics = new ArrayList<>();
    private final Matrix transformation = new Matrix();
    private int imageWidth;
    private int imageHeight;
    private float scaleFactor = 1f;
    private float offsetX;
    private float offsetY;

    /** Something drawn over the preview, placed in frame coordinates. */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** A touch on the overlay in view coordinates; true when this graphic took it. */
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }

        /** A length in frame pixels as view pixels. */
        public float scale(float imagePixel) {
            return imagePixel * overlay.scaleFactor;
        }

        public float translateX(float x) {
            return scale(x) - overlay.offsetX;
        }

        public float translateY(float y) {
            return scale(y) - overlay.offsetY;
        }

        /** Frame coordinates to view coordinates. */
        public Matrix getTransformationMatrix() {
            return overlay.transformation;
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context) {
        this(context, null);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(Graphic graphic) {
        synchronized (graphics) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(Graphic graphic) {
        synchronized (graphics) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    public void clear() {
        synchronized (graphics) {
            graphics.clear();
        }
        postInvalidate();
    }

    /** The size of the frames (upright) the graphics are placed in. */
    public void setImageSourceInfo(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        updateTransformation();
        postInvalidate();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransformation();
    }

    private void updateTransformation() {
        if (imageWidth <= 0 || imageHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        scaleFactor = Math.max((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        offsetX = (imageWidth * scaleFactor - getWidth()) / 2f;
        offsetY = (imageHeight * scaleFactor - getHeight()) / 2f;
        transformation.reset();
        transformation.setScale(scaleFactor, scaleFactor);
        transformation.postTranslate(-offsetX, -offsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Graphic> copy;
        synchronized (graphics) {
            copy = new ArrayList<>(graphics);
        }
        for (Graphic graphic : copy) {
            graphic.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Graphic> copy;
        synchronized (graphics) {
            copy = new ArrayList<>(graphics);
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            if (copy.get(i).onTouchEvent(event)) {
                return true;
            }
        }
        // a gesture on the graphics is followed to its end, where they take the tap
        return (event.getAction() == MotionEvent.ACTION_DOWN && !copy.isEmpty()) || super.onTouchEvent(event);
    }
}
