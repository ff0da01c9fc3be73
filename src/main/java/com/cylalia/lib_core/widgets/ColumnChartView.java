/*
 * Draws a chart with up to two data lines (smooth curves or straight segments), optional point
 * circles, gradient-filled bars, an x axis, dashed grid lines and axis labels, each switched on by
 * XML attributes. Construction reads the attributes, loads the x labels for the mode and builds
 * the paints. onLayout then computes the plot origin, the lengths and the x scale, and builds the
 * line paths. Callers pass data through the setters, which only copy items into internal lists,
 * then call drawValue to rebuild the paths and redraw. Every data point maps to pixels through
 * getDataX and getDataY, which share Xpoint, Ypoint, scaleLineX, yLength and mMaxValue.
 */
package com.cylalia.lib_core.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import app.res.ArrayRes;
import app.res.ColorRes;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.tool.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 此控件为绘制数据图的自定义 View
 *  通过控制标识，可以绘制 直线、线条点、底部矩形
 */
public class ColumnChartView extends View {
    /**
     * Styled attributes, valid only during construction; the constructor recycles them at its end,
     * so nothing called later may read them.
     */
    private TypedArray ta;
    /**
     * One of DAY_MODE, WEEK_MODE, MONTH_MODE or OTHER_MODE; selects the x labels in initXData and
     * the x scale in initParams.
     */
    private int mMode;
    /**
     * Y 轴数据的颜色
     */
    private int yDataColor;
    // 底部的数据
    private int xDataColor;

    // 将 y 轴 分割成多少份
    private int yLabelNumber;

    /**
     * Horizontal space reserved for a Y label column; subtracted from the plot width once per
     * visible side, and added to Xpoint when the left labels show.
     */
    private float maxYValueWidth;

    // 柱形下方点的宽度
    private float histogramBelowPointWidth;

    /**
     * Height reserved below the baseline for the marks under the bars, when those marks are shown.
     */
    private float histogramBelowPointHeight;

    // 矩形的宽度
    private int histogramWidth;

    // 矩形的上边圆角半径
    private int histogramRadius;

    // 图标标识的 圆圈半径
    private int circleRadius;

    // 线条之间的间距长度
    private int marginPoint;

    /**
     * Length in milliseconds of the reveal animation in startAnimation.
     */
    private long duration = 1000;

    /**
     * Fraction of each bar's full height that is drawn, from 0 to 1; it stays 1 unless the
     * animation runs, which raises it from 0 to 1.
     */
    private float mRectFration = 1;

    // 表示是为直线
    private boolean isPolyline;

    private boolean showYLine;
    private boolean showXLine;

    // 表示是否要显示底部的数据
    private boolean showXData;

    private boolean showYLeftData;
    private boolean showYRightData;

    private boolean showLineCircle;

    private boolean isStartAnim;

    private boolean showXDottedLine;

    // 用于控制是否绘制 矩形框
    private boolean showHistogram;

    // 用于控制是否需要显示底部的点
    private boolean showHistogramBelowPoint;

    // 显示图形的底部拥有底框
    private boolean showHistogramBg;

    /**
     * Margins around the plot in pixels; MarginBottom also sizes the x label band, which is half
     * of it plus marginPoint.
     */
    private float MarginTop;
    private float MarginBottom;
    private float MarginLeft;
    private float MarginRight;

    /**
     * Data value that maps to the full plot height; 0 is treated as 1 when scaling, so no division
     * by zero occurs.
     */
    private float mMaxValue;

    private float mYLabelSize;
    private float mXLabelSize;

    // 线的长度
    private float yLength;
    /**
     * Plot width in pixels, set in initParams along with yLength.
     */
    private float xLength;

    /**
     * Stroke width of the x axis, separate from lineStrokeWidth, which the data lines use.
     */
    private int xlineStrokeWidth;

    // 线条的宽度
    private int lineStrokeWidth;
    private int dataStrokeWidth;

    /**
     * Pixels per unit of ValueBean time; set per mode in initParams.
     */
    private float scaleLineX;
    private float scaleLineY;

    /**
     * Toggles for the first data line, the second data line and the helper-line attribute.
     */
    private boolean showFirstLine;
    private boolean showSecondLine;
    private boolean showLine;

    private Paint linePaint;
    private Paint mFirstCirclePaint;
    private Paint mSecondCirclePaint;
    private Paint mSecondPaint;

    // 第二条线的颜色
    private int mSecondLineColor;

    private int mFirstLineColor;
    private int mFirstLine2Color;
    private int mFirstLine3Color;

