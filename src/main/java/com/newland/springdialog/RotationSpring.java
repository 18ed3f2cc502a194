package com.newland.springdialog;

import android.view.View;

import com.facebook.rebound.e;
import com.facebook.rebound.f;
import com.facebook.rebound.h;
import com.facebook.rebound.j;

public class RotationSpring {

    private View targetView;
    public static RotationSpring instance;
    public static j springSystem;
    private double lastX = -1;
    private double lastY = -1;
    public f springConfig = f.b(8, 2);


    public RotationSpring(View v) {
        targetView = v;
    }

    /**
     * Every call builds a new RotationSpring and overwrites the static instance. Only springSystem
     * is created once and then shared by all instances.
     */
    public synchronized static RotationSpring getInstance(View v) {
        instance = new RotationSpring(v);
        if (springSystem == null) {
            springSystem = j.c();
        }
        return instance;
    }


    public RotationSpring rotateTo(float x, float y) {
        // Each call starts a new spring from the shared springSystem. The listener copies that
        // spring's value straight into targetView's rotation, as a float.
        final e springX1 = springSystem.b();
        springX1.a(springConfig);
        springX1.a(x);
        springX1.b(y);
        springX1.a(new h() {
            @Override
            public void a(e spring) {
                double value = spring.b();
                targetView.setRotation((float) value);
            }

            @Override
            public void b(e spring) {

            }

            @Override
            public void c(e spring) {

            }

            @Override
            public void d(e spring) {

            }

        });

        return this;
    }
}
