/*
 * Draws an area chart with a gradient fill and a stroked line, and lets a touch drag select one
 * point. Data enters through setValue, where x is an "H:MM" clock time, or through setSpeed,
 * setCalorieValue and setClimbValue, where x is a number. setData first derives the value range,
 * the x range and the x-axis labels. setBaseValue then copies the list and posts computeScale,
 * initPoints and invalidate to the UI thread, so points are built after the view has a size.
 * onDraw strokes the points list, and onTouchEvent moves selectedIndex through that same list.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MathUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pixel layout depends on the view size cached in onSizeChanged and the text heights measured
 * in initPaints. The points list always starts with one extra point at plotLeft, so a point index
 * is one more than the index of its value.
 */
public class LChartView extends View {

    private static final String TAG = "LChartView";

    /**
     * These are instance constants with constant initializers, so Java accepts them as switch case
     * labels; mode picks how x text is parsed and how labels are written.
     */
    private final int MODE_VALUE = 0, MODE_CALORIE = 1, MODE_SPEED = 2, MODE_CLIMB = 3;
    private int mode = MODE_VALUE;

    /**
     * Defaults are replaced in the constructor. xRange starts at 1440, the minutes in a day, which
     * matches the default clock labels and timeToX.
     */
    private float plotLeft = 100, rightPadding = 100, rightMargin = 30, xRange = 24 * 60;

    private int gradientStartColor, gradientEndColor;
    private int lineColor;

    private Path fillPath, linePath, cursorPath, gridPath, axisPath, midPath;

    /**
     * Holds a private copy of the last data list; drawSelection reads its entries at selectedIndex
     * - 1.
     */
    private List values;
    /**
     * Pixel positions built by initPoints, including the leading point at plotLeft; cleared before
     * each new data set.
     */
    private List<ChartPoint> points = new ArrayList<>();
    /**
     * Scratch list that drawSelection refills from points on each draw that shows the cursor.
     */
    private List<ChartPoint> displayPoints;
    private List<ChartPoint> extraPoints = new ArrayList<>();
    /**
     * valueRange is the denominator of yScale in computeScale, so setData keeps it above zero by
     * widening equal minimum and maximum values.
     */
    private float viewWidth, viewHeight, plotHeight,
            plotWidth, xScale, yScale, minValue = 0, yLabelWidth = 100, maxValue = 200,
            valueRange = maxValue - minValue, bottomTextHeight;
    /**
     * X-axis labels drawn under the plot; setData replaces them with the output of
     * buildAxisLabels.
     */
    private String[] yLabels = {"00:00", "06:00", "12:00", "18:00", "24:00"};
    private String[] defaultLabels = {"1", "2"};
    /**
     * Up to this many x labels are made, and large x ranges are rounded up to a multiple of
     * tickCount - 1 so the labels land on whole steps.
     */
    private final int tickCount = 8;

    private Paint topTextPaint, linePaint, fillPaint, accentPaint, pointPaint,
            cursorPaint, bottomLabelPaint, gridPaint, midDashPaint, unitPaint;
    /**
     * labelGap separates the top text from the plot top; topTextMargin is the fixed base used for
     * the right-side value labels.
     */
    private float labelGap, topTextMargin;
    //上下文字之间的间隔
    private float gapBottomText2Text;
    /**
     * Distance from the view bottom to the baseline of the bottom labels; it is also subtracted
     * from the plot height.
     */
    private float bottomGap;
    private float topTextHeight;

    /**
     * Index into points, not into values; 0 is the leading point at plotLeft, which has no value
     * of its own.
     */
    private int selectedIndex = 0;
    private boolean showCursor = false;

    /**
     * X position the current drag is measured from; it snaps to the selected point's x after each
     * step so each step needs a fresh full gap.
     */
    private float touchAnchorX = 0;

