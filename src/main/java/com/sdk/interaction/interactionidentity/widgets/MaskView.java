/*
 * Overlay that paints white everywhere except a circular hole for the face, with an optional grey
 * outline. The hole comes from the static faceArea, which CircleProgressBar also uses, and is
 * recomputed whenever the size changes. The two-argument constructor enables the outline.
 */
package com.sdk.interaction.interactionidentity.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 预览上的蒙板：中间留出圆形人脸框，其余部分遮住。currentRect为人脸框（本View坐标），布局后可用。
 */
public class MaskView extends View {
    /**
     * Null until the first onSizeChanged, then a separate copy of holeRect, so changing it does
     * not move the drawn hole.
     */
    public RectF currentRect;
    public RectF holeRect = new RectF();
    public boolean drawBorder;
    public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path path = new Path();

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, true);
    }

    public MaskView(Context context, AttributeSet attrs, boolean drawBorder) {
        super(context, attrs);
        this.drawBorder = drawBorder;
        maskPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.LTGRAY);
    }

    /**
     * 人脸框：水平居中、中心在40%高度处、直径为短边的70%
     */
    public static RectF faceArea(int width, int height) {
        // For a 1080x1920 view the radius is 378 and the centre is (540, 768), giving a box from
        // 162 to 918 across and from 390 to 1146 down.
        float radius = Math.min(width, height) * 0.35f;
        float cx = width / 2f;
        float cy = height * 0.4f;
        return new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        holeRect = faceArea(w, h);
        currentRect = new RectF(holeRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is reused and reset each frame rather than allocated inside onDraw.
        path.reset();
        // Under EVEN_ODD, points inside both the full rectangle and the oval count as outside the
        // path, which leaves the circle unpainted.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addOval(holeRect, Path.Direction.CW);
        canvas.drawPath(path, maskPaint);
        if (drawBorder) {
            canvas.drawOval(holeRect, borderPaint);
        }
    }
}
