// Stand-in for the ULSee multi-face tracker (com.uls.multifacetrackerlib.bean.FaceInfo):
// one tracked face, given by its bounding rectangle.
package com.uls.multifacetrackerlib.bean;

import android.graphics.RectF;

public class FaceInfo {
    public RectF rect;

    public FaceInfo(RectF rect) {
        this.rect = rect;
    }

    public RectF getRect() {
        return rect;
    }
}
