/*
 * Runs a listener's doInBackground on a cached thread pool and reports back on the main looper:
 * onSuccess with the returned object, or onFailure then onPublicFailure with an error code. A
 * connectivity check on the calling thread decides before any work is queued. One process-wide
 * instance, created on the first getInstance call, keeps the application context, the pool and the
 * main-thread Handler.
 */
package com.wellenex.newquickpay.http.async;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs OnDataListener requests on a worker pool and hands their result back on the main thread.
 */
public class AsyncTaskManager {

    /**
     * The request failed on the network (an IOException while it ran).
     */
    public static final int HTTP_ERROR_CODE = -200;
    /**
     * No network was connected, so the request was not sent.
     */
    public static final int HTTP_NULL_CODE = -400;
    /**
     * Any other failure; the result is the exception's message (for a server answer, its msg).
     */
    public static final int REQUEST_ERROR_CODE = -999;

    @SuppressLint("StaticFieldLeak")
    private static AsyncTaskManager instance;

    private final Context context;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only the application context is kept, so the static instance holds no Activity alive. The
     * context passed by later getInstance calls is ignored.
     */
    private AsyncTaskManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager(context);
        }
        return instance;
    }

    public void request(final int requestCode, final OnDataListener listener) {
        // This early failure is also posted rather than called directly, so onFailure arrives
        // through the main looper like the other outcomes.
        if (!isNetworkConnected()) {
            fail(requestCode, HTTP_NULL_CODE, null, listener);
            return;
        }
        executor.execute(() -> {
            try {
                Object result = listener.doInBackground(requestCode, null);
                handler.post(() -> {
                    try {
                        listener.onSuccess(requestCode, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Already on the main thread, so failNow reports directly. An exception
                        // thrown inside onSuccess becomes a -999 failure after onSuccess has
                        // partly run.
                        failNow(requestCode, REQUEST_ERROR_CODE, e.getMessage(), listener);
                    }
                });
            } catch (IOException e) {
                // IOException is caught before Exception because it is a subclass of it. A
                // SocketTimeoutException, for example, lands here and reports -200 with its
                // message.
                e.printStackTrace();
                fail(requestCode, HTTP_ERROR_CODE, e.getMessage(), listener);
            } catch (Exception e) {
                e.printStackTrace();
                fail(requestCode, REQUEST_ERROR_CODE, e.getMessage(), listener);
            }
        });
    }

    private void fail(int requestCode, int errorCode, Object result, OnDataListener listener) {
        handler.post(() -> failNow(requestCode, errorCode, result, listener));
    }

    private void failNow(int requestCode, int errorCode, Object result, OnDataListener listener) {
        listener.onFailure(requestCode, errorCode, result);
        listener.onPublicFailure(requestCode, errorCode, result);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and a missing active network both count as offline. The answer can change
        // before the worker runs.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
