/*
 * Runs CardReader's card verification on a background executor and posts every listener callback
 * to the main thread. CardReader.verifyCard calls notifyError and notifySuccess through normal
 * dispatch, so results from the background read pass through the overrides here. Instances come
 * only from create, which stores the context and copies it into the inherited context field.
 */
package com.lorsario.nfc.sdk;

import android.content.Context;
import android.nfc.Tag;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import java.util.Map;

public final class AsyncCardReader extends CardReader {
    private Context appContext;
    private AsyncCardReader(Context context){
        this.appContext = context;
        initContext();
    }


    public static AsyncCardReader create(Context context) {
        return new AsyncCardReader(context);
    }

    private void initContext(){
        context = appContext;
    }


    // 在主线程回调
    @Override
    void notifyError(final ErrorCode errorCode, final String msg) {
        // Listener code then runs on the main thread, whichever thread reported the result.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AsyncCardReader.super.notifyError(errorCode, msg);
            }
        }, 0L);
    }

    // 在主线程回调
    @Override
    void notifySuccess(final ResultCode resultCode, final Map<String, Object> data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AsyncCardReader.super.notifySuccess(resultCode, data);
            }
        }, 0L);
    }

    // 在后台线程读卡
    @Override
    void verifyCard(final String amount, final Tag tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                // super.verifyCard already catches Exception, so this catch handles the remaining
                // Throwables, such as Errors, by handing them to the process-wide default handler.
                try {
                    AsyncCardReader.super.verifyCard(amount, tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