    /**
     * Dimensions are set before paints, and initPaints then overwrites yLabelWidth with the
     * measured text width.
     */
    public LChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
        initPaints(context, attrs);

    }

    private void drawLabels(Canvas canvas) {
        for (int i = 0; i < yLabels.length; i++) {
            String text = yLabels[i];
            // Labels are spaced evenly from plotLeft to plotLeft + plotWidth, e.g. 5 labels over
            // 800 px fall every 200 px, so the first and last sit on the plot edges.
            float x = plotLeft + plotWidth / (yLabels.length - 1) * i;
            canvas.drawText(text, x, (viewHeight - bottomGap), bottomLabelPaint);
        }

    }

    /**
     * Draws three horizontal lines across the plot, plus the right-side value and unit labels for
     * the current mode.
     */
    private void drawGridLines(Canvas canvas){
        //网格线
        gridPath.reset();
        midPath.reset();
        axisPath.reset();
        //^绘制每格横线
        float tickValue = (float) MathUtils.div(maxValue - minValue, 2f, 2);//每格的值
        // The grid line sits tickValue * yScale below the plot top, which puts it at the value
        // maxValue - tickValue. The right end viewWidth - rightMargin - yLabelWidth - rightPadding
        // equals plotLeft + plotWidth as computeScale defines it.
        gridPath.moveTo(plotLeft, topTextHeight + labelGap + yScale * tickValue);
        gridPath.lineTo(viewWidth - rightMargin - yLabelWidth - rightPadding, topTextHeight + labelGap + yScale * tickValue);
        // This line marks the plot bottom, where the fill path closes, and uses the finer dash
        // paint.
        midPath.moveTo(plotLeft, topTextHeight + labelGap + plotHeight);
        midPath.lineTo(viewWidth - rightMargin - yLabelWidth - rightPadding, topTextHeight + labelGap + plotHeight);
        // This line marks the plot top, which is the y of maxValue.
        axisPath.moveTo(plotLeft, topTextHeight + labelGap);
        axisPath.lineTo(viewWidth - rightMargin - yLabelWidth - rightPadding, topTextHeight + labelGap);
        canvas.drawPath(gridPath, gridPaint);
        canvas.drawPath(midPath, midDashPaint);
        canvas.drawPath(axisPath, gridPaint);

        switch (mode){
            case MODE_CALORIE:
                canvas.drawText(getResources().getString(R.string.string_minute_unit), viewWidth - rightMargin - yLabelWidth / 2f,
                        viewHeight - bottomGap, unitPaint);
            case MODE_CLIMB:
                canvas.drawText(getResources().getString(R.string.string_minute_unit), viewWidth - rightMargin - yLabelWidth / 2f,
                        viewHeight - bottomGap, unitPaint);
            case MODE_VALUE:
                // The upper label shows the value at the grid line and the lower one shows
                // maxValue at the plot top, both rounded to two places and centered in the right
                // label column.
                canvas.drawText(NumberUtils.round(maxValue-tickValue, 2)+"", viewWidth - rightMargin - yLabelWidth / 2f,
                        topTextMargin + yScale * tickValue + (topTextHeight) / 2, unitPaint);
                canvas.drawText(NumberUtils.round(maxValue, 2)+"", viewWidth - rightMargin - yLabelWidth / 2f,
                        topTextMargin + (topTextHeight) / 2, unitPaint);
                canvas.drawText(getResources().getString(R.string.string_minute_unit), viewWidth - rightMargin - yLabelWidth / 2f,
                        viewHeight - bottomGap, unitPaint);
                break;
            case MODE_SPEED:
                // Speed values are split into value / 60 and value % 60 before formatting with '
                // and '' marks, e.g. 330 gives 5.5 and 30.
                String maxText = MathUtils.format(maxValue / 60f)+"'"+MathUtils.format(maxValue % 60f)+"''";
                String tickText = MathUtils.format((maxValue - tickValue) / 60f)+"'"+MathUtils.format((maxValue - tickValue) % 60f)+"''";
                canvas.drawText(tickText, viewWidth - rightMargin - yLabelWidth / 2f,
                        topTextMargin + yScale * tickValue + topTextHeight / 2, unitPaint);
                canvas.drawText(maxText, viewWidth - rightMargin - yLabelWidth / 2f,
                        topTextMargin + topTextHeight / 2, unitPaint);
                canvas.drawText(getResources().getString(R.string.string_distance_unit), viewWidth - rightMargin - yLabelWidth / 2f,
                        viewHeight - bottomGap, unitPaint);
                break;
        }
        LogUtils.d(TAG, "onDraw: linePosY="+ tickValue);
    }

    /**
     * @param values Y轴的值
     * @Description 用于设置底部文字, 针对时间数据和非时间数据，对X轴下面的文字显示
     */
    private String[] buildAxisLabels(List values, float maxValue) {
        // The argument is the x range, not a value maximum. With 21 the first branch gives 8
        // labels in steps of ceil(21 / 7) = 3: 0, 3, … 21.
        String[] labels;
        if (maxValue > tickCount - 1) {
            labels = new String[tickCount];
            for (int i = 0; i < tickCount; i++) {
                labels[i] = (int) (i * Math.ceil(maxValue / (tickCount - 1))) + "";
            }
        } else if (values.size() == 1) {
            labels = new String[2];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = "" + i * Math.ceil(maxValue);
            }

        } else {
            // Otherwise there is one label per whole unit from 0 up to ceil(range), e.g. range 3
            // gives "0" through "3".
            labels = new String[1 + (int) Math.ceil(maxValue)];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = i + "";
            }
        }

        return labels;
    }

    /**
     * Returns an index into points for the point whose x is nearest touchX, and points are
     * expected in rising x order. The search is a bisection over that order.
     */
    private int findNearestIndex(List<ChartPoint> points, float touchX) {
        //二等分查找法
        int left = 0, mid = 0;
        // Empty, null and single-point lists give 0; two points are compared directly by distance.
        if (points == null || points.size() == 0 || points.size() == 1)
            return 0;
        else if (points.size() == 2) {
            if (Math.abs(points.get(0).getX() - touchX) > Math.abs(points.get(1).getX() - touchX)){
                return 1;
            }else {
                return 0;
            }
        } else {
            // Touches past either end clamp to the last or the first index, so the bisection only
            // runs for x inside the range.
            if (touchX > points.get(points.size() - 1).getX()) {
                return points.size() - 1;
            } else if (touchX < points.get(0).getX()) {
                return 0;
            } else {
                int right = points.size() - 1;
                mid = right / 2;

                while (points.get(mid).getX() != touchX) {
                    if (points.get(mid).getX() > touchX) {
                        right = mid - 1;
                    } else if (points.get(mid).getX() < touchX) {
                        left++;
                    }
                    // When the bounds cross, the neighbour on the other side of touchX is taken if
                    // it is closer than mid.
                    if (left > right) {
                        if (points.get(mid).getX() < touchX) {
                            if (touchX - points.get(mid).getX() > (points.get(mid + 1).getX() - touchX))
                                return mid + 1;
                        } else if (points.get(mid).getX() > touchX) {
                            if ((points.get(mid).getX() - touchX) > (touchX - points.get(mid - 1).getX()))
                                return mid - 1;
                        }
                        break;
                    }
                    mid = (right + left) / 2;
                }
            }
        }
        return mid;
    }

    /**
     * Numeric x text becomes pixels from plotLeft. Secondary 0.5 is stored as "0.5", giving
     * plotLeft + 0.5 * xScale; text that is not a number makes Float.valueOf throw
     * NumberFormatException.
     */
    private float valueToX(String text) {
        float textTime = Float.valueOf(text);
        return textTime * (xScale) + plotLeft;
    }

    /**
     * Clock text "H:MM" becomes minutes past midnight, e.g. "13:10" is 790, so with the default
     * 1440-minute range the point sits 790/1440 of the way across the plot.
     */
    private float timeToX(String text) {
        // Text without a colon maps to 0, the view's left edge rather than plotLeft.
        if (!text.contains(":"))
            return 0;
        String[] times = text.split(":");
        int textTime = Integer.valueOf(times[0]) * 60 + Integer.valueOf(times[1]);
        return xScale * (textTime) + plotLeft;
    }


    private void initPaints(Context context, @Nullable AttributeSet attrs) {
        LogUtils.d(TAG, "initPaint: 00");
        int topTextSize = 0, bottomTextSize = 0, topTextColor = 0;
        // Attributes come from the layout through the theme, and the TypedArray is recycled in
        // finally even when a read throws. If a read throws, the remaining fields keep their zero
        // or earlier values.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LChartView, 0, 0);
        try {
            gradientStartColor = typedArray.getColor(R.styleable.LChartView_view_gradient_start_color, 0xfca82b | 0xff000000);
            // The end default has no alpha bits set, unlike the start and line colors, which are
            // ORed with 0xff000000 to make them opaque.
            gradientEndColor = typedArray.getColor(R.styleable.LChartView_view_gradient_end_color, 0xfb2848);
            lineColor = typedArray.getColor(R.styleable.LChartView_view_line_color, 0xfca82b | 0xff000000);
            topTextMargin = 30;
            topTextColor = typedArray.getColor(R.styleable.LChartView_topText_color, Color.GRAY);
            topTextSize = typedArray.getInt(R.styleable.LChartView_topText_size, DensityUtils.dp2px(context, 14));
            labelGap = typedArray.getInt(R.styleable.LChartView_gapText2Point, DensityUtils.dp2px(context, 5));
            gapBottomText2Text = typedArray.getInt(R.styleable.LChartView_gapBottomText2Text, DensityUtils.dp2px(context, 10));
            bottomTextSize = typedArray.getInt(R.styleable.LChartView_textBottomSize, DensityUtils.dp2px(context, 11));
        } catch (Exception e) {
            LogUtils.d(TAG, "initPaint: 异常="+e.getMessage());
        } finally {
            typedArray.recycle();
        }

        topTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topTextPaint.setTextSize(topTextSize);
        topTextPaint.setColor(topTextColor);
        topTextPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(lineColor);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xfca82b | 0xff000000);

        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setColor(0x9369ff | 0xff000000);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(3);
        pointPaint.setColor(Color.BLACK);

        bottomLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomLabelPaint.setTextSize(bottomTextSize);
        bottomLabelPaint.setColor(topTextColor);
        bottomLabelPaint.setTextAlign(Paint.Align.CENTER);

        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setTextSize(bottomTextSize);
        unitPaint.setColor(topTextColor);
        unitPaint.setTextAlign(Paint.Align.CENTER);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStrokeWidth(1);
        gridPaint.setStyle(Paint.Style.STROKE);
        // The grid and axis lines use long 20/20 dashes, while the plot-bottom line and the cursor
        // below use short 5/5 dashes.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 1));

        midDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        midDashPaint.setColor(Color.GRAY);
        midDashPaint.setStrokeWidth(1);
        midDashPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        midDashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(Color.BLACK);
        cursorPaint.setStrokeWidth(1);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));

        fillPath = new Path();
        linePath = new Path();
        cursorPath = new Path();
        gridPath = new Path();
        axisPath = new Path();
        midPath = new Path();

        // The sample digits are measured once to fix the top and bottom text heights used in the
        // plot height, and the width of the right label column.
        Rect rect = new Rect();
        String text = "135";
        topTextPaint.getTextBounds(text, 0, text.length(), rect);
        topTextHeight = rect.height();

        bottomLabelPaint.getTextBounds(text, 0, text.length(), rect);
        bottomTextHeight = rect.height();
        yLabelWidth = rect.width();

    }

    /**
     * Converts the fixed horizontal margins and bottom gap from dp to pixels for the current
     * screen density.
     */
    private void initDimensions() {
        plotLeft = DensityUtils.dp2px(getContext(), 38);
        rightPadding = DensityUtils.dp2px(getContext(), 25);
        rightMargin = DensityUtils.dp2px(getContext(), 8);
        bottomGap = DensityUtils.dp2px(getContext(), 10);
    }

    /**
     * Must run after the size is known and before initPoints, because every point position
     * multiplies by these scales.
     */
    private void computeScale() {
        // The plot height is the view height minus, from top to bottom, the top text, its gap, the
        // label gap, the label height and the bottom gap. E.g. 400 - 30 - 10 - 20 - 25 - 20 gives
        // 295 px.
        plotHeight = viewHeight - topTextHeight - labelGap - gapBottomText2Text - bottomTextHeight - bottomGap;
        plotWidth = viewWidth - plotLeft - rightPadding - yLabelWidth - rightMargin;
        yScale = plotHeight / valueRange;
        // Pixels per x unit; with the default 1440 range and an 720 px plot, one minute is 0.5 px.
        xScale = plotWidth / xRange;

    }

    /**
     * @param values Y轴的值
     */
    private void setData(List values, int mode) {
        // The mode is stored even when the list is empty, so it still affects later draws.
        this.mode = mode;
        if (values == null || values.size() == 0)
            return;

        // Every entry must be a ChartDetailValue or the cast throws ClassCastException. The loop
        // tracks the primary minimum and maximum and the largest secondary.
        float maxValue = ((ChartDetailValue) values.get(0)).getPrimary();
        float minValue = ((ChartDetailValue) values.get(0)).getPrimary();
        float maxSecond = ((ChartDetailValue) values.get(0)).getSecondary();
        for (int i = 0; i < values.size(); i++) {
            if (((ChartDetailValue) values.get(i)).getPrimary() < minValue) {
                minValue = ((ChartDetailValue) values.get(i)).getPrimary();
            } else if (((ChartDetailValue) values.get(i)).getPrimary() > maxValue) {
                maxValue = ((ChartDetailValue) values.get(i)).getPrimary();
            }
            if (maxSecond < ((ChartDetailValue) values.get(i)).getSecondary()) {
                maxSecond = ((ChartDetailValue) values.get(i)).getSecondary();
            }
        }

        // Only a negative minimum moves the y floor, so non-negative data keeps the floor already
        // in the field, initially 0.
        if (minValue < 0) {
            this.minValue = minValue;
        }
        this.maxValue = maxValue;

        // Equal values would make valueRange zero and yScale infinite, so the top is raised by 2;
        // e.g. one value of 300 gives a range from 0 to 302.
        if (maxValue == minValue) {
            this.maxValue = maxValue + 2;
        }
        // A non-positive largest x is shifted up by 1 so that, after ceil, the x range is at least
        // 1.
        if (maxSecond <= 0) {
            maxSecond = maxSecond + 1;
        }
        valueRange = this.maxValue - this.minValue;

        // The x range rounds up to a whole number, then up to a multiple of 7 once it passes 7.
        // E.g. 20 becomes 21, and the labels then run in steps of 3.
        xRange = (float) Math.ceil(maxSecond);
        if (xRange > tickCount - 1) {
            xRange = (float) (Math.ceil(xRange / (tickCount - 1)) * (tickCount - 1));
        }
        // Labels come from the rounded x range, so the last label lines up with the right edge of
        // the plot.
        yLabels = buildAxisLabels(values, xRange);
        if (this.values != null) {
            this.values.clear();
        }
        if (points != null) {
            this.points.clear();
        }
        // setBaseValue keeps a copy of the caller's list, so the clear() on the next set call
        // empties only that copy, never a list the caller still holds.
        setBaseValue(values);
    }

    /**
     * Copies the list so later clears never touch the caller's list, and resets the selection to
     * the leading point.
     */
    private void setBaseValue(List values) {
        this.values = values == null ? null : new ArrayList<>(values);
        selectedIndex = 0;
        if (values == null || values.size() == 0)
            return;
        // Posting defers scale and point building until the posted message runs on the UI thread,
        // after the current call returns.
        post(new Runnable() {
            @Override
            public void run() {
                computeScale();
                LChartView.this.initPoints(LChartView.this.values);
                invalidate();
            }
        });
    }

    /**
     * Each setter also writes the ChartValue field that initPoints and drawSelection read: primary
     * becomes value and secondary becomes the numeric time text.
     */
    public static class ChartDetailValue extends ChartValue {
        float primary, secondary;

        public float getPrimary() {
            return primary;
        }

        public float getSecondary() {
            return secondary;
        }

        public void setPrimary(float primary) {
            this.value = primary;
            this.primary = primary;
        }

        /**
         * The secondary is kept as text in time, e.g. 0.5f becomes "0.5", which valueToX and
         * drawSelection parse back with Float.valueOf.
         */
        public void setSecondary(float secondary) {
            this.time = secondary + "";
            this.secondary = secondary;
        }
    }

    /**
     * value is plotted on y; time is the x position as text, "H:MM" in value mode and a number in
     * the other modes.
     */
    public static class ChartValue {
        float value;
        String time;

        public float getValue() {
            return value;
        }

        public String getTime() {
            return time;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Clears the earlier data and points, then builds from the new list. It does not change mode,
     * so x text is parsed the way the last mode requires.
     */
    public void setValue(List<? extends ChartValue> values) {
        LogUtils.i(TAG, "setValue: 设置值-----------------");
        if (this.values != null) {
            this.values.clear();
        }
        if (points != null) {
            this.points.clear();
        }
        setBaseValue(values);
    }

    /**
     * Builds a fixed six-entry clock-time series at values 100 and 110, running from "0:0" to
     * "24:00".
     */
    public List<ChartValue> getValue() {
        List<ChartValue> values = new ArrayList<>();
        ChartValue chartValue = new ChartValue();
        chartValue.setValue(100);
        chartValue.setTime("0:0");
        values.add(chartValue);
        for (int i = 1; i < 4; i++) {
            chartValue = new ChartValue();
            chartValue.setValue(110);
            chartValue.setTime(i + ":0" + i);
            LogUtils.d(TAG, "getValue: time="+chartValue.getTime()+"  value="+chartValue.getValue());
            values.add(chartValue);
        }
        chartValue = new ChartValue();
        chartValue.setValue(110);
        chartValue.setTime("13:10");
        LogUtils.d(TAG, "getValue: time="+chartValue.getTime()+"  value="+chartValue.getValue());
        values.add(chartValue);
        chartValue = new ChartValue();
        chartValue.setValue(110);
        chartValue.setTime("24:00");
        LogUtils.d(TAG, "getValue: time="+chartValue.getTime()+"  value="+chartValue.getValue());
        values.add(chartValue);
        return values;
    }


    /**
     * Builds a fixed one-entry list with primary 300 and secondary 0.5.
     */
    public List<ChartDetailValue> getCalorieValue() {
        List<ChartDetailValue> values = new ArrayList<>();
        ChartDetailValue chartValue = new ChartDetailValue();
        chartValue.setPrimary(300);
        chartValue.setSecondary(0.5f);
        values.add(chartValue);
        return values;
    }


    public void setSpeed(List<ChartDetailValue> values){
        setData(values, MODE_SPEED);
    }

    public void setCalorieValue(List<ChartDetailValue> values) {
        setData(values, MODE_CALORIE);
    }

    public void setClimbValue(List<ChartDetailValue> values){
        setData(values, MODE_CLIMB);
    }


    /**
     * Appends to points and does not clear it; callers clear it before posting this. The fill
     * gradient is rebuilt here because it spans the current plot top and height.
     */
    public void initPoints(List values) {
        float top = topTextHeight + labelGap;

        LogUtils.d(TAG, "initPointXY: ----------------------" + (top));

        LinearGradient linearGradient = new LinearGradient(0, top, 0, top + plotHeight,
                gradientStartColor, gradientEndColor,
                Shader.TileMode.CLAMP);
        fillPaint.setShader(linearGradient);

        for (int i = 0; i < values.size(); i++) {
            float x, y;
            //设置一个最小起点
            if(i == 0) {
                // Each y is the plot bottom minus (value - minValue) * yScale. E.g. top 40, plot
                // height 200, range 0 to 200 and value 110 gives 240 - 110 = 130.
                y = (plotHeight + top)
                        - (((ChartValue) values.get(i)).getValue()) * yScale + minValue * yScale;
                // The leading point uses the first value's height at plotLeft, so the line starts
                // at the plot's left edge whatever the first x is.
                this.points.add(new ChartPoint(plotLeft, y));
            }
            // Only MODE_VALUE parses clock text; the other three modes parse numeric x text.
            switch (mode) {
                case MODE_VALUE:
                    x = timeToX(((ChartValue) values.get(i)).getTime());
                    y = (plotHeight + top)
                            - (((ChartValue) values.get(i)).getValue()) * yScale + minValue * yScale;
                    points.add(new ChartPoint(x, y));
                    break;
                case MODE_CALORIE:
                    x = valueToX(((ChartValue) values.get(i)).getTime());
                    y = (plotHeight + top)
                            - (((ChartValue) values.get(i)).getValue()) * yScale + minValue * yScale;
                    points.add(new ChartPoint(x, y));
                    break;
                case MODE_SPEED:
                    x = valueToX(((ChartValue) values.get(i)).getTime());
                    y = (plotHeight + top)
                            - (((ChartValue) values.get(i)).getValue()) * yScale + minValue * yScale;
                    points.add(new ChartPoint(x, y));
                    break;
                case MODE_CLIMB:
                    x = valueToX(((ChartValue) values.get(i)).getTime());
                    y = (plotHeight + top)
                            - (((ChartValue) values.get(i)).getValue()) * yScale + minValue * yScale;
                    points.add(new ChartPoint(x, y));
                    break;
            }

        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawLabels(canvas);
        // The x labels are drawn even without data, but grid, line and cursor need points.
        if(points.size() == 0) return;
        float top = topTextHeight + labelGap;
        //由点组成的绘制路径
        fillPath.reset();
        // The paths are rebuilt from scratch on every draw, since points may have changed since
        // the last one.
        linePath.reset();
        cursorPath.reset();

        drawGridLines(canvas);

        //^绘制每个点
        for (int i = 0; i < points.size(); i++) {
            float x = points.get(i).getX();
            float y = points.get(i).getY();

            // The fill starts on the plot bottom under the first point, follows the same points as
            // the line, then drops to the bottom under the last point and closes.
            if (i == 0) {
                linePath.moveTo(x, y);
                fillPath.moveTo(x, plotHeight + top);
                fillPath.lineTo(x, y);
            } else if (i == points.size() - 1) {
                // Both paths are drawn only when the last point is reached, so the fill sits under
                // the line; a list with one point draws neither.
                linePath.lineTo(x, y);
                fillPath.lineTo(x, y);
                fillPath.lineTo(x, plotHeight + top);
                fillPath.close();
                canvas.drawPath(fillPath, fillPaint);
                canvas.drawPath(linePath, linePaint);
            } else {
                linePath.lineTo(x, y);
                fillPath.lineTo(x, y);
            }

        }
        // The cursor is shown only while a touch gesture is active and is drawn last so it sits
        // above the line.
        if (showCursor) {
            drawSelection(canvas, top);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtils.d(TAG, "onLayout: ---------");

    }

    /**
     * Draws the selected entry's text at the top center, a circle on the point and a dashed
     * vertical line to the plot bottom.
     */
    private void drawSelection(Canvas canvas, float top) {
        if(displayPoints == null){
            displayPoints = new ArrayList<>();
        }
        this.displayPoints.clear();
        this.displayPoints.addAll(points);

        // An index past the end steps back by one.
        if (selectedIndex >= displayPoints.size())
            selectedIndex = selectedIndex - 1;
        switch (mode){
            case MODE_VALUE:
                // Index 0 is the leading point with no entry of its own, so nothing is drawn for
                // it; any other index reads its entry at selectedIndex - 1.
                if(selectedIndex==0){
                    return;
                }
                canvas.drawText("" + ((ChartValue) values.get(selectedIndex - 1)).getValue(), viewWidth / 2f,
                        topTextHeight, topTextPaint);
                break;
            case MODE_CALORIE:
                if(selectedIndex==0){
                    return;
                }
                // The numeric x text is rounded and shown with the minute unit, followed by the
                // value with the calorie unit.
                canvas.drawText(Math.round(Float.valueOf(((ChartValue) values.get(selectedIndex - 1)).getTime())) +
                        getResources().getString(R.string.string_minute_unit)+"  "+
                        (((ChartValue) values.get(selectedIndex - 1)).getValue()+getResources().getString(R.string.string_calorie_unit)), viewWidth / 2f,
                        topTextHeight, topTextPaint);
                break;
            case MODE_SPEED:
                StringBuilder builder = new StringBuilder();
                if(selectedIndex==0){
                    return;
                }
                // Shows the x text with the distance unit, then the value split into value / 60
                // and value % 60 in the same ' and '' form as the axis labels.
                builder.append(((ChartValue) values.get(selectedIndex-1)).getTime()+getResources().getString(R.string.string_distance_unit)+"  ")
                        .append(MathUtils.format(((ChartValue) values.get(selectedIndex - 1)).getValue() / 60f))
                        .append("'")
                        .append(MathUtils.format(((ChartValue) values.get(selectedIndex - 1)).getValue() % 60f))
                .append("''");
                canvas.drawText(builder.toString(), viewWidth / 2f,
                        topTextHeight, topTextPaint);
                break;
            case MODE_CLIMB:

                if(selectedIndex==0){
                    return;
                }
                canvas.drawText(Math.round(Float.valueOf(((ChartValue) values.get(selectedIndex - 1)).getTime())) +
                        getResources().getString(R.string.string_minute_unit)+"  "+
                        (((ChartValue) values.get(selectedIndex - 1)).getValue()+getResources().getString(R.string.string_mile)), viewWidth / 2f,
                        topTextHeight, topTextPaint);
                break;
        }

        canvas.drawCircle(displayPoints.get(selectedIndex).getX(),
                displayPoints.get(selectedIndex).getY(), 10, pointPaint);

        //竖线（指示线）
        cursorPath.moveTo(displayPoints.get(selectedIndex).getX(),displayPoints.get(selectedIndex).getY());
        // The cursor line runs from the point down to the plot bottom, the same baseline the fill
        // closes on.
        cursorPath.lineTo(displayPoints.get(selectedIndex).getX(), top + plotHeight);
        canvas.drawPath(cursorPath, cursorPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without data the event goes to View's default handling; with data the cursor is turned
        // on for this gesture.
        if(values != null && values.size() >=1){
            showCursor = true;
        }else {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        // The posted point build may not have run yet, so the event is consumed without changing
        // the selection.
        if(points.size() <= selectedIndex){
            return true;
        }
        switch (event.getAction()) {
            // A press jumps to the nearest point and anchors the drag at that point's x rather
            // than at the finger.
            case MotionEvent.ACTION_DOWN:
                touchAnchorX = x;
                // The chosen index is the nearest point, clamped to 0.
                selectedIndex = findNearestIndex(points, x);
                if (selectedIndex < 0)
                    selectedIndex = 0;
                touchAnchorX = (points.get(selectedIndex).getX());
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move steps one point at a time, only after the finger travels past the whole
                // gap to the neighbour. E.g. points at 100 and 150 with the anchor at 100: a
                // finger at 160 gives 60 > 50, so the index steps to 1 and the anchor becomes 150.
                float deltaX = (x - touchAnchorX);
                // At either end, a move further outward keeps the index where it is.
                if (selectedIndex == 0 && deltaX < 0) {
                    selectedIndex = 0;
                } else if (selectedIndex == points.size() - 1 && deltaX > 0) {
                    selectedIndex = points.size() - 1;
                } else if (deltaX > 0) {
                    float deltaPoint = (points.get(selectedIndex + 1).getX() - points.get(selectedIndex).getX());
                    if (deltaX > deltaPoint) {
                        selectedIndex++;
                        touchAnchorX = (points.get(selectedIndex).getX());
                        LogUtils.i(TAG, "onTouchEvent: +++++++++" + selectedIndex + "++++++++++++++++++");
                        invalidate();
                    }
                } else if (deltaX < 0) {

                    float deltaPoint = (points.get(selectedIndex).getX() - points.get(selectedIndex - 1).getX());
                    if (Math.abs(deltaX) > (deltaPoint)) {
                        selectedIndex--;
                        if(selectedIndex < 0){
                            selectedIndex = 0;
                        }
                        touchAnchorX = (points.get(selectedIndex).getX());
                        LogUtils.d(TAG, "onTouchEvent:---------" + selectedIndex + "---------------");
                        invalidate();
                    }
                }

                break;
            // Lifting or cancelling hides the cursor but keeps selectedIndex, so the next press
            // recomputes it.
            case MotionEvent.ACTION_UP:
                showCursor = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                showCursor = false;
                invalidate();
                break;
        }
        // Returning true keeps the later move and up events of this gesture coming to this view.
        return true;
    }

    /**
     * A pixel position in view coordinates, computed by initPoints.
     */
    class ChartPoint {
        float x;
        float y;

        public ChartPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;

        MeasureSpec.getMode(widthMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // Only a height limited by AT_MOST is overridden, to half the width, e.g. 1080 px wide
        // gives 540 px high. EXACTLY and UNSPECIFIED keep the size set by super.onMeasure.
        if (heightMode == MeasureSpec.EXACTLY) {
            LogUtils.i(TAG, "onMeasure: 宽 EXACTLY : : " + width + " \n 高:  : " + height);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            LogUtils.i(TAG, "onMeasure: 宽 AT_MOST : : " + width + " \n 高:  : " + height);
            setMeasuredDimension(width, width /2);
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            LogUtils.i(TAG, "onMeasure: 宽 UNSPECIFIED : : " + width + " \n 高:  : " + height);
        }
    }

    /**
     * Caches the new size and recomputes plotHeight, plotWidth and both scales, which the next
     * initPoints uses.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = getHeight();
        viewWidth = getWidth();
        computeScale();
        LogUtils.d(TAG, "onSizeChanged: " + plotWidth + " : " + xScale + " : " + getWidth() + " : " + getHeight() + " : ");
    }

}
