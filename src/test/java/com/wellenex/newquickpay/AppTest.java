package com.wellenex.newquickpay;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's Robolectric tests: the host part Android would do at start (the content
 * providers) before each test. The stand-in server runs already (TestEnv.Listener).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startHost() throws Exception {
        TestEnv.installProviders();
        // A new process starts with ButterKnife's click gate open; Robolectric keeps it from the
        // last test, whose queued re-opening its looper reset dropped.
        Field clickGate = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clickGate.setAccessible(true);
        clickGate.setBoolean(null, true);
    }
}