    /**
     * Measures of the built paths; their lengths size the dash pattern in the reveal animation.
     */
    private PathMeasure mSecondPathMeasure;
    private PathMeasure mFirstPathMeasure;

    private PathEffect mSecondEffect;
    private PathEffect mFirstEffect;

    private Path mSecondPath;
    private Path mFirstPath;

    private Paint mFirstPaint;

    // 背景颜色
    private int mBackgroundColor;

    /**
     * Three colours for the bar gradient, replaced in initPaint by the histogram colour
     * attributes.
     */
    private int[] mProgressGradientColor = new int[3];

    private int histogramColor;
    private int histogram2Color;
    private int histogram3Color;
    private int histogramBgColor;

    private int lineColor;

    private int xLineColor;

    // 显示数据底部的框架
    private Paint histogramBgPaint;
    private Paint histogramPaint;
    private Paint greyPaint;
    private TextPaint greyTextPaint;

    // x轴的数据索引
    private List<String> XLabel = new ArrayList<>();

    // 左侧的 y 数据索引
    private List<String> YLeftLabel = new ArrayList<>();

    // 右侧的 Y 数据索引
    private List<String> YRightLabel = new ArrayList<>();

    /**
     * Running reveal animation, kept so that a new start can cancel the old one.
     */
    private ValueAnimator mValueAnimator;

    /**
     * Mode values matching the lMode attribute; DAY_MODE is the default.
     */
    public static final int DAY_MODE = 0;
    public static final int WEEK_MODE = 1;
    public static final int MONTH_MODE = 2;
    public static final int OTHER_MODE = 3;
    /**
     * Plot origin in pixels: Xpoint is the left end of the x axis and Ypoint the baseline y; every
     * data point is placed relative to it.
     */
    private float Ypoint, Xpoint;

    /**
     * Data for the first line, the second line and the bars; filled by the setters and read on
     * every layout and draw.
     */
    private List<ValueBean> mFirstLineDataArray = new ArrayList<>();
    private List<ValueBean> mSecondLineDataArray = new ArrayList<>();
    private List<ValueBean> mHistogramDataArray = new ArrayList<>();

    public ColumnChartView(Context context) {
        this(context, null);
    }

