// Stand-in for Matisse's CaptureStrategy (com.zhihu.android:matisse, not served): where a camera
// capture would be stored. The stand-in's picker offers no capture, so it is only carried.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
    }
}
