/*
 * Drives a view's rotation with Rebound springs. getInstance binds a RotationSpring to a view and
 * creates the shared spring system if it does not exist yet. rotateTo then animates the view's
 * rotation from one angle to another using the bounciness-8, speed-2 config. rotateTo takes its
 * springs from the static springSystem, so getInstance must have run first.
 */
package com.newland.springdialog;

import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

public class RotationSpring {

    private View targetView;
    public static RotationSpring instance;
    /**
     * Created by the first getInstance call and shared by every instance after that.
     */
    public static SpringSystem springSystem;
    private double lastX = -1;
    private double lastY = -1;
    public SpringConfig springConfig = SpringConfig.fromBouncinessAndSpeed(8, 2);


    public RotationSpring(View v) {
        targetView = v;
    }

    /**
     * Each call builds a fresh RotationSpring for v and overwrites instance; only the spring
     * system is reused across calls.
     */
    public synchronized static RotationSpring getInstance(View v) {
        instance = new RotationSpring(v);
        if (springSystem == null) {
            springSystem = SpringSystem.create();
        }
        return instance;
    }


    /**
     * x is the start and y the end rotation, in the degrees View.setRotation takes; rotateTo(0,
     * 90) springs the view from 0 to 90. Returns this for chaining.
     */
    public RotationSpring rotateTo(float x, float y) {
        // Each call starts a new spring from the shared springSystem. The listener copies that
        // spring's value straight into targetView's rotation, as a float, and the spring leaves
        // the system once it comes to rest.
        final Spring springX1 = springSystem.createSpring();
        springX1.setSpringConfig(springConfig);
        springX1.setCurrentValue(x);
        springX1.setEndValue(y);
        springX1.addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                double value = spring.getCurrentValue();
                targetView.setRotation((float) value);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                spring.destroy();
            }

            @Override
            public void onSpringActivate(Spring spring) {

            }

            @Override
            public void onSpringEndStateChange(Spring spring) {

            }

        });

        return this;
    }
}
