/*
 * Draws a line chart of integer values over string labels. setData stores the arrays and derives a
 * rounded axis maximum. onDraw then moves the origin to the bottom-left of the plot and draws, in
 * order, the shading above the line, the baseline with a dashed unit line, the points with their
 * labels, and the selected value. After that shift, y coordinates are negative going up. A touch
 * picks a column, animates the selected value's text upward through offsetY and reports the index
 * to the CheckCallback.
 */
package com.soldevex.cmjb.view.custom;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

/**
 * 折线图，绘制数值折线、底部标签以及选中点的数值。
 */
public class ListBrokenLineView extends View {
    /**
     * segmentCount is labels.length - 1. The plot height is gridCount - 1 = 10 grid steps, so a
     * value equal to maxValue reaches the top tick. Every draw method recomputes stepWidth with
     * its own margin, so the stored value is whichever ran last.
     */
    private int segmentCount = 0, gridCount = 11, stepHeight = 0, stepWidth = 0, plotHeight = 0;
    /**
     * Tick values, one per grid line from 0 up to maxValue, filled by setData.
     */
    private String[] tickLabels = new String[gridCount];// 刻度
    private String[] labels;// 底部标签
    private int[] values;// 值数组

    /**
     * setData replaces this with the top tick value, against which every y position is scaled.
     */
    private int maxValue = 40000;
    private int textColor = 0XFFFFFFFF, lineColor = 0XFFA98DFF, dotColor = 0XFFA98DFF;
    /**
     * Y of the selected value's text baseline in shifted coordinates; negative, and set on each
     * animation frame.
     */
    private float offsetY = 0;// 动画偏移量
    private float targetY = 0;// 目标偏移量
    /**
     * selectedIndex -1 means nothing is selected; unitScale is the number of ten-thousands named
     * by the dashed line's label.
     */
    private int selectedIndex = -1, unitScale = 1;// 选中的列和单位缩放比例

    private Paint axisPaint, textPaint, linePaint, dotPaint, shadowPaint, dashPaint;
    private Rect textBounds = new Rect();
    private CheckCallback checkCallback;

    public ListBrokenLineView(Context context) {
        this(context, null);
    }

    public ListBrokenLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListBrokenLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Shades everything above the line. For each pair of neighbouring points it draws a rect from
     * the top down to the higher point, plus a triangle between that level and the segment.
     */
    private void drawBrokenLine(Canvas canvas) {
        stepWidth = (canvas.getWidth() - dp(50)) / segmentCount;
        int sH = (canvas.getHeight() - dp(20)) / gridCount;
        stepHeight = sH;
        int pH = (gridCount - 1) * sH;
        plotHeight = pH;
        float dotRadius = dp(3);
        for (int i = 0; i < values.length; i++) {
            // Example: with sH 40 the plot is 400 px high, and value 23456 against maxValue 33330
            // gives 23456 * 400 / 33330 = 281 in integer arithmetic, so y is -281.
            float disY = -(values[i] >= maxValue ? pH : values[i] * pH / maxValue);
            if (i < values.length - 1) {
                canvas.drawRect(stepWidth * i + (i == 0 ? dotRadius : 0), -canvas.getHeight(),
                        stepWidth * (i + 1) - (i == values.length - 2 ? dotRadius : 0), -(values[i + 1] * pH / maxValue) > disY ? disY : -(values[i + 1] * pH / maxValue),
                        shadowPaint);
                canvas.drawRect(0, -100, 0, 0, shadowPaint);

                Path path = new Path();// 阴影多边形
                float disHY = -(values[i + 1] >= maxValue ? pH : values[i + 1] * pH / maxValue);
                // When point i is higher, the triangle is (i at its height, i+1 at that same
                // height, i+1 at its own height); otherwise it is (i, i at the next point's
                // height, i+1). Either way it lies above the segment.
                path.moveTo(stepWidth * i + edgeOffset(dotRadius, i), disY);
                if (disY < disHY)
                    path.lineTo(stepWidth * (i + 1) + edgeOffset(dotRadius, i + 1), disY);
                else
                    path.lineTo(stepWidth * i + edgeOffset(dotRadius, i), disHY);
                path.lineTo(stepWidth * (i + 1) + edgeOffset(dotRadius, i + 1), disHY);
                path.close();
                canvas.drawPath(path, shadowPaint);
            }
            // After the last point the shading fills from dotRadius left of it to the right edge,
            // and from the top down to the baseline.
            if (i == values.length - 1)
                canvas.drawRect(stepWidth * i - dotRadius, -canvas.getHeight(), canvas.getWidth(), 0.0f, shadowPaint);
        }
    }

