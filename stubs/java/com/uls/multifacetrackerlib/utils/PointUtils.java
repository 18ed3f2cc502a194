// Stand-in for the ULSee multi-face tracker (com.uls.multifacetrackerlib.utils.PointUtils):
// maps face rectangles from preview-frame coordinates to the rotated (and optionally mirrored) view.
package com.uls.multifacetrackerlib.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.uls.multifacetrackerlib.bean.FaceInfo;

import java.util.ArrayList;
import java.util.List;

public class PointUtils {

    /**
     * @param orientation clockwise rotation of the frame: 0, 90, 180 or 270
     * @param width       frame width before rotation
     * @param height      frame height before rotation
     * @param mirror      flip horizontally after rotating
     */
    public static List<FaceInfo> convertFaceInfo(int orientation, List<FaceInfo> faceInfos, int width, int height, boolean mirror) {
        int degrees = ((orientation % 360) + 360) % 360;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // after rotating about the origin the frame is moved back into positive coordinates
        if (degrees == 90) {
            matrix.postTranslate(height, 0);
        } else if (degrees == 180) {
            matrix.postTranslate(width, height);
        } else if (degrees == 270) {
            matrix.postTranslate(0, width);
        }
        if (mirror) {
            float rotatedWidth = degrees == 90 || degrees == 270 ? height : width;
            matrix.postScale(-1, 1);
            matrix.postTranslate(rotatedWidth, 0);
        }
        List<FaceInfo> result = new ArrayList<FaceInfo>();
        for (FaceInfo faceInfo : faceInfos) {
            RectF rect = new RectF(faceInfo.getRect());
            matrix.mapRect(rect);
            result.add(new FaceInfo(rect));
        }
        return result;
    }
}
