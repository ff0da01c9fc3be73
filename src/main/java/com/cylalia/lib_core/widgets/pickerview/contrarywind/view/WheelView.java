/*
 * Draws an adapter's items as text rows centred on the current item and turns vertical drags into
 * item changes. onDraw places each row at its offset from currentItem plus dragOffset.
 * onTouchEvent adds the finger's movement to dragOffset. Each time the offset passes half a row,
 * currentItem moves by one and a row is taken off the offset, so the offset stays within half a
 * row. Release resets the offset to zero without animation. indexAt wraps indexes when cyclic and
 * returns -1 for an empty adapter.
 */
package com.cylalia.lib_core.widgets.pickerview.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cylalia.lib_core.adapter.WheelArrayAdapter;

/**
 * A picker wheel drawn in code: seven rows, the middle one (between two divider lines) is the
 * current item. Dragging moves the rows; on release the nearest row snaps to the middle. With
 * cyclic set the values wrap around.
 */
public class WheelView extends View {

    private static final int VISIBLE = 7;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelArrayAdapter adapter;
    private int currentItem;
    private boolean cyclic = true;
    /**
     * The row height is the centre text size times this value; setLineSpacingMultiplier keeps it
     * at 1 or more.
     */
    private float lineSpacingMultiplier = 1.6f;
    /**
     * Pixel shift of all rows from their resting place during a drag; a positive value moves rows
     * down.
     */
    private float dragOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text sizes use the scaled density, so they follow the user's font scale.
        float sp = context.getResources().getDisplayMetrics().scaledDensity;
        centerPaint.setTextSize(18 * sp);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextSize(16 * sp);
        outPaint.setColor(Color.GRAY);
        outPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(WheelArrayAdapter adapter) {
        this.adapter = adapter;
        // With an empty adapter the upper bound is -1, and the outer max turns the result into 0.
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        requestLayout();
        invalidate();
    }

    public WheelArrayAdapter getAdapter() {
        return adapter;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        currentItem = Math.max(0, Math.min(item, Math.max(0, count() - 1)));
        dragOffset = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        outPaint.setColor(color);
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = Math.max(1f, multiplier);
        requestLayout();
        invalidate();
    }

    private float rowHeight() {
        return centerPaint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At 18 sp with a scaled density of 2, a row is 36 × 1.6 = 57.6 px, so the wanted height
        // is 403 px.
        int h = resolveSize((int) (rowHeight() * VISIBLE), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    /** The index shown at the given row offset from the current item; -1 when there is none. */
    private int indexAt(int offset) {
        int n = count();
        if (n == 0) return -1;
        int i = currentItem + offset;
        // The double modulo keeps negative indexes in range. With 10 items, current item 0 and
        // offset -1, it gives 9.
        if (cyclic) return ((i % n) + n) % n;
        return i >= 0 && i < n ? i : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float middle = getHeight() / 2f;
        float cx = getWidth() / 2f;
        // k runs from -4 to 4, one row beyond the seven on each side, so a row sliding in during a
        // drag is already drawn.
        for (int k = -VISIBLE / 2 - 1; k <= VISIBLE / 2 + 1; k++) {
            int index = indexAt(k);
            if (index < 0) continue;
            float y = middle + k * row + dragOffset;
            // The row lying within half a row of the middle gets the centre style, so the
            // highlight moves with the drag.
            Paint paint = Math.abs(y - middle) < row / 2 ? centerPaint : outPaint;
            // Ascent is negative, so this shifts the baseline to centre the glyphs vertically on
            // y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), cx, baseline, paint);
        }
        // The two lines mark the top and bottom of the centre row.
        canvas.drawLine(0, middle - row / 2, getWidth(), middle - row / 2, dividerPaint);
        canvas.drawLine(0, middle + row / 2, getWidth(), middle + row / 2, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when there are no items, so touches go to other views.
        if (count() == 0) return false;
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Whole rows dragged past move the current item.
                while (dragOffset > row / 2) {
                    // Dragging down brings earlier items to the middle. With a 57.6 px row, an
                    // offset of 40 passes 28.8, so the item steps back by one and the offset
                    // becomes -17.6. At the start of a non-cyclic list, the offset is held at half
                    // a row.
                    if (!step(-1)) { dragOffset = Math.min(dragOffset, row / 2); break; }
                    dragOffset -= row;
                }
                while (dragOffset < -row / 2) {
                    // Dragging up works the same way toward later items, with the offset held at
                    // minus half a row at the end.
                    if (!step(1)) { dragOffset = Math.max(dragOffset, -row / 2); break; }
                    dragOffset += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The steps have already set the current item, so dropping the offset shows that
                // item in the middle.
                dragOffset = 0;
                invalidate();
                // Reports the gesture as a click, which accessibility services expect from a view
                // that handles touches.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the current item by delta rows; false at the end of a non-cyclic list. */
    private boolean step(int delta) {
        // Reuses indexAt, so a step wraps around when the wheel is cyclic.
        int next = indexAt(delta);
        if (next < 0) return false;
        currentItem = next;
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