    public ColumnChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: attributes must be read before initXData uses mMode and initPaint uses the
     * colours, and ta is recycled only after all three.
     */
    public ColumnChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.ta = context.obtainStyledAttributes(attrs, R.styleable.ColumnChartView);
        setDefaultAttrValue();
        initXData();
        initPaint();
        ta.recycle();
    }

    /**
     * Replaces the first-line data with the items of value; null or empty leaves the list empty.
     * Nothing is redrawn until drawValue, and in OTHER_MODE the x scale also depends on this
     * list's size.
     */
    public void setFirstLineValue(List<ValueBean> value) {
        mFirstLineDataArray.clear();
        if (value != null && value.size() > 0) {
            mFirstLineDataArray.addAll(value);
        }
    }

    /**
     * Replaces the second-line data the same way; the path is only rebuilt by drawValue or a
     * layout pass.
     */
    public void setSecondLineValue(List<ValueBean> value) {
        mSecondLineDataArray.clear();
        if (value != null && value.size() > 0) {
            mSecondLineDataArray.addAll(value);
        }
    }

    /**
     * The new maximum changes labels, bar heights and line heights, but the paths keep the old
     * heights until drawValue or layout rebuilds them.
     */
    public void setMaxValue(float value) {
        mMaxValue = value;
    }

    /**
     * Reloads the x labels, recomputes the origin and scale, then redraws; existing paths keep the
     * old scale until drawValue rebuilds them.
     */
    public void setMode(int mode) {
        mMode = mode;
        initXData();
        initParams();
        invalidate();
    }

    /**
     * Bars are computed at draw time from this list, so a redraw alone picks up new bar data.
     */
    public void setHistogramData(List<ValueBean> value) {
        mHistogramDataArray.clear();
        if (value != null && value.size() > 0) {
            mHistogramDataArray.addAll(value);
        }
    }

    /**
     * Rebuilds the line paths from the current data and scale, then schedules a redraw; call it
     * after setting data.
     */
    public void drawValue() {
        initPath();
        invalidate();
    }

    /**
     * Empties all three lists, but neither rebuilds paths nor redraws.
     */
    public void clearValue() {
        mFirstLineDataArray.clear();
        mSecondLineDataArray.clear();
        mHistogramDataArray.clear();
    }

    /**
     * 初始化 笔刷
     */
    private void initPaint() {
        // 初始化折线画笔
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setDither(true);
        // Line strokes are twice lineStrokeWidth, while the circle paints below use it undoubled.
        linePaint.setStrokeWidth(lineStrokeWidth * 2);

        // 第二条线画笔
        mSecondPaint = new Paint();
        mSecondPaint.setStyle(Paint.Style.STROKE);
        mSecondPaint.setAntiAlias(true);
        mSecondPaint.setColor(mSecondLineColor);
        mSecondPaint.setDither(true);
        mSecondPaint.setStrokeWidth(lineStrokeWidth * 2);

        mFirstPaint = new Paint();
        mFirstPaint.setStyle(Paint.Style.STROKE);
        mFirstPaint.setAntiAlias(true);
        mFirstPaint.setDither(true);
        mFirstPaint.setStrokeWidth(lineStrokeWidth * 2);

        histogramPaint = new Paint();
        histogramPaint.setAntiAlias(true);

        histogramBgPaint = new Paint();
        histogramBgPaint.setAntiAlias(true);
        histogramBgPaint.setColor(histogramBgColor);

        // 初始化 灰色虚线画笔
        greyPaint = new Paint();
        greyPaint.setAntiAlias(true);
        greyPaint.setStyle(Paint.Style.STROKE);
        greyPaint.setTextAlign(Paint.Align.CENTER);
        // Grid lines use the Y label colour and a 1 dp stroke; the dash effect is set when
        // drawing.
        greyPaint.setColor(yDataColor);
        greyPaint.setDither(true);
        greyPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));

        // 初始化 Y 轴数据文字画笔
        greyTextPaint = new TextPaint();
        greyTextPaint.setAntiAlias(true);
        greyTextPaint.setDither(true);
        greyTextPaint.setTextSize(mYLabelSize);
        greyTextPaint.setTextAlign(Paint.Align.CENTER);
        greyTextPaint.setColor(yDataColor);

        mFirstCirclePaint = new Paint();
        mFirstCirclePaint.setAntiAlias(true);
        mFirstCirclePaint.setDither(true);
        mFirstCirclePaint.setStrokeWidth(lineStrokeWidth);
        mFirstCirclePaint.setStyle(Paint.Style.FILL);
        mFirstCirclePaint.setColor(mFirstLineColor);

        mSecondCirclePaint = new Paint();
        mSecondCirclePaint.setAntiAlias(true);
        mSecondCirclePaint.setDither(true);
        mSecondCirclePaint.setStrokeWidth(lineStrokeWidth);
        mSecondCirclePaint.setStyle(Paint.Style.FILL);
        mSecondCirclePaint.setColor(mSecondLineColor);

        // Bars use these three colours as a gradient built per bar in drawRect.
        mProgressGradientColor = new int[]{
                histogramColor,
                histogram2Color,
                histogram3Color
        };

        int[] gytemp = new int[]{
                mFirstLineColor,
                mFirstLine2Color,
                mFirstLine3Color
        };
        // During construction getWidth() is 0, so this gradient has no width; onLayout replaces it
        // with one spanning the real width.
        LinearGradient mLinearGradientRight = new LinearGradient(0, 0, getWidth(), lineStrokeWidth, gytemp, null, Shader.TileMode.CLAMP);
        mFirstPaint.setShader(mLinearGradientRight);
    }

    /**
     * Derives the origin and lengths from the view size, margins and flags, then the x scale per
     * mode. Example: height 400, MarginTop and MarginBottom 20, marginPoint 10, showXData on, no
     * below-marks: Ypoint = 400 - 20 - (10 + 10) = 360 and yLength = 400 - 20 - 20 - 20 = 340, so
     * the plot top sits at 20, which is MarginTop.
     */
    public void initParams() {
        Xpoint = MarginLeft + (showYLeftData ? maxYValueWidth : 0);
        Ypoint = getHeight() - MarginBottom - (showHistogramBelowPoint ? histogramBelowPointHeight + marginPoint : 0) - (showXData ? (MarginBottom / 2 + marginPoint) : 0);

        // x轴的坐标长度
        xLength = getWidth() - MarginLeft - MarginRight - (showYLeftData ? maxYValueWidth : 0) - (showYRightData ? maxYValueWidth : 0);

        // y轴坐标的长度
        yLength = getHeight() - MarginTop - MarginBottom - (showHistogramBelowPoint ? histogramBelowPointHeight + marginPoint : 0) - (showXData ? (MarginBottom / 2 + marginPoint) : 0);
        // Divisors set the units per axis: 1440 for DAY_MODE, 6 for WEEK_MODE, 30 for MONTH_MODE,
        // and the first line's point count for OTHER_MODE (scale 0 if that list is empty). For
        // example, xLength 600 in WEEK_MODE gives 100 px per unit. Any other mode value leaves
        // scaleLineX unchanged.
        if (mMode == DAY_MODE) {
            scaleLineX = xLength / 1440f;
        } else if (mMode == WEEK_MODE) {
            scaleLineX = xLength / 6f;
        } else if (mMode == MONTH_MODE) {
            scaleLineX = xLength / 30f;
        } else if (mMode == OTHER_MODE) {
            scaleLineX = mFirstLineDataArray.size() != 0 ? xLength / mFirstLineDataArray.size() : 0;
        }
    }

    /**
     * Allocates fresh paths only for enabled lines, then fills and measures them; a disabled
     * line's path stays as it was and is never drawn.
     */
    private void initPath() {
        if (showFirstLine) {
            mFirstPath = new Path();
        }
        if (showSecondLine) {
            mSecondPath = new Path();
        }
        if (showFirstLine) {
            initLinePath(mFirstLineDataArray, mFirstPath);
            mFirstPathMeasure = new PathMeasure(mFirstPath, false);
        }
        if (showSecondLine) {
            initLinePath(mSecondLineDataArray, mSecondPath);
            mSecondPathMeasure = new PathMeasure(mSecondPath, false);
        }
    }

    /**
     * 初始化底部数据
     */
    private void initXData() {
        // Clears the labels first, so OTHER_MODE or any unlisted mode ends up with no x labels.
        XLabel.clear();
        switch (mMode) {
            case DAY_MODE:
                XLabel.addAll(Arrays.asList(getContext().getResources().getStringArray(ArrayRes.chart_view_day)));
                break;
            case WEEK_MODE:
                XLabel.addAll(Arrays.asList(getContext().getResources().getStringArray(ArrayRes.chart_view_week)));
                break;
            case MONTH_MODE:
                XLabel.addAll(Arrays.asList(getContext().getResources().getStringArray(ArrayRes.chart_view_month)));
                break;
        }
    }

    /**
     * 初始化相关参数，如 UI 颜色、标识属性
     */
    private void setDefaultAttrValue() {
        //  默认为日模式
        mMode = ta.getInteger(R.styleable.ColumnChartView_lMode, DAY_MODE);

        // 获取设置的 上下左右的编剧
        MarginTop = ta.getDimension(R.styleable.ColumnChartView_lMarginTop, DensityUtils.dp2px(getContext(), 10));
        MarginBottom = ta.getDimension(R.styleable.ColumnChartView_lMarginBottom, DensityUtils.dp2px(getContext(), 10));
        MarginLeft = ta.getDimension(R.styleable.ColumnChartView_lMarginLeft, DensityUtils.dp2px(getContext(), 10));
        MarginRight = ta.getDimension(R.styleable.ColumnChartView_lMarginRight, DensityUtils.dp2px(getContext(), 10));

        mYLabelSize = ta.getDimension(R.styleable.ColumnChartView_lYLableSize, DensityUtils.dp2px(getContext(), 10));
        mXLabelSize = ta.getDimension(R.styleable.ColumnChartView_lXLableSize, DensityUtils.dp2px(getContext(), 10));

        // The int casts truncate these dimensions to whole pixels.
        xlineStrokeWidth = (int) ta.getDimension(R.styleable.ColumnChartView_lXLineStrokeWidth, DensityUtils.dp2px(getContext(), 2));
        lineStrokeWidth = (int) ta.getDimension(R.styleable.ColumnChartView_lLineStrokeWidth, DensityUtils.dp2px(getContext(), 1));
        dataStrokeWidth = (int) ta.getDimension(R.styleable.ColumnChartView_lDataStrokeWidth, DensityUtils.dp2px(getContext(), 5));

        histogramWidth = (int) ta.getDimension(R.styleable.ColumnChartView_lHistogramWidth, DensityUtils.dp2px(getContext(), 4));
        histogramRadius = (int) ta.getDimension(R.styleable.ColumnChartView_lHistogramRadius, DensityUtils.dp2px(getContext(), 50));
        circleRadius = (int) ta.getDimension(R.styleable.ColumnChartView_lCircleWidth, DensityUtils.dp2px(getContext(), 2.5f));
        histogramBelowPointWidth = ta.getDimension(R.styleable.ColumnChartView_lHistogramBelowPointWidth, DensityUtils.dp2px(getContext(), 5));
        histogramBelowPointHeight = ta.getDimension(R.styleable.ColumnChartView_lHistogramBelowPointHeight, DensityUtils.dp2px(getContext(), 5));

        maxYValueWidth = ta.getDimension(R.styleable.ColumnChartView_lMaxYValueWidth, DensityUtils.dp2px(getContext(), 15));
        // Number of grid intervals; the default 2 gives lines and labels at half and at full
        // mMaxValue.
        yLabelNumber = ta.getInt(R.styleable.ColumnChartView_lLabelNumber, 2);

        xLineColor = ta.getColor(R.styleable.ColumnChartView_lXLineStrokeColor, getResources().getColor(ColorRes.color_888888));
        lineColor = ta.getColor(R.styleable.ColumnChartView_lLineStrokeColor, getResources().getColor(ColorRes.color_888888));

        mFirstLineColor = ta.getColor(R.styleable.ColumnChartView_lFirstLineColor, getResources().getColor(ColorRes.color_5CB712));
        mFirstLine2Color = ta.getColor(R.styleable.ColumnChartView_lFirstLineColor2, getResources().getColor(ColorRes.color_5CB712));
        mFirstLine3Color = ta.getColor(R.styleable.ColumnChartView_lFirstLineColor3, getResources().getColor(ColorRes.color_5CB712));
        mSecondLineColor = ta.getColor(R.styleable.ColumnChartView_lSecondLineColor, getResources().getColor(ColorRes.color_CA1E44));

        histogramColor = ta.getColor(R.styleable.ColumnChartView_lHistogramColor, getResources().getColor(ColorRes.color_1CBCDF));
        histogram2Color = ta.getColor(R.styleable.ColumnChartView_lHistogram2Color, getResources().getColor(ColorRes.color_1CBCDF));
        histogram3Color = ta.getColor(R.styleable.ColumnChartView_lHistogram3Color, getResources().getColor(ColorRes.color_1CBCDF));
        histogramBgColor = ta.getColor(R.styleable.ColumnChartView_lHistogramBgColor, getResources().getColor(ColorRes.color_F1F3F8));

        // 获取数据的颜色标识
        xDataColor = ta.getColor(R.styleable.ColumnChartView_lXDataColor, getResources().getColor(ColorRes.color_888888));
        yDataColor = ta.getColor(R.styleable.ColumnChartView_lXDataColor, getResources().getColor(ColorRes.color_888888));

        // 显示直线 1
        showFirstLine = ta.getBoolean(R.styleable.ColumnChartView_lIsShowFirstLine, false);
        // 显示直线 2 默认不显示第二条直线
        showSecondLine = ta.getBoolean(R.styleable.ColumnChartView_lIsShowSecondLine, false);
        // 显示底部的高度长矩形
        showHistogram = ta.getBoolean(R.styleable.ColumnChartView_lIsShowHistogram, false);
        // 显示底部的矩形框
        showHistogramBg = ta.getBoolean(R.styleable.ColumnChartView_lIsShowHistogramBg, false);
        // 显示x轴横线
        showXLine = ta.getBoolean(R.styleable.ColumnChartView_lIsShowXLine, false);
        // 显示Y轴的线
        showYLine = ta.getBoolean(R.styleable.ColumnChartView_lIsShowYLine, false);
        // 显示辅助线
        showLine = ta.getBoolean(R.styleable.ColumnChartView_lIsShowLine, false);
        // 显示 X轴底部的数据索引
        showXData = ta.getBoolean(R.styleable.ColumnChartView_lIsShowXData, false);
        // 显示左侧 Y轴的数据索引
        showYLeftData = ta.getBoolean(R.styleable.ColumnChartView_lIsShowYLeftData, false);
        // 显示右侧Y轴的数据索引
        showYRightData = ta.getBoolean(R.styleable.ColumnChartView_lIsShowYRightData, false);
        // 显示柱形下方的点
        showHistogramBelowPoint = ta.getBoolean(R.styleable.ColumnChartView_lIsShowHistogramBelowPoint, false);
        // 折线连接
        isPolyline = ta.getBoolean(R.styleable.ColumnChartView_lIsPolyline, false);
        // 显示小圆圈
        showLineCircle = ta.getBoolean(R.styleable.ColumnChartView_lIsShowLineCircle, false);
        // 显示虚线
        showXDottedLine = ta.getBoolean(R.styleable.ColumnChartView_lIsShowXDottedLine, false);

        // Background colour, painted over the whole view at the start of each onDraw.
        mBackgroundColor = ta.getColor(R.styleable.ColumnChartView_lBackgroundColor, ContextCompat.getColor(getContext(), ColorRes.color_write));

        // Fixed 5 dp gap, not an attribute; it separates the baseline, the below-marks and the
        // labels.
        marginPoint = DensityUtils.dp2px(getContext(), 5);
    }

    /**
     * 绘制 x 轴坐标
     */
    private void drawXLine(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(xlineStrokeWidth);
        paint.setColor(xLineColor);
        // The axis runs from the origin across xLength along the baseline.
        canvas.drawLine(Xpoint, Ypoint, Xpoint + xLength, Ypoint, paint);
    }

    /**
     * 绘制底部的 x 轴数据
     * 跟随使用的模式进行切换文字
     */
    private void drawXData(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(xDataColor);
        paint.setDither(true);
        paint.setTextSize(mXLabelSize);

        // 绘制 x 轴底部的数据索引
        for (int k = 0; k < XLabel.size(); k++) {
            // Text is centre-aligned, so the first and last labels are centred on the axis ends,
            // while the rest are spaced by mode.
            if (k == 0) {
                // 左边开始的第一个，文字贴边
                canvas.drawText(XLabel.get(k), Xpoint, Ypoint + MarginBottom / 2 + marginPoint, paint);
            } else if (k == XLabel.size() - 1) {
                // 最后个，文字贴边
                canvas.drawText(XLabel.get(k), Xpoint + xLength, Ypoint + MarginBottom / 2 + marginPoint, paint);
            } else {
                // 非首尾的处理
                if (mMode == DAY_MODE) {
                    // With scaleLineX = xLength / 1440, scaleLineX * 360 is xLength / 4, so middle
                    // day labels fall at k quarters of the axis; this matches the last label at
                    // the end when there are five labels.
                    canvas.drawText(XLabel.get(k), Xpoint + k * (scaleLineX * 60 * 6), Ypoint + MarginBottom / 2 + marginPoint, paint);
                } else if (mMode == MONTH_MODE) {
                    // With scaleLineX = xLength / 30, scaleLineX * 6 is xLength / 5, placing month
                    // labels at fifths of the axis.
                    canvas.drawText(XLabel.get(k), Xpoint + k * (scaleLineX * 6), Ypoint + MarginBottom / 2 + marginPoint, paint);
                } else {
                    // Other modes step one scale unit per label; in WEEK_MODE that is xLength / 6.
                    canvas.drawText(XLabel.get(k), Xpoint + k * (scaleLineX), Ypoint + MarginBottom / 2 + marginPoint, paint);
                }
            }
        }
    }

    /**
     * 绘制灰色 x 轴 以及 两边的 Y 轴数据
     */
    private void drawGreyXLine(Canvas canvas) {
        //Y轴每一个单位长度
        float yScaleLength = yLength / yLabelNumber;
        // Collects the grid lines as the loop adds them.
        Path greyPath = new Path();

        // Dash pattern of 3 px on and 3 px off with phase 1, shared by the grid lines and the
        // vertical lines.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{3, 3, 3, 3}, 1);
        // 绘制灰色索引线
        for (int i = 1; i <= yLabelNumber; i++) {
            // Label i shows (int)(mMaxValue * i / yLabelNumber), truncated: max 100 with 3
            // intervals gives 33, 66, 100. drawText treats y as the baseline, and the y here is 10
            // px below the grid line. With centred text the left label is centred on MarginLeft.
            if (showYLeftData) {
                canvas.drawText(String.valueOf((int) (mMaxValue * i / yLabelNumber)), MarginLeft, (Ypoint - i * yScaleLength) + 10, greyTextPaint);
            }
            if (showYRightData) {
                // Centred one label-column width to the right of the axis end.
                canvas.drawText(String.valueOf((int) (mMaxValue * i / yLabelNumber)), Xpoint + xLength + maxYValueWidth, (Ypoint - i * yScaleLength) + 10, greyTextPaint);
            }
            // The loop starts at i = 1, so the baseline gets no grid line, and the top grid line
            // sits at Ypoint - yLength.
            greyPath.moveTo(Xpoint, Ypoint - i * yScaleLength);
            greyPath.lineTo(Xpoint + xLength, Ypoint - i * yScaleLength);
            greyPaint.setPathEffect(dashPathEffect);
            canvas.drawPath(greyPath, greyPaint);
        }

        // 绘制虚线
        if (showXDottedLine) {
            Path path = new Path();
            // Three vertical dashed lines at the quarter points, drawn from the baseline up to the
            // view's top edge (y 0), past the plot top.
            for (int j = 1; j < 4; j++) {
                path.moveTo(Xpoint + j * (xLength / 4f), Ypoint);
                path.lineTo(Xpoint + j * (xLength / 4f), 0);
                greyPaint.setPathEffect(dashPathEffect);
                canvas.drawPath(path, greyPaint);
            }
        }
    }

    /**
     * Circles start at index 1, so the first point of the line gets none; positions come from
     * getDataX and getDataY, like the path.
     */
    private void drawFirstLineCircle(Canvas canvas, List<ValueBean> list) {
        // 绘制点
        if (list != null && list.size() > 0) {
            for (int i = 1; i < list.size(); i++) {
                canvas.drawCircle(getDataX(list.get(i)), getDataY(list.get(i)), circleRadius, mFirstCirclePaint);
            }
        }
    }

    private void drawSecondLineCircle(Canvas canvas, List<ValueBean> list) {
        // 绘制点
        if (list != null && list.size() > 0) {
            for (int i = 1; i < list.size(); i++) {
                canvas.drawCircle(getDataX(list.get(i)), getDataY(list.get(i)), circleRadius, mSecondCirclePaint);
            }
        }
    }

    /**
     * Walks consecutive pairs: moveTo the first point, then a straight segment or a cubic to each
     * next point. Both control points share the pair's midpoint x, the first at the start's y and
     * the second at the end's y, which flattens the curve at each data point. A single point
     * yields an empty path, because only non-last indices add anything.
     */
    private void initLinePath(List<ValueBean> list, Path path) {
        path.reset();

        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                ValueBean valueBean = list.get(i);
                float x = getDataX(valueBean);
                float y = getDataY(valueBean);

                //出现贝塞尔曲线的操作
                if (i != list.size() - 1) {
                    ValueBean valueBean2 = list.get(i + 1);
                    float x2 = getDataX(valueBean2);
                    float y2 = getDataY(valueBean2);
                    float controllX = (x + x2) / 2;
                    if (i == 0) {
                        path.moveTo(x, y);
                    }
                    if (isPolyline) {
                        path.lineTo(x2, y2);
                    } else {
                        path.cubicTo(controllX, y, controllX, y2, x2, y2);
                    }
                }
            }

        }

    }

    /**
     * 绘制柱状图
     */
    private void drawRect(Canvas canvas, List<ValueBean> data) {
        // For each bar: an optional mark under the baseline, an optional full-height background
        // column, then the value bar itself.
        for (int i = 0; i < data.size(); i++) {
            // Marks appear only for positive values; each is histogramBelowPointWidth wide,
            // centred on the data x, and spans from Ypoint + histogramBelowPointHeight down by
            // marginPoint.
            if (data.get(i).getData() > 0 && showHistogramBelowPoint) {
                RectF rectFPoint = new RectF((getDataX(data.get(i)) - histogramBelowPointWidth / 2), Ypoint + histogramBelowPointHeight, (getDataX(data.get(i)) - histogramBelowPointWidth / 2) + histogramBelowPointWidth, Ypoint + histogramBelowPointHeight + marginPoint);
                canvas.drawRoundRect(rectFPoint, histogramRadius, histogramRadius, histogramPaint);
            }

            if (showHistogramBg) {
                // The background column spans from the view's top (y 0) down to the baseline.
                RectF rectBgBg = new RectF((getDataX(data.get(i)) - histogramWidth / 2), 0, (getDataX(data.get(i)) - histogramWidth / 2) + histogramWidth, Ypoint);
                canvas.drawRoundRect(rectBgBg, histogramRadius, histogramRadius, histogramBgPaint);
            }
            // histogramWidth is an int, so /2 truncates: a width of 9 puts the left edge 4 px left
            // of the data x.
            float left = getDataX(data.get(i)) - histogramWidth / 2;
            // Bar top is Ypoint - data / max * yLength * mRectFration; data 50, max 200, yLength
            // 400 and fraction 1 give a 100 px bar. Values above mMaxValue rise past the plot top.
            RectF rectFBg = new RectF(left,
                    Ypoint - ((data.get(i).getData() * 1f) / (mMaxValue == 0 ? 1 : mMaxValue) * yLength * mRectFration),
                    left + histogramWidth, Ypoint);

            // The gradient runs diagonally from the bar's bottom-left to its top-right, so each
            // bar shows the full three-colour range whatever its height.
            LinearGradient mLinearGradientRight = new LinearGradient(
                    left, Ypoint, left + histogramWidth, Ypoint - ((data.get(i).getData() * 1f) / (mMaxValue == 0 ? 1 : mMaxValue) * yLength * mRectFration),
                    mProgressGradientColor,
                    null, Shader.TileMode.CLAMP);
            histogramPaint.setShader(mLinearGradientRight);

            canvas.drawRoundRect(rectFBg, histogramRadius, histogramRadius, histogramPaint);
        }
    }

    /**
     * Example: DAY_MODE with xLength 720 gives scaleLineX 0.5, so time 600 lands at Xpoint + 300.
     */
    private float getDataX(ValueBean data) {
        return Xpoint + data.getTime() * scaleLineX;
    }

    /**
     * The *1f forces float division. Example: mMaxValue 100, yLength 300, data 40 gives a point
     * 120 px above Ypoint.
     */
    private float getDataY(ValueBean valueBean) {
        return Ypoint - (valueBean.getData() * 1f) / (mMaxValue == 0 ? 1 : mMaxValue) * yLength;
    }

    /**
     * Runs on every layout: the geometry depends on the view size, so the origin, scale and paths
     * are rebuilt here, and the first line's gradient is recreated to span the real width.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initParams();
        initPath();
        mFirstPaint.setShader(new LinearGradient(0, 0, getWidth(), lineStrokeWidth, new int[]{mFirstLineColor, mFirstLine2Color, mFirstLine3Color}, null, Shader.TileMode.CLAMP));

        // The cache bitmap is created only for a non-zero size, since Bitmap.createBitmap rejects
        // zero dimensions.
        if (getWidth() > 0 && getHeight() > 0) {
            mCacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mCacheCanvas = new Canvas();
            mCacheCanvas.setBitmap(mCacheBitmap);
        }
    }

    Bitmap mCacheBitmap = null;
    Canvas mCacheCanvas = null;

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // mCacheCanvas now points at the view's canvas, so every call below draws straight onto
        // it; the draw order sets the layering, with the lines last and on top.
        mCacheCanvas = canvas;
        mCacheCanvas.drawColor(mBackgroundColor);
        if (showXLine) {
            drawXLine(mCacheCanvas);
        }
        if (showXData) {
            drawXData(mCacheCanvas);
        }
        if (showYLeftData || showYRightData) {
            drawGreyXLine(mCacheCanvas);
        }
        if (showLineCircle) {
            drawFirstLineCircle(mCacheCanvas, mFirstLineDataArray);
            drawSecondLineCircle(mCacheCanvas, mSecondLineDataArray);
        }
        if (mHistogramDataArray.size() > 0 && showHistogram) {
            drawRect(mCacheCanvas, mHistogramDataArray);
        }
        // mFirstPath exists here because initPath, which onLayout runs before the first draw,
        // allocates it when the first line is enabled.
        if (showFirstLine) {
            mCacheCanvas.drawPath(mFirstPath, mFirstPaint);
        }
        if (showSecondLine) {
            mCacheCanvas.drawPath(mSecondPath, mSecondPaint);
        }

        Paint paint = new Paint();
        if (mCacheBitmap != null) {
            canvas.drawBitmap(mCacheBitmap, 0, 0, paint);
        }
    }

    /**
     * Cancels any earlier run, then animates from 1 to 0 with deceleration. Each frame sets a dash
     * of the path's length with phase value * length, so each line grows from nothing to whole.
     * Each frame also sets the bar fraction to 1 - value, so the bars grow in step.
     */
    private void startAnimation() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(1f, 0f);
        mValueAnimator.setDuration(duration);
        mValueAnimator.setInterpolator(new DecelerateInterpolator());
        mValueAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            if (showSecondLine && mSecondPathMeasure != null) {
                float length = mSecondPathMeasure.getLength();
                mSecondEffect = new DashPathEffect(new float[]{length, length}, value * length);
                mSecondPaint.setPathEffect(mSecondEffect);
            }
            if (showFirstLine && mFirstPathMeasure != null) {
                float length = mFirstPathMeasure.getLength();
                mFirstEffect = new DashPathEffect(new float[]{length, length}, value * length);
                mFirstPaint.setPathEffect(mFirstEffect);
            }

            mRectFration = 1 - value;
            invalidate();
        });
        mValueAnimator.start();
    }

    /**
     * One data point: time is the x position in mode units, scaled by scaleLineX, and data is the
     * value, scaled against mMaxValue.
     */
    public static class ValueBean {

        private int data;
        private int time;

        public void setData(int data) {
            this.data = data;
        }

        public int getData() {
            return data;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "ValueBean{" +
                    "data=" + data +
                    ", time=" + time +
                    '}';
        }
    }
}
