/*
 * Keeps one shared listener on the device's ambient light sensor and records its latest lux
 * reading; start registers it once, stop unregisters it, and running blocks a second registration.
 */
package app.identity.route;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class LightSensorMonitor {
    public boolean running = false;
    public SensorManager sensorManager;
    public LightListener listener;
    public static LightSensorMonitor instance;

    public static LightSensorMonitor getInstance() {
        if(instance==null){
            instance = new LightSensorMonitor();
        }
        return instance;
    }

    public void stop(){
        if(this.running && this.sensorManager!=null){
            this.running = false;
            this.sensorManager.unregisterListener(this.listener);
        }
    }
    public void start(Context context){
        if(this.running){
            return;
        }
        // Set before the sensor lookup, so on a device without a light sensor later start calls
        // still return early.
        this.running = true;
        // Going through the application context keeps the stored manager from referring to the
        // caller's Activity.
        this.sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            this.listener = new LightListener();
            this.sensorManager.registerListener(this.listener,
                    lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private class LightListener implements SensorEventListener {
        public float lux;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // For a light sensor values[0] is the illuminance in lux; events from any other sensor
            // type are ignored.
            if(event.sensor.getType()!= Sensor.TYPE_LIGHT){
                return;
            }
            this.lux = event.values[0];
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