    /**
     * Draws the baseline across all columns and, when values exist, a dashed line six grid steps
     * up labelled with the unit, such as "2W".
     */
    private void drawGrid(Canvas canvas) {
        stepWidth = (canvas.getWidth() - dp(35)) / segmentCount;// 横向间隔
        int sH = (canvas.getHeight() - dp(20)) / gridCount;// 纵向间隔
        stepHeight = sH;

        Path path = new Path();// y轴刻度最底下的横线
        path.moveTo(0, 0);
        path.lineTo(segmentCount * stepWidth, 0);
        canvas.drawPath(path, axisPaint);

        if (values != null) {
            textPaint.setColor(Color.parseColor("#e1fed0"));
            String yLabel = unitScale + "W";
            // Only the first two characters are measured, which covers a one-digit scale followed
            // by W.
            textPaint.getTextBounds(yLabel, 0, 2, textBounds);
            Path path1 = new Path();// 单位刻度处的虚线
            // Six steps up is tick 6 * (unitScale * 10000 / 6), roughly unitScale * 10000, so the
            // line marks the amount its label names.
            path1.moveTo(0, -6 * sH);
            path1.lineTo(segmentCount * stepWidth, -6 * sH);
            canvas.drawPath(path1, dashPaint);
            canvas.drawText(unitScale + "W", canvas.getWidth() - dp(33), (-6 * sH) + textBounds.height() / 2, textPaint);
        }
    }

    private void drawPointsAndLabels(Canvas canvas) {
        stepWidth = (canvas.getWidth() - dp(50)) / segmentCount;
        int sH = (canvas.getHeight() - dp(20)) / gridCount;
        stepHeight = sH;
        int pH = (gridCount - 1) * sH;
        plotHeight = pH;
        float dotRadius = dp(2);
        if (values != null) {
            Path path = new Path();// 折线
            // The path grows by one point each pass and is redrawn every time; each dot is drawn
            // after the path so it covers the line's end.
            for (int i = 0; i < values.length; i++) {
                if (i == values.length - 1)
                    dotRadius = dp(3);
                float disY = -(values[i] >= maxValue ? pH : values[i] * pH / maxValue);
                if (i == 0) {// 移动到第一点
                    path.moveTo(stepWidth * i + dotRadius, disY);
                } else if (i == values.length - 1)
                    path.lineTo(stepWidth * i - dotRadius, disY);
                else
                    path.lineTo(stepWidth * i, disY);
                canvas.drawPath(path, linePaint);
                canvas.drawCircle(i == 0 ? dotRadius
                                : (i == values.length - 1 ? stepWidth * i - dotRadius : stepWidth * i),
                        disY, dotRadius, dotPaint);
            }
        }

        textPaint.setColor(Color.parseColor("#4dffffff"));
        float offsetX = dp(2);
        float textY = -1;
        for (int i = 0; i < labels.length; i++) {
            if (i == labels.length - 1)
                offsetX = dp(3);
            // With no selection every label stays dim. With a selection, the selected label and
            // the last label use textColor and the rest stay dim.
            if (selectedIndex > -1) {
                if (i == labels.length - 1 || i == selectedIndex)
                    textPaint.setColor(textColor);
                else
                    textPaint.setColor(Color.parseColor("#4dffffff"));
            }
            textPaint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
            // textY comes from the first label's bounds only, centring that text in the label
            // band; all labels reuse it.
            if (textY == -1)
                textY = (dp(35) - textBounds.height()) / 2 + textBounds.height();// dp(35)
            // 为底部标签区的高度
            canvas.drawText(labels[i], i == 0 ? 0 : stepWidth * i - (i == labels.length - 1 ? offsetX : 0) - textBounds.width() / 2, textY,
                    textPaint);
        }
    }

    private void drawSelectedValue(Canvas canvas) {
        if (values != null) {
            textPaint.setColor(Color.parseColor("#80ffffff"));
            stepWidth = (canvas.getWidth() - dp(50)) / segmentCount;
            String sV = String.valueOf(values[selectedIndex]);
            textPaint.getTextBounds(sV, 0, sV.length(), textBounds);
            // The first column's value is left-aligned; the others are centred on the column, one
            // dp further left.
            canvas.drawText(sV, selectedIndex == 0 ? 0 : selectedIndex * stepWidth - textBounds.width() / 2 - dp(1),
                    offsetY, textPaint);

            // The vertical dashed line, from the baseline up to just under the text, is drawn only
            // when the series does not have exactly seven values.
            if (values.length != 7) {
                Path path = new Path();// 选中点的竖直虚线
                path.moveTo(selectedIndex * stepWidth + edgeOffset(dp(3), selectedIndex), 0);
                path.lineTo(selectedIndex * stepWidth + edgeOffset(dp(3), selectedIndex), offsetY + dp(2));
                canvas.drawPath(path, dashPaint);
            }
        }
    }

    private void startAnimation() {
        // Slides the text from half of targetY to targetY over 300 ms; rounding keeps whole
        // pixels, and postInvalidate redraws each frame.
        ValueAnimator animator = ValueAnimator.ofFloat(targetY / 2, targetY);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            offsetY = Math.round(value);
            postInvalidate();
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(300);
        animatorSet.playTogether(animator);
        animatorSet.start();
    }

