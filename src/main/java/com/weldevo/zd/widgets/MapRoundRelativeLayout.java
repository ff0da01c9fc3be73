/*
 * Relative layout that clips its children to a rounded rectangle. The radius comes from the first
 * styleable attribute, and dispatchDraw rebuilds the rounded path from the measured size on every
 * pass before the children draw inside it.
 */
package com.weldevo.zd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.weldevo.zd.R;

public class MapRoundRelativeLayout extends RelativeLayout {
    /**
     * Corner radius in pixels: 20 when the layout is built without attributes, otherwise the
     * attribute value, or 30 if the attribute is absent.
     */
    private float radius = 20;
    private Path path;

    public MapRoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MapRoundRelativeLayout);
            radius = ta.getDimension(0, 30f);
            ta.recycle();
        }
        path = new Path();
    }

    public MapRoundRelativeLayout(Context context) {
        this(context, null);
    }

    public MapRoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only what super.dispatchDraw paints, the children, is clipped, because the layout's own
     * background is drawn before this method runs. The draw filter adds anti-aliasing and bitmap
     * filtering to every paint used on this canvas.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), radius, radius, Path.Direction.CW);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // From API 28, clip ops other than INTERSECT and DIFFERENCE are rejected, so an explicit
        // op is passed only below it.
        if (Build.VERSION.SDK_INT >= 28) {
            canvas.clipPath(path);
        } else {
            canvas.clipPath(path, Region.Op.INTERSECT);
        }
        super.dispatchDraw(canvas);
    }
}
