/*
 * Draws a circular progress ring with a percentage label. Attributes give the radius, stroke width
 * and colours, and initPaint builds a round-capped stroke paint and a text paint sized to half the
 * radius. onDraw centres the ring in the view, sweeps an arc clockwise from the top in proportion
 * to progress/max, and makes the ring more opaque as progress grows. setProgress stores the value
 * and schedules a redraw.
 */
package com.wellenex.newquickpay.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.wellenex.newquickpay.R;

public class CircleProgressBar extends View {
    private Paint ringPaint;
    private int progressColor;
    private int max = 100;
    private int progress;
    /**
     * Alpha of the ring at zero progress; onDraw adds up to 230 to it.
     */
    private int baseAlpha = 25;
    private Paint textPaint;
    private int textColor;
    private float circleRadius;
    private float strokeWidth;
    private float textWidth;
    private float textHeight;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaint();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleProgressbar, 0, 0);
        // Both defaults are raw pixel values: radius 80, stroke 10.
        circleRadius = a.getDimension(
                R.styleable.CircleProgressbar_circleRadius, 80);
        strokeWidth = a.getDimension(R.styleable.CircleProgressbar_circleStrokeWidth, 10);
        // The default colour has a zero alpha byte, but onDraw always replaces the alpha with
        // setAlpha before drawing.
        progressColor = a.getColor(R.styleable.CircleProgressbar_circleRingColor, 0xFF0000);
        textColor = a.getColor(R.styleable.CircleProgressbar_circleTextColor, 0xFFFFFFFF);
    }

    private void initPaint() {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setColor(progressColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(circleRadius / 2);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full text height from top of ascent to bottom of descent, used in onDraw to place the
        // baseline.
        textHeight = fontMetrics.descent + Math.abs(fontMetrics.ascent);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // A negative progress draws nothing at all, not even the label.
        if (progress >= 0) {
            // For progress 50 of max 100 the alpha is 25 + 0.5 × 230 = 140. At 100 it reaches 255.
            ringPaint.setAlpha((int) (baseAlpha + progress / (float) max * 230));
            RectF mArcRectf = new RectF(getWidth() / 2 - circleRadius,
                    getHeight() / 2 - circleRadius, getWidth() / 2 + circleRadius,
                    getHeight() / 2 + circleRadius);
            canvas.drawArc(mArcRectf, 0, 0, false, ringPaint);
            // The angle -90 starts the arc at twelve o'clock. Progress 50 sweeps 180 degrees, and
            // 100 sweeps the full circle.
            canvas.drawArc(mArcRectf, -90, progress / (float) max * 360, false, ringPaint);
            String text = progress + "%";
            textWidth = textPaint.measureText(text, 0, text.length());
            // Putting the baseline a quarter of the text height below the centre roughly centres
            // the digits vertically.
            canvas.drawText(text, getWidth() / 2 - textWidth / 2, getHeight() / 2
                    + textHeight / 4, textPaint);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate rather than invalidate lets progress be set from a background thread.
        postInvalidate();
    }

}
