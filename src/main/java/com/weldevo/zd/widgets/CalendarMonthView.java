/*
 * Renders day cells for the haibin CalendarView month grid. The base MonthView calls these hooks
 * for each cell with the cell's top-left x and y. The hooks draw a selection rectangle, a marker
 * dot, the day number and the lunar text, using the base class's cell size and paints. The
 * marker's style depends on the day's scheme string, which is compared against the TYPE constants.
 */
package com.weldevo.zd.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class CalendarMonthView extends MonthView {

    /**
     * These are scheme strings that callers attach to calendar days; of them, only TYPE_PREDICTION
     * changes the drawing here, giving a hollow ring instead of a filled dot.
     */
    public final static String TYPE_OVULATION = "ovulation";//排卵日
    public final static String TYPE_SAFETY = "safety"; //安全日
    public final static String TYPE_MENSTRUATION = "menstruation";  //月经日
    public final static String TYPE_PREDICTION ="prediction"; //预测日

    private Paint mPointPaint = new Paint();
    private Paint mHollowCirclePaint = new Paint();

    private int mPadding;
    private float mPointRadius;


    public CalendarMonthView(Context context) {
        super(context);

        // Both values are 4 dp in pixels. mPadding insets the selection rectangle, and three times
        // mPadding sets how far above the cell bottom the marker sits.
        mPadding = dipToPx(context, 4);
        mPointRadius = dipToPx(context, 4);

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);

        mHollowCirclePaint.setAntiAlias(true);
        mHollowCirclePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is 5 raw pixels and is not converted from dp, so the ring looks thinner
        // on denser screens.
        mHollowCirclePaint.setStrokeWidth(5);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        //可自定义选中日期的背景

        float endX = x + mItemWidth - mPadding;
        // The rectangle is inset by mPadding on the left and right and by 2 px at the top and
        // bottom of the cell.
        float startX = x + mPadding;
        float startY = y + 2;
        float endY = y + mItemHeight - 2;
        canvas.drawRect(startX, startY, endX, endY, mSelectedPaint);

        return true;
    }


    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

        //可自定义标记样式

        if (TYPE_PREDICTION.equals(calendar.getScheme())) {
            //预测日
            mHollowCirclePaint.setColor(calendar.getSchemeColor());
            // The marker is centred horizontally and placed 3*mPadding above the cell bottom; for
            // example, a 60 px tall cell with 11 px padding puts it 27 px below y. Each call
            // resets the shared paint's colour to the day's scheme colour.
            canvas.drawCircle(x + mItemWidth /2, y + mItemHeight - mPadding*3, mPointRadius, mHollowCirclePaint);
        } else {
            //其他
            mPointPaint.setColor(calendar.getSchemeColor());
            canvas.drawCircle(x + mItemWidth /2, y + mItemHeight - mPadding*3, mPointRadius, mPointPaint);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;
        // The day number is lifted by a sixth of the cell height and the lunar text is dropped by
        // a tenth, both measured from y before mTextBaseLine is added; in a 60 px cell the lunar
        // text sits 16 px below the day number.
        int cy = y - mItemHeight / 6;
        int top = y + mItemHeight / 10;

        String text = String.valueOf(calendar.getDay());

        // Paint priority: today's paint wins over the current-month paint, and every other day
        // uses the other-month paint.
        canvas.drawText(text, cx, cy + mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ?  mCurMonthTextPaint : mOtherMonthTextPaint);


        String lunar = calendar.getLunar();

        //农历
        canvas.drawText(lunar, cx, top + mTextBaseLine, mCurMonthLunarTextPaint);
    }

    private static int dipToPx(Context context, float dpi) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 4 dp at density
        // 2.75 gives 11.0 + 0.5, which truncates to 11.
        return (int) (dpi * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
