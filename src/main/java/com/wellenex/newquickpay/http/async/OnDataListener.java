package com.wellenex.newquickpay.http.async;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Callbacks of one background request. doInBackground runs on a worker thread; the other three run
 * on the main thread with what it returned or threw.
 */
public interface OnDataListener {

    /**
     * Runs the request off the main thread. The second argument is not used and is always null.
     */
    Object doInBackground(int requestCode, String parameter) throws Exception;

    /**
     * Runs on the main thread with what doInBackground returned. An implementation may throw the
     * listed IO and crypto exceptions instead of catching them, so it can decode the result in
     * place.
     */
    void onSuccess(int requestCode, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    /**
     * errorCode is one of AsyncTaskManager's codes; result is the error text, or null.
     */
    void onFailure(int requestCode, int errorCode, Object result);

    /**
     * Gets every failure after onFailure, for handling shared by all screens (an expired session).
     */
    void onPublicFailure(int requestCode, int errorCode, Object result);
}
