/*
 * Classifies each accelerometer reading as landscape (0) or portrait (1) and reports it to the
 * listener on every event, even when the result has not changed.
 */
package com.lorsario.nfc.sdk.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 根据加速度传感器判断横竖屏：0 横屏，1 竖屏
 */
public class OrientationDetector implements SensorEventListener {

    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    private final OrientationListener listener;

    public OrientationDetector(OrientationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // An event with no sensor attached is still processed; only a known sensor of another type
        // is skipped.
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        // 重力在x轴上的分量大于y轴时为横屏
        float x = event.values[0];
        float y = event.values[1];
        // Equal magnitudes count as portrait; for example x 9.8 and y 0.5 gives 0.
        listener.onOrientationChanged(Math.abs(x) > Math.abs(y) ? 0 : 1);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
