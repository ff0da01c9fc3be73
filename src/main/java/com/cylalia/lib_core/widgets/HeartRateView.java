/*
 * Draws a day's heart-rate samples as smoothed curve segments, each with a gradient fill under it.
 * setData stores the samples, the value range and the starting minute, then invalidates.
 * onSizeChanged works out how many pixels one minute and one beat take, and getPoint uses those
 * sizes to turn a value and a minute offset into view coordinates. onDraw walks the samples in
 * list order and joins neighbours with cubic curves. It ends a segment whenever the next sample is
 * 30 or more minutes later, then fills and strokes that segment, or draws a dot when it spans a
 * single minute.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.tool.DensityUtils;

import java.util.Date;
import java.util.List;

public class HeartRateView extends View {

    private static final String TAG = "HeartRateView";

    private final Context context;

    /**
     * Value range of the vertical axis; getPoint pins samples outside it to the bottom or top
     * edge.
     */
    private float max = 160;
    private float min = 40;
    /**
     * Minute of the day drawn at the left edge; each sample's x offset is its minute of day minus
     * this value.
     */
    private int begin = 0;

    private float width;
    private float height;

    /**
     * Horizontal inset kept on both sides, so the first and last minute slots are not cut by the
     * view edge.
     */
    private float touchPadding;
    private float topHeight;
    private float bottomTextHeight;

    /**
     * Pixels per minute and per unit of heart rate; set in onSizeChanged and again in setData.
     */
    private float eachWidth;
    private float eachHeight;

    private int valueColor;

    private Paint linePaint;
    private Paint shadowPaint;

    /**
     * Stroke path of the current segment and a copy shifted 1dp down that later becomes the closed
     * fill area; both are rebuilt at the start of every segment.
     */
    private Path path;
    private Path bgPath;

    private List<HeartDetailData> hrbs;

    public HeartRateView(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public HeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public HeartRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * onDraw reads the list as stored on every pass. onSizeChanged only runs when the size
     * changes, so the vertical scale is refreshed here once a height is known. Before the first
     * layout, onSizeChanged computes the scale from the new max and min.
     */
    public void setData(List<HeartDetailData> hrbs, int max, int min, int begin) {
        this.hrbs = hrbs;
        this.max = max;
        this.min = min;
        this.begin = begin;
        if (height > 0) {
            //不断刷新时初始化高度
            eachHeight = (height - topHeight - bottomTextHeight) / (max - min);
        }
        invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        // Only the first attribute of the styleable is read, as the line color, with the app's
        // heart color as the fallback.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HeartRateView);
        valueColor = ta.getColor(0, getResources().getColor(R.color.cl_heart));
        ta.recycle();

        touchPadding = DensityUtils.dp2px(context, 1.5f);
        topHeight = DensityUtils.dp2px(context, 0f);
        bottomTextHeight = DensityUtils.dp2px(context, 0f);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        int cornerRadius = 20;
        linePaint.setPathEffect(new CornerPathEffect(cornerRadius));//路径效果
        linePaint.setColor(valueColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(context, 2f));
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken whatever their mode, so under wrap_content the view fills all
        // the space offered.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //一天360个点，共359个间隔
        eachWidth = (w - touchPadding * 2) / 359f;
        // Example: max 160, min 40 and 240 px of plot height give 2 px per beat.
        eachHeight = (h - topHeight - bottomTextHeight) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The gradient runs vertically over the plot height, from the first color at the top to
        // white at the baseline, and is rebuilt on each draw from the measured height.
        shadowPaint.setShader(new LinearGradient(0, topHeight, 0, height - bottomTextHeight,
                Color.parseColor("#EB4C66"),
                Color.parseColor("#FFFFFF"), Shader.TileMode.CLAMP));
        if (hrbs != null) {
            // At most 360 samples are drawn, matching the 359 intervals that eachWidth is built
            // on.
            int size = hrbs.size() > 360 ? 360 : hrbs.size();
            // Per-segment state: the segment's first minute and index, plus the previous and
            // second-previous points that shape the curve tangents. NaN means a point is not yet
            // set.
            boolean initBeforePoint = true;
            int leftMinute = -1;
            float beforeX = Float.NaN;
            int currentMinute = -1;
            int leftIndex = -1;
            float beforeBeforeX = Float.NaN;
            float beforeY = Float.NaN;
            float beforeBeforeY = Float.NaN;

            for (int i = 0; i < size; i++) {
                HeartDetailData hrb = hrbs.get(i);
                Date startTime = new Date();
                startTime.setTime(hrb.getTimestamp() * 1000L);
                Log.i(TAG, "time = " + hrb.getTimestamp());
                // Minute of day in the device's local time zone; seconds are dropped, so two
                // samples in the same minute share an x.
                currentMinute = startTime.getHours() * 60 + startTime.getMinutes();
                Point first = getPoint(hrb.getHeart(), currentMinute - begin);
                float keyX1 = first.x;
                float keyY1 = first.y;

                //记录本段起点
                if (leftMinute == -1) {
                    leftMinute = currentMinute;
                    leftIndex = i;
                }

                //当新的开始点
                if (Float.isNaN(beforeX)) {
                    if (i > 0) {
                        HeartDetailData beforeHrb = hrbs.get(i - 1);
                        Date neighbourTime = new Date();
                        neighbourTime.setTime(beforeHrb.getTimestamp() * 1000L);
                        int beforMinute = neighbourTime.getHours() * 60 + neighbourTime.getMinutes();
                        Point before = getPoint(beforeHrb.getHeart(), beforMinute - begin);
                        beforeX = before.x;
                        beforeY = before.y;
                    } else {
                        beforeY = keyY1;
                        beforeX = keyX1;
                    }
                }
                // The second-previous point is seeded the same way; with fewer than two earlier
                // samples, it collapses onto the previous point.
                if (Float.isNaN(beforeBeforeX)) {
                    if (i > 1) {
                        HeartDetailData beforeHrb = hrbs.get(i - 2);
                        Date neighbourTime = new Date();
                        neighbourTime.setTime(beforeHrb.getTimestamp() * 1000L);
                        int beforMinute = neighbourTime.getHours() * 60 + neighbourTime.getMinutes();
                        Point before = getPoint(beforeHrb.getHeart(), beforMinute - begin);
                        beforeBeforeX = before.x;
                        beforeBeforeY = before.y;
                    } else {
                        beforeBeforeX = beforeX;
                        beforeBeforeY = beforeY;
                    }
                }
                //下一个点，最后一个点时取自身
                int endMinute;
                float endX, endY;
                // The next sample gives the outgoing tangent. For the last sample the point itself
                // is used, which makes its gap 0, so the loop never closes the final segment.
                if (i < size - 1) {
                    HeartDetailData endHrb = hrbs.get(i + 1);
                    Date neighbourTime = new Date();
                    neighbourTime.setTime(endHrb.getTimestamp() * 1000L);
                    endMinute = neighbourTime.getHours() * 60 + neighbourTime.getMinutes();
                    Point end = getPoint(endHrb.getHeart(), endMinute - begin);
                    endX = end.x;
                    endY = end.y;
                } else {
                    endMinute = currentMinute;
                    endY = keyY1;
                    endX = keyX1;
                }

                // The first point of a segment only moves the pens; the fill path starts 1dp lower
                // so the fill sits under the stroke.
                if (initBeforePoint) {
                    path = new Path();
                    bgPath = new Path();
                    path.moveTo(keyX1, keyY1);
                    bgPath.moveTo(keyX1, keyY1 + DensityUtils.dp2px(context, 1));
                } else {
                    //(x1,y1)第一个控制点的坐标
                    float controlX1 = keyX1 - beforeBeforeX;
                    float controlY1 = keyY1 - beforeBeforeY;
                    //(x2,y2)第二个控制点画坐标
                    float controlX2 = endX - beforeX;
                    float controlY2 = endY - beforeY;

                    if (controlX1 > eachWidth * 2) {
                        controlX1 = eachWidth * 2;
                    }
                    if (controlX2 > eachWidth * 2) {
                        controlX2 = eachWidth * 2;
                    }
                    if (controlY1 > eachHeight * 5) {
                        controlY1 = eachHeight * 5;
                    }
                    if (controlY2 > eachHeight * 5) {
                        controlY2 = eachHeight * 5;
                    }
                    // Example with eachWidth 2: x values 0, 2, 4 and 6 for second-previous,
                    // previous, current and next give offsets of 4 and 4, both at the cap. The
                    // control x values are then 2 + 0.8 = 2.8 and 4 - 0.8 = 3.2.
                    float buzhi = 0.2f;//布置比例

                    float firstKeyX = beforeX + controlX1 * buzhi;
                    float firstKeyY = beforeY + controlY1 * buzhi;
                    float secondKeyX = keyX1 - controlX2 * buzhi;
                    float secondKeyY = keyY1 - controlY2 * buzhi;
                    //(x3,y3)目标点。
                    path.cubicTo(firstKeyX, firstKeyY, secondKeyX, secondKeyY, keyX1, keyY1);
                    bgPath.cubicTo(firstKeyX, firstKeyY + DensityUtils.dp2px(context, 1),
                            secondKeyX, secondKeyY + DensityUtils.dp2px(context, 1),
                            keyX1, keyY1 + DensityUtils.dp2px(context, 1));
                }
                // The old previous point becomes the second-previous one; the else branch below
                // then makes the current point the previous one.
                beforeBeforeX = beforeX;
                beforeBeforeY = beforeY;

                //由于排序过 如果大于30分钟 说明两个点之间的差距较大
                if (endMinute - currentMinute >= 30) {
                    if (leftMinute != -1 && currentMinute != -1 && leftIndex != -1) {
                        if (leftMinute == currentMinute) {
                            Point point = getPoint(hrbs.get(leftIndex).getHeart(), leftMinute - begin);
                            canvas.drawCircle(point.x, point.y, DensityUtils.dp2px(context, 1), linePaint);
                        } else {
                            bgPath.lineTo(touchPadding + (currentMinute - begin) * eachWidth, height - bottomTextHeight);
                            bgPath.lineTo(touchPadding + (leftMinute - begin) * eachWidth, height - bottomTextHeight);
                            bgPath.lineTo(touchPadding + (leftMinute - begin) * eachWidth,
                                    topHeight + (max - hrbs.get(leftIndex).getHeart()) * eachHeight + DensityUtils.dp2px(context, 1));
                            bgPath.close();
                            canvas.drawPath(bgPath, shadowPaint);
                            canvas.drawPath(path, linePaint);
                        }
                    }

                    //开启下一个更新
                    initBeforePoint = true;
                    leftMinute = -1;
                    beforeX = Float.NaN;
                    currentMinute = -1;
                    leftIndex = -1;
                    beforeBeforeX = Float.NaN;
                    beforeY = Float.NaN;
                    beforeBeforeY = Float.NaN;
                } else {
                    beforeY = keyY1;
                    beforeX = keyX1;
                    initBeforePoint = false;
                }
            }
            // Whenever the list has samples, the loop leaves the trailing segment open, so it is
            // finished here the same way. The stroke is drawn after the fill so it stays on top.
            if (!initBeforePoint) {
                if (leftMinute != -1 && currentMinute != -1 && leftIndex != -1) {
                    if (leftMinute == currentMinute) {
                        Point point = getPoint(hrbs.get(leftIndex).getHeart(), leftMinute - begin);
                        canvas.drawCircle(point.x, point.y, DensityUtils.dp2px(context, 1), linePaint);
                    } else {
                        bgPath.lineTo(touchPadding + (currentMinute - begin) * eachWidth, height - bottomTextHeight);
                        bgPath.lineTo(touchPadding + (leftMinute - begin) * eachWidth, height - bottomTextHeight);
                        bgPath.lineTo(touchPadding + (leftMinute - begin) * eachWidth,
                                topHeight + (max - hrbs.get(leftIndex).getHeart()) * eachHeight + DensityUtils.dp2px(context, 1));
                        bgPath.close();
                        canvas.drawPath(bgPath, shadowPaint);
                    }
                }
                canvas.drawPath(path, linePaint);
            }
        }
    }

    /**
     * Truncates to int pixels; values under min sit on the baseline, and values over max sit on
     * the top edge. Example with max 160, min 40, eachHeight 2 and topHeight 0: value 100 gives y
     * = 120, and value 30 gives the baseline, (160 - 40) * 2 = 240.
     */
    private Point getPoint(int value, int index) {
        Log.i(TAG, "index = " + index);
        Point result = new Point();
        result.x = (int) (touchPadding + index * eachWidth);
        if (value < min) {
            result.y = (int) (topHeight + (max - min) * eachHeight);
        } else if (value > max) {
            result.y = (int) (topHeight);
        } else {
            result.y = (int) (topHeight + (max - value) * eachHeight);
        }
        return result;
    }

}