    /**
     * Moves the first point right and the last point left by offset so the dots stay inside the
     * plot; middle points get 0.
     */
    private float edgeOffset(float offset, int index) {
        if (index == 0)
            return offset;
        if (index == values.length - 1)
            return -offset;
        return 0;
    }

    private void initPaints() {
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setColor(Color.parseColor("#33ffffff"));
        axisPaint.setStrokeWidth(dp(1));

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.parseColor("#33ffffff"));
        dashPaint.setStrokeWidth(dp(1));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{3, 3}, 0));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setFakeBoldText(false);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dp(12));

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1));

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.parseColor("#26000000"));
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Converts dp to px, rounded to the nearest pixel: at density 2.75, dp(10) = (int)(27.5 + 0.5)
     * = 28.
     */
    public int dp(int d) {
        return (int) (d * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设置相关数据用于绘制统计图
     *
     * @param labels：折线图数据对应x坐标点的标签
     * @param values：折线图的y坐标点的值
     */
    public void setData(String[] labels, int[] values) {
        this.labels = labels;
        this.values = values;
        // labels must be non-null; segmentCount is the number of gaps between labels.
        segmentCount = labels.length - 1;
        selectedIndex = -1;
        // Starting at -1 lets any value replace it; when values is null it stays -1.
        maxValue = -1;
        if (values != null) {
            for (int i = 0; i < this.values.length; i++)// 先找出最大值
                if (this.values[i] > maxValue)
                    maxValue = this.values[i];
            // Rounds the maximum to ten-thousands, rounding up from a remainder of 4000. For
            // example, 23456 gives 2, 14500 gives 1 + 1 = 2, and any maximum up to 10000 gives 1.
            unitScale = maxValue > 10000 ? (maxValue / 10000) : 1;
            if (maxValue > 10000 && maxValue % 10000 >= 4000)
                unitScale += 1;

            // Example: unitScale 2 gives num 20000 / 6 = 3333, ticks 0, 3333 … 33330, and maxValue
            // 33330. The top of the plot therefore sits 10/6 of the unit line's height.
            int num = unitScale * 10000 / 6;// 相邻两个刻度的差值
            for (int i = 0; i < gridCount; i++) {// 设置左侧Y轴刻度
                tickLabels[i] = String.valueOf(i * num);
                if (i == gridCount - 1)
                    maxValue = i * num;// 最大刻度值作为最大值
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labels == null)
            return;
        // With values, it shades a dp(13) strip on the left and the label band under the baseline.
        // Without values, it shades the whole area above the bottom dp(10).
        if (values != null) {// 绘制背景
            canvas.drawRect(0, 0, dp(13), canvas.getHeight() - dp(36), shadowPaint);
            canvas.drawRect(0, canvas.getHeight() - dp(36), canvas.getWidth(), canvas.getHeight() - dp(10),
                    shadowPaint);
        } else
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight() - dp(10), shadowPaint);
        // The origin moves dp(10) in from the left and dp(36) above the bottom, so the plot lies
        // above y = 0 and the labels below it.
        canvas.translate(dp(10), canvas.getHeight() - dp(36));
        if (values != null)
            drawBrokenLine(canvas);// 画折线上方的阴影区域
        drawGrid(canvas);// 画表格区域
        drawPointsAndLabels(canvas);// 画折线点和底部标签
        if (selectedIndex > -1)
            drawSelectedValue(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // As in onDraw, there is nothing to select before setData.
        if (labels == null)
            return false;
        float x = event.getX();
        float dp10 = dp(10);
        // A touch in the left margin selects the first column; the loop below finds no match for
        // it, so 0 stays.
        if (x <= dp10) {
            selectedIndex = 0;
        }
        // Example: at width 1080 and density 3 with seven labels, xs = (1080 - 180) / 6 = 150. A
        // touch at x = 400 gives 370, which exceeds 150 * 2 but not 150 * 3, so index 2. The
        // column boundary left of the touch wins, not the nearest point.
        int xs = (getWidth() - dp(60)) / segmentCount;
        if (x >= dp10 + labels.length * xs) {
            selectedIndex = labels.length - 1;
        } else {
            for (int i = labels.length - 1; i >= 0; i--) {
                if (x - dp10 > xs * i) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        if (selectedIndex > -1 && values != null) {
            String text = String.valueOf(values[selectedIndex]);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // The shifted origin is at height - dp(36), so this y puts the text baseline dp(6)
            // plus one text height below the top edge, leaving the text's top about dp(6) from the
            // top.
            targetY = -getHeight() + dp(42) + textBounds.height();
            startAnimation();
        }
        // The callback receives the index even when values is null.
        if (checkCallback != null)
            checkCallback.call(selectedIndex);
        // Returning false leaves the gesture unclaimed, so normally only its down event reaches
        // this method.
        return false;
    }

    public void setCheckCall(CheckCallback checkCallback) {
        this.checkCallback = checkCallback;
    }


    /**
     * A plain class with an empty call, so users override only what they need; it is set through
     * setCheckCall.
     */
    public static class CheckCallback {
        public void call(int selectedIndex) {
        }
    }

}
