/*
 * Draws an image as a circle. onMeasure squares the view to its shorter side and stores half of
 * that as the radius. When the drawable is a BitmapDrawable, onDraw fills that circle with a
 * bitmap shader scaled so the bitmap's shorter side spans the diameter. Any other drawable falls
 * back to plain ImageView drawing.
 */
package com.wellenex.newquickpay.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {

    private float scale;
    private int radius;
    private Paint paint;

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int min = Math.min(width, height);
        // A 120×80 measurement gives min 80, radius 40, and the view is reported as 80×80.
        radius = min / 2;
        setMeasuredDimension(min, min);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // A new Paint is made on each draw, which is why the DrawAllocation lint warning is
        // suppressed.
        paint = new Paint();
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            // Only BitmapDrawable content is clipped; any other drawable is drawn as ImageView does.
            BitmapDrawable bDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bDrawable.getBitmap();
            BitmapShader bs = new BitmapShader(bitmap,
                    Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            // Despite its name this holds the bitmap's shorter side. For radius 40 and a 200×100
            // bitmap, scale is 80 / 100 = 0.8, so the bitmap is drawn at 160×80 from the top-left
            // corner and the circle shows its left 80×80 region. CLAMP repeats edge pixels if the
            // circle goes past the bitmap.
            float realRadius = Math.min(bitmap.getHeight(), bitmap.getWidth());
            this.scale = radius * 2.0F / realRadius;
            Matrix matrix = new Matrix();
            matrix.setScale(this.scale, this.scale);
            bs.setLocalMatrix(matrix);
            paint.setShader(bs);
            canvas.drawCircle(radius, radius, radius, paint);
        } else {
            super.onDraw(canvas);
        }
    }
}
