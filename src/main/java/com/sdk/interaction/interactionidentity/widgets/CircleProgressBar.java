/*
 * Progress ring drawn just outside the face circle from MaskView.faceArea, so it lines up with the
 * mask only when both views have the same size. Progress is clamped to 0..100 and either set at
 * once or animated. Each setter first cancels any running animation, so two animators never write
 * progress at the same time.
 */
package com.sdk.interaction.interactionidentity.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环绕人脸框（与MaskView同一位置）的进度环，进度0~100
 */
public class CircleProgressBar extends View {
    public float progress = 0F;
    public ValueAnimator animator;
    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float strokeWidth;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 6 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#1E88E5"));
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        cancelAnimation();
        // Clamping keeps the arc within one turn: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0F, Math.min(100F, progress));
        invalidate();
    }

    /**
     * 在duration毫秒内从当前进度动画到progress
     */
    public void setProgress(float progress, int duration) {
        cancelAnimation();
        // The animation starts from the current value, which may be a mid-animation value, so a
        // new target carries on smoothly instead of jumping. The target is clamped like the
        // immediate setter.
        animator = ValueAnimator.ofFloat(this.progress, Math.max(0F, Math.min(100F, progress)));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value straight into progress and redraws.
                CircleProgressBar.this.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            // Cancelling leaves progress at whatever value the last frame set.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is pushed out by a full stroke width, so its centreline sits strokeWidth beyond
        // the face circle. For a 1080x1920 view that is a 378-px radius plus 6 dp. The arc starts
        // at the top and sweeps 3.6 degrees per percent.
        RectF ring = MaskView.faceArea(getWidth(), getHeight());
        ring.inset(-strokeWidth, -strokeWidth);
        canvas.drawOval(ring, backgroundPaint);
        canvas.drawArc(ring, -90, 360 * progress / 100F, false, progressPaint);
    }
}
