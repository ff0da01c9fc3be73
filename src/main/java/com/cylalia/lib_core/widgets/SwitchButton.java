/*
 * Draws a pill-shaped on/off switch of a fixed 52 by 30 dp at the right padding edge of the view
 * and flips it on tap. The click listener set in the constructor toggles the checked flag, asks
 * for a redraw and then notifies the listener, while setChecked only changes the flag and redraws.
 * onDraw reads the flag on each pass to pick the track colour and the end the thumb sits at.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn at the end of its area: a rounded track (green when on, grey when off)
 * with a round thumb. A tap toggles it and tells the listener; setChecked changes it quietly.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton buttonView, boolean isChecked);
    }

    private static final int ON_COLOR = Color.parseColor("#FF4CAF50");
    private static final int OFF_COLOR = Color.parseColor("#FFBDBDBD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Pixels per dp, read once and used to size the track and thumb in both measuring and drawing.
     */
    private final float density;
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
        // The state flips before the listener runs, so the listener receives the new value.
        setOnClickListener(v -> {
            checked = !checked;
            invalidate();
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        });
    }

    public void setChecked(boolean checked) {
        // Skips the redraw when the state is unchanged; the listener is never called from here.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 52 by 30 dp plus padding, and resolveSize lets the parent's spec win. At
        // density 3 the wanted width is 156 px plus padding unless an exact size is given.
        int w = resolveSize((int) (52 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float tw = 52 * density;
        float th = 30 * density;
        float right = getWidth() - getPaddingRight();
        float top = (getHeight() - th) / 2f;
        // The track keeps its dp size whatever the view size. It sits flush with the right padding
        // edge and is centred vertically, so any extra width stays empty on the left.
        track.set(right - tw, top, right, top + th);
        paint.setColor(checked ? ON_COLOR : OFF_COLOR);
        // A corner radius of half the height rounds both ends into semicircles.
        canvas.drawRoundRect(track, th / 2, th / 2, paint);
        // At density 2 the track is 60 px high, so the thumb radius is 30 - 6 = 24 px, which
        // leaves a 3 dp ring of track around it.
        float r = th / 2 - 3 * density;
        // The thumb centre sits half a track height in from the end, so the thumb is concentric
        // with that end's semicircle.
        float cx = checked ? track.right - th / 2 : track.left + th / 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), r, paint);
    }
}
