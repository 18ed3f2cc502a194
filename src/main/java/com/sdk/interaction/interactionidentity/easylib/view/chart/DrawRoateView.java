/*
 * Ring chart that draws a grey full-circle track and, on top of it, a clockwise arc from twelve
 * o'clock whose length is value/max of a full turn. The setters only store values and do not
 * invalidate, so a redraw has to be requested separately.
 */
package com.sdk.interaction.interactionidentity.easylib.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形图：按value/max画出对应角度的扇环
 */
public class DrawRoateView extends View {
    public double value;
    public double max = 100;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawRoateView(Context context) {
        this(context, null);
    }

    public DrawRoateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8 dp in pixels, and the track and the arc share it so their lines
        // coincide.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setRoate(double value) {
        this.value = value;
    }

    public void setMax(double max) {
        this.max = max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is inset by half the stroke so the line stays inside the bounds, then centred
        // as the largest square. A 200x100 view with a 16-px stroke gives 8..92 on both axes,
        // shifted right by 50.
        float half = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        RectF ring = new RectF(half, half, size - half, size - half);
        ring.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawOval(ring, trackPaint);
        // The value is capped at max, so overflow draws a full ring, and a max of zero or less
        // draws no arc. Value 25 of max 100 sweeps 90 degrees.
        float sweep = max > 0 ? (float) (360 * Math.min(value, max) / max) : 0;
        canvas.drawArc(ring, -90, sweep, false, paint);
    }
}
