/*
 * Captures a handwritten signature on a GestureOverlayView and returns it to the caller as PNG
 * bytes, together with the payJson string it was started with. Views and the SensorManager are
 * assigned by NFCSignatureActivity_, which then calls setup. This class sets no layout of its own,
 * so that subclass is the one to start. While the screen is open, an accelerometer-driven
 * OrientationDetector rotates the three icon buttons between portrait and landscape, and onDestroy
 * unregisters it.
 */
package com.lorsario.nfc.sdk.activity;

import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsario.nfc.sdk.R;
import com.lorsario.nfc.sdk.sensor.OrientationDetector;

import java.io.ByteArrayOutputStream;

public class NFCSignatureActivity extends AppCompatActivity implements GestureOverlayView.OnGesturingListener {
    TextView title;
    ImageView imgSignSure;
    ImageView imgSignHint;
    ImageView imgSignClear;
    GestureOverlayView gesture;
    SensorManager sensorManager;
    private boolean gesturing;
    private OrientationDetector orientationDetector;
    /**
     * Both start at 1 (portrait), so the first landscape reading rotates the icons and a first
     * portrait reading does nothing.
     */
    private int previousOrientation = 1;
    private int currentOrientation = 1;


    /**
     * Must run only after the views and sensorManager are assigned, as it dereferences them.
     */
    void setup() {
        title.setText("签名");

        gesture.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
        // A one-hour fade offset keeps finished strokes on screen instead of fading them.
        gesture.setFadeOffset(1000 * 60 * 60);
        gesture.setGestureColor(Color.TRANSPARENT);
        gesture.addOnGesturingListener(this);

        orientationDetector = new OrientationDetector(new OrientationDetector.OrientationListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                currentOrientation = orientation;
                // 0: 横屏, 1: 竖屏
                switch (orientation) {
                    case 0:
                        // Icons rotate only on a real change, so repeated readings of the same
                        // orientation do not restart the animation.
                        if (previousOrientation == 1) {
                            rotateView(R.mipmap.icon_nfc_signature_hint, 90, imgSignHint);
                            rotateView(R.mipmap.icon_nfc_signature_clear, 90, imgSignClear);
                            rotateView(R.mipmap.icon_nfc_signature_sure, 90, imgSignSure);
                        }
                        break;
                    case 1:
                        if (previousOrientation == 0) {
                            rotateView(R.mipmap.icon_nfc_signature_hint, 0, imgSignHint);
                            rotateView(R.mipmap.icon_nfc_signature_clear, 0, imgSignClear);
                            rotateView(R.mipmap.icon_nfc_signature_sure, 0, imgSignSure);
                        }
                        break;
                    // Unknown orientation values return before previousOrientation is updated, so
                    // the last known orientation stays in effect.
                    default:
                        return;
                }
                previousOrientation = currentOrientation;

            }
        });
        sensorManager.registerListener(orientationDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

    }

    /**
     * Finishing without setResult returns RESULT_CANCELED, which CardReader reports as
     * ERROR_CANCEL.
     */
    void close() {
        finish();
    }

    /**
     * 确认签名：签名图片(PNG)放入"result"，并带回启动时的"payJson"，供CardReader.onActivityResult(4097)读取
     */
    void confirmSignature() {
        // With no drawn stroke the tap is ignored and the screen stays open, so no result is set.
        if (!gesturing || gesture.getGesture() == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap matches the overlay's size with no inset and black strokes; PNG is lossless,
        // so the quality value 100 has no effect.
        gesture.getGesture().toBitmap(gesture.getWidth(), gesture.getHeight(), 0, Color.BLACK).compress(Bitmap.CompressFormat.PNG, 100, out);
        setResult(RESULT_OK, new Intent().putExtra("result", out.toByteArray()).putExtra("payJson", getIntent().getStringExtra("payJson")));
        finish();
    }

    /**
     * Shortens the fade offset so clear(true) fades the strokes out quickly, then restores the
     * one-hour offset for the next signature; resetting gesturing means confirm needs new strokes.
     */
    void clearSignature() {
        gesturing = false;
        gesture.setFadeOffset(10L);
        gesture.clear(true);
        this.gesture.setFadeOffset(1000 * 60 * 60);
    }

    @Override
    public void onGesturingStarted(GestureOverlayView overlay) {
        gesturing = true;
    }

    @Override
    public void onGesturingEnded(GestureOverlayView overlay) {
        gesturing = true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops sensor callbacks from reaching a destroyed activity.
        if (sensorManager != null) {
            sensorManager.unregisterListener(orientationDetector);
            sensorManager = null;
        }
        super.onDestroy();
    }

    /**
     * The animation is picked from degress alone: 90 loads the landscape rotation, any other value
     * the portrait one. fillAfter keeps the icon at its end angle.
     */
    private void rotateView(int resId, int degress, ImageView imageView) {
        Animation anim;
        if (degress == 90) {
            anim = AnimationUtils.loadAnimation(this, R.anim.rotate_landscape);
        } else {
            anim = AnimationUtils.loadAnimation(this, R.anim.rotate_portrait);
        }
        anim.setFillAfter(true);
        imageView.startAnimation(anim);

    }

}
