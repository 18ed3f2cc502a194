/*
 * Contract for objects that draw onto a Canvas, either plainly or with a given scale factor.
 */
package camera.util;

import android.graphics.Canvas;

/**
 * @ClassName: Painter
 * @PackageName: camera.util
 */
public interface Painter {

    public void draw(Canvas canvas);

    public void drawWithScale(Canvas canvas, float realScale);
}
