package com.pelmeria.camera;

import android.util.ArrayMap;

import java.util.SortedSet;

/**
 *  维护尺寸二张映射相机长宽比
 */

public class RatioSizeMap {

    // 相机尺寸
    private final ArrayMap<AspectRatio, SortedSet<Object>> ratios = new ArrayMap<>();


}
