package com.wellenex.newquickpay.http.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.TestEnv;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The request machinery every screen rests on: the work runs off the main thread, and success or
 * failure (with its code) comes back on the main thread, failures to both failure callbacks.
 */
public class AsyncTaskManagerTest extends AppTest {

    private final List<String> calls = new ArrayList<>();

    private OnDataListener listener(Object result, Exception failure) {
        return new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws Exception {
                calls.add("work on main: " + (Looper.myLooper() == Looper.getMainLooper()));
                if (failure != null) {
                    throw failure;
                }
                return result;
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                calls.add("success " + requestCode + " " + result + " on main: " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFailure(int requestCode, int errorCode, Object result) {
                calls.add("failure " + errorCode + " " + result);
            }

            @Override
            public void onPublicFailure(int requestCode, int errorCode, Object result) {
                calls.add("public " + errorCode + " " + result);
            }
        };
    }

    private void request(OnDataListener listener, int expectedCalls) {
        AsyncTaskManager.getInstance(RuntimeEnvironment.getApplication()).request(7, listener);
        TestEnv.waitFor(() -> calls.size() == expectedCalls);
    }

    @Test
    public void resultComesBackOnTheMainThread() {
        request(listener("ok", null), 2);

        assertEquals("work on main: false", calls.get(0));
        assertEquals("success 7 ok on main: true", calls.get(1));
    }

    @Test
    public void failuresCarryTheirCodeToBothFailureCallbacks() {
        request(listener(null, new IOException("timeout")), 3);
        assertEquals("failure -200 timeout", calls.get(1));
        assertEquals("public -200 timeout", calls.get(2));

        calls.clear();
        request(listener(null, new Exception("-1001")), 3);
        assertEquals("failure -999 -1001", calls.get(1));
        assertEquals("public -999 -1001", calls.get(2));
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        request(listener("ok", null), 2);

        assertEquals("failure -400 null", calls.get(0));
        assertEquals("public -400 null", calls.get(1));
    }
}
