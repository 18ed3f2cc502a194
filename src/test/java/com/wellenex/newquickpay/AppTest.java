package com.wellenex.newquickpay;

import butterknife.internal.DebouncingOnClickListener;

import com.unionpay.client.PosAddon;
import com.wellenex.newquickpay.union.CardReaderManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's Robolectric tests: the host part Android would do at start (the content
 * providers) and a fresh process's state before each test. The stand-in server runs already (TestEnv.Listener).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startHost() throws Exception {
        TestEnv.installProviders();
        // Each test is a fresh app process: ButterKnife's click gate open (Robolectric keeps it
        // from the last test, whose queued re-opening its looper reset dropped), no EventBus
        // subscribers left from earlier tests, the plug-in client unbound and not supported.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Nulled so a client bound in an earlier test never carries over.
        ReflectionHelpers.setStaticField(PosAddon.class, "instance", null);
        ReflectionHelpers.setStaticField(CardReaderManager.class, "instance", null);
        PosApplication.pluginSupported = false;
    }
}
