/*
 * Places a camera preview with a mask overlay and runs one face check: it finds a face inside the
 * mask window, verifies a token, then sends an encrypted, signed face-auth request. init() wires
 * the camera preview callback and the LivenessController, and must run before startDetect(), which
 * resets per-run state and attaches the camera. Every tenth preview frame goes to doFaceDetect
 * until a face sits inside the detect area. That frame is cropped, resized and encoded, then
 * passed through TokenServer.verify and faceAuth on a thread pool. Every outcome is posted as a
 * Message to mHandler on the main looper, which turns it into FaceDetectCallback calls.
 */
package com.sdk.interaction.interactionidentity.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import app.identity.ApiConfig;
import app.identity.SignKeyProvider;
import camera.util.CameraEngine;
import camera.util.CameraUtils;
import app.identity.route.ModeBits;
import liveness.controller.LivenessController;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sdk.interaction.interactionidentity.easylib.ULSeeCameraContainer;
import com.sdk.interaction.interactionidentity.utils.AesUtil;
import com.sdk.interaction.interactionidentity.utils.DeviceUtils;
import com.sdk.interaction.interactionidentity.utils.HttpUtils;
import com.sdk.interaction.interactionidentity.utils.NewRSAUtils;
import com.sdk.interaction.interactionidentity.utils.OpencvUtils;
import com.sdk.interaction.interactionidentity.utils.PictureUtils;
import com.sdk.interaction.interactionidentity.utils.ThreadManager;
import com.sdk.interaction.interactionidentity.utils.UPLog;
import com.sdk.interaction.interactionidentity.vo.AuthReq;
import com.sdk.interaction.interactionidentity.vo.BaseReq;
import com.sdk.interaction.interactionidentity.vo.Msg;
import com.sdk.interaction.interactionidentity.vo.TokenVerifyReq;
import com.sdk.interaction.interactionidentity.vo.TokenVerifyRsp;
import com.uls.multifacetrackerlib.bean.FaceInfo;
import com.uls.multifacetrackerlib.utils.PointUtils;
import com.ulsee.sdk.actionlive.LivenessType;
import com.unionpay.fasteid.utils.UPException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceDetectView extends RelativeLayout {

    public static final String TAG = "FaceDetectView";
    /**
     * Sent as the msg argument of onProgress once a face is found inside the detect area.
     */
    public static final String PROGRESS_CODE_DETECT_SUCCESS = "100";
    /**
     * Failure messages carry a Map in Message.obj under these two keys, and mCallback reads them
     * back out to pass to onError.
     */
    public static final String KEY_ERR_CODE = "errCode";
    public static final String KEY_ERR_MSG = "errMsg";
    public static final int MSG_FACE_DETECT_START = 0;
    public static final int MSG_FACE_DETECT_SUCCESS = 1;
    public static final int MSG_FACE_DETECT_FAIL = 2;
    public static final int MSG_FACE_ALIVE_CHECK_SUCCESS = 3;
    public static final int MSG_FACE_ALIVE_CHECK_FAILED = 4;
    public static final int MSG_FACE_AUTH_CHECK_SUCCESS = 5;
    public static final int MSG_FACE_AUTH_CHECK_FAILED = 6;
    public static final int MSG_OTHER_FAILED = 7;

    public Context mContext;
    public MaskView mMaskView;
    public ULSeeCameraContainer mSurfaceView;
    public String mUserId;
    public String mAppId;
    public String mToken;
    public LivenessController mLivenessController;
    public CameraEngine mCameraEngine;
    public FaceDetectCallback mFaceDetectCallback = null;
    /**
     * Counts preview frames since the last startDetect while no face has been accepted; only
     * frames whose count is a multiple of 10 are analysed.
     */
    public int mFrameIndex = 0;
    /**
     * Gates the preview callback: once true, frames are neither counted nor analysed until
     * startDetect clears it again.
     */
    public boolean mDetectSuccess = false;
    /**
     * Set by stopDetect and cleared by startDetect.
     */
    public boolean isCanceledTask = false;

    public FaceDetectView(Context context) {
        this(context, null);
    }

    /**
     * Adds the camera container first and the mask second, so the mask draws on top; both fill the
     * parent. The global layout listener lets the detect area be computed once the mask has been
     * measured.
     */
    public FaceDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        RelativeLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //创建 内部 SurfaceView
        mSurfaceView = new ULSeeCameraContainer(context, attrs);
        mSurfaceView.setLayoutParams(lp);
        addView(mSurfaceView);
        //创建 蒙板
        RelativeLayout.LayoutParams lp2 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMaskView = new MaskView(context, attrs,false);
        mMaskView.setLayoutParams(lp2);
        addView(mMaskView);

        // Kept in a field so setFaceRectBound can remove this exact listener once the detect area
        // has been computed; until then it runs on every layout pass.
        maskViewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setFaceRectBound();
            }
        };
        mMaskView.getViewTreeObserver().addOnGlobalLayoutListener(maskViewLayoutListener);
    }

    public ViewTreeObserver.OnGlobalLayoutListener maskViewLayoutListener;
    /**
     * Maps the mask's on-screen rect into camera preview coordinates and stores it as the
     * controller's detectArea. It is called both from layout and from openCameraSucceed because
     * either may finish first. It returns early until the mask rect, camera engine and preview
     * size all exist. Once detectArea is set, later calls return at the first check, and any
     * exception is caught and printed.
     */
    private synchronized void setFaceRectBound() {
        try {
            if(mLivenessController.detectArea != null || mMaskView == null || mMaskView.currentRect ==null || mCameraEngine ==null ){
                Log.w("setFaceRectBound", " " + (mLivenessController.detectArea != null) + (mMaskView == null) + (mMaskView.currentRect ==null) + (mCameraEngine ==null) );
                return;
            }
            if(mCameraEngine.getPreviewSize() == null) return;
            // Removed only after every input is present, so earlier layout passes keep retrying.
            mMaskView.getViewTreeObserver().removeOnGlobalLayoutListener(maskViewLayoutListener);

            Matrix matrix = new Matrix();

            int previewWidth;
            int previewHeight;

            float width = mSurfaceView.getMeasuredWidth();
            float height = mSurfaceView.getMeasuredHeight();

            int rotation = mCameraEngine.getDisplayOrientation();
            // With rotation 90 or 270, a 640x480 preview is treated as 480 wide and 640 high,
            // matching a portrait view.
            if (rotation == 90 || rotation == 270) {
                //90 或者 270 则认为此时摄像头与屏幕是垂直的，宽高颠倒
                previewWidth = mCameraEngine.getPreviewSize().height;
                previewHeight = mCameraEngine.getPreviewSize().width;
            } else {
                previewWidth = mCameraEngine.getPreviewSize().width;
                previewHeight = mCameraEngine.getPreviewSize().height;
            }

            // Center-crop scale, where the larger ratio makes the preview cover the whole view.
            // Example: view 1080x1920 with preview 480x640 gives max(2.25, 3.0) = 3.0. The preview
            // is drawn 1440 wide, so 180 px are cut off each side.
            float max = Math.max(width * 1.0f / previewWidth, height * 1.0f / previewHeight);

            float px = width / 2, py = height / 2;

            //按照长宽最大比例 缩放
            matrix.postTranslate(px - previewWidth / 2f, py - previewHeight / 2f);//平移
            matrix.postScale(max, max, px, py);

            Matrix inverse = new Matrix();
            // The inverse maps view coordinates back into preview coordinates. Continuing the
            // example, view (0,0) maps to preview (60,0): (0-540)/3+540-300 = 60 and
            // (0-960)/3+960-640 = 0.
            matrix.invert(inverse);

            // detectArea is assigned the mask's own rect object, so mapRect below transforms that
            // shared object in place.
            mLivenessController.detectArea = mMaskView.currentRect;
            inverse.mapRect( mLivenessController.detectArea);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Must run before startDetect, which relies on mCameraEngine and mLivenessController. The
     * context is cast to Activity for the controller, so this view has to be created with an
     * Activity context.
     */
    public void init() {
        mCameraEngine = mSurfaceView.getCameraEngine();
        mCameraEngine.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        mCameraEngine.setPreviewCallback(new CameraEngine.PreviewCallback() {

            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Example: after startDetect resets the counter, frames 10, 20, 30 and so on are
                // analysed until one succeeds.
                if (!mDetectSuccess) {
                    mFrameIndex++;
                    if (mFrameIndex % 10 == 0) {
                        doFaceDetect(data, camera.getParameters().getPreviewSize(), mCameraEngine.getCameraOrientation(), mCameraEngine.getDisplayOrientation());
                    }
                }

            }

            @Override
            public void openCameraError(Exception e) {
                // A camera open failure ends the run with code 0000024 and the exception text
                // appended to the message.
                Map result = new HashMap();
                result.put(KEY_ERR_CODE, "0000024");
                result.put(KEY_ERR_MSG, "camera加载失败，原因：" + e.getMessage());
                mHandler.sendMessage(mHandler.obtainMessage(MSG_OTHER_FAILED, result));
            }

            @Override
            public void openCameraSucceed(Camera camera, int cameraId) {
                CameraUtils.getOptimalPreviewSize(new Point(640, 480), camera);
                // Retries the detect-area mapping now that the camera and its preview size are
                // available.
                setFaceRectBound();
            }


            @Override
            public void justOneCamera() {

            }
        });
        ULSeeCameraContainer.CameraOptions cameraOptions = new ULSeeCameraContainer.CameraOptions()
                .setDrawInfoEnabled(false)
                .setDrawInterface(null)
                .setChartEnabled(false)
                .setTakePicEnabled(false)
                .setConfigEnabled(false)
                .setSwitchEnabled(false);
        mSurfaceView.applyOptions(cameraOptions);
        mLivenessController = new LivenessController(mContext.getApplicationContext(), new LivenessController.ResultCallback() {

            @Override
            public void onResult(int result, Object obj) {
                String error = "未知错误";
                switch (result) {
                    // Only ERROR_INIT is reported to the caller; other result codes are ignored.
                    case LivenessController.ERROR_INIT:
                        if (obj != null) {
                            error = obj.toString();
                        }
                        Log.w("xunxi", "onResult ERROR_CODE_INIT_FAIL: " + error);
                        Map<String, Object> result1 = new HashMap<>();
                        // The error code forwarded here is the controller's numeric result code
                        // turned into a string.
                        result1.put(KEY_ERR_CODE, String.valueOf(result));
                        result1.put(KEY_ERR_MSG, error);
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_OTHER_FAILED, result1));
                        break;
                }


            }

            @Override
            public void showLiveCheckItem(LivenessType actionType, boolean isFinished) {

            }
        }, (Activity) mContext, true);
    }

    /**
     * Releases the liveness controller and drops every queued message, so nothing still pending on
     * mHandler reaches the callback afterwards.
     */
    public void release() {
        if (mLivenessController != null) {
            mLivenessController.release();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Resets the success flag, frame counter and cancel flag, so the same view can be reused for
     * another attempt. Without a prior init() the camera engine is null and the run fails at once
     * with code 0000023.
     */
    public void startDetect(String userId, String token, FaceDetectCallback faceDetectCallback) {
        mUserId = userId;
        mToken = token;
        mFaceDetectCallback = faceDetectCallback;
        mDetectSuccess = false;
        isCanceledTask = false;
        mFrameIndex = 0;
        Log.w("xunxi", "startDetect mCameraEngine: " + mCameraEngine);
        if (mCameraEngine == null) {
            Map<String, Object> result = new HashMap<>();
            result.put(KEY_ERR_CODE, "0000023");
            result.put(KEY_ERR_MSG, "摄像头异常");
            mHandler.sendMessage(mHandler.obtainMessage(MSG_OTHER_FAILED, result));
            return;
        }
        mLivenessController.attachCamera(mCameraEngine);
    }

    /**
     * The controller is stopped only when both it and the camera engine exist; the cancel flag is
     * set either way.
     */
    public void stopDetect() {
        if (mLivenessController != null && mCameraEngine != null) {
            mLivenessController.stop();
        }
        isCanceledTask = true;
    }




    /**
     * Passes the raw frame to the shared liveManager and converts the returned faces to display
     * orientation. Only the first face's rect is checked against the detect area. A miss just
     * returns, so scanning goes on with the next tenth frame.
     */
    private void doFaceDetect(byte[] data, Camera.Size previewSize, int direction, int displayDirection) {
        List<FaceInfo> faceInfos;
        faceInfos = LivenessController.liveManager.updateFrame(data, previewSize.width, previewSize.height, direction);
        if (faceInfos != null && !faceInfos.isEmpty()) {
            List<FaceInfo> result = PointUtils.convertFaceInfo(displayDirection,faceInfos, previewSize.width, previewSize.height, false);
            if (!mLivenessController.isInDetectArea(result.get(0).getRect())) {
                UPLog.w(TAG, "doFaceDetect: not good position");
                return;
            }
            UPLog.w(TAG, "doFaceDetect: mDetectSuccess");
            // Set before the slower image and network work, so later preview frames are skipped
            // while this frame is processed.
            mDetectSuccess = true;
            // This message carries no obj, so onProgress receives "100" with a null percent.
            mHandler.sendEmptyMessage(MSG_FACE_DETECT_SUCCESS);

            // Converts the NV21 frame to an RGBA Mat, rotated and flipped for the current camera
            // id and orientation, then crops the face image from it.
            Bitmap cropedBitmap = OpencvUtils.getCroppedImage(OpencvUtils.nv21ToRgbaMatRotateFlip(data, mCameraEngine.getCameraId(), mCameraEngine.getCameraOrientation(), mCameraEngine.getPreviewSize().width, mCameraEngine.getPreviewSize().height), null);

            int w = cropedBitmap.getWidth();
            int h = cropedBitmap.getHeight();
            Matrix matrix = new Matrix();
            // Scales to exactly 480x640 without keeping the aspect ratio. A 300x400 crop gets 1.6
            // on both axes, while a 360x400 crop gets about 1.33 by 1.6 and is stretched.
            float scaleW = (float) 480 / w;//统一人脸大小
            float scaleH = (float) 640 / h;//统一人脸大小
            matrix.postScale(scaleW, scaleH);
            final Bitmap resizedBitmap = Bitmap.createBitmap(cropedBitmap, 0, 0, w, h, matrix, true);
            // The picture string is produced before both bitmaps are recycled, so freeing them
            // afterwards does not affect what is sent.
            final String facePicture = PictureUtils.bitmaptoString(resizedBitmap);
            if (cropedBitmap != null && !cropedBitmap.isRecycled()) {
                cropedBitmap.recycle();
            }
            if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
                resizedBitmap.recycle();
            }
            // Fails with code 0000014 when token, user id or picture is empty. mDetectSuccess
            // stays true, so no further frames are analysed until startDetect runs again.
            if (TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(facePicture)) {
                Map<String, Object> result1 = new HashMap<>();
                result1.put(KEY_ERR_CODE, "0000014");
                result1.put(KEY_ERR_MSG, "缺少必需参数");
                mHandler.sendMessage(mHandler.obtainMessage(MSG_OTHER_FAILED, result1));
                return;
            }
            // Copied into finals for the asynchronous callbacks, so a later startDetect cannot
            // change the values this request uses.
            final String userId = mUserId;
            final String token = mToken;
            // The appId sent to the server is the host package name; the mAppId field is not used
            // here.
            final String appId = getContext().getPackageName();

            Bundle extra = new Bundle();
            extra.putString("appId", appId);  //传入接入方包名appId
            extra.putString("token", token);
            // verify calls back on a thread-pool thread, so faceAuth also starts there; results
            // reach the UI only through mHandler.
            TokenServer.verify(extra, new TokenServer.Callback() {
                @Override
                public void onError(String status, String errMsg) {
                    Map<String, Object> result1 = new HashMap<>();
                    result1.put(KEY_ERR_CODE, status);
                    result1.put(KEY_ERR_MSG, errMsg);
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_OTHER_FAILED, result1));
                }

                @Override
                public void onMsgReceived(Msg msg) {
                    // Only status 10000 continues to faceAuth; any other status is reported with
                    // the server's own status and message.
                    if (TokenServer.STATUS_VERIFIED.equals(msg.getStatus())) {
                        //token验证通过
                        faceAuth(appId, userId, facePicture);
                    } else {
                        Map<String, Object> result1 = new HashMap<>();
                        result1.put(KEY_ERR_CODE, msg.getStatus());
                        result1.put(KEY_ERR_MSG, msg.getMsg());
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_OTHER_FAILED, result1));
                    }
                }

            });

        }
    }

    static class TokenServer {
        public static final String STATUS_VERIFIED = "10000";//token验证通过

        public TokenServer() {}

        interface Callback {
            void onMsgReceived(Msg msg);

            void onError(String status, String errMsg);
        }

        /**
         * Builds the request JSON on the calling thread, then posts it from the thread pool and
         * copies respCode and respMsg into a Msg. An IOException maps to 0000011. Any other
         * exception, including a failed or null parse, maps to 9999999 with the exception message.
         */
        public static void verify(Bundle extra, final Callback callback) {
            TokenVerifyReq tokenReq = new TokenVerifyReq();
            tokenReq.setAppId(extra.getString("appId"));
            tokenReq.setToken(extra.getString("token"));
            final String reqContent = JSON.toJSONString(tokenReq);
            UPLog.w("==== tokenVerify 请求 ====");

            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String url = ApiConfig.ApiUrls.TOKEN_VERIFY_URL;
                        String ret = HttpUtils.httpRequestJson(url, reqContent);
                        TokenVerifyRsp tokenRsp = JSONObject.parseObject(ret, TokenVerifyRsp.class);
                        Msg msg = new Msg();
                        msg.setStatus(tokenRsp.getRespCode());
                        msg.setMsg(tokenRsp.getRespMsg());
                        callback.onMsgReceived(msg);
                    } catch (IOException ex) {
                        callback.onError("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        callback.onError("9999999", ex.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Derives an AES key from a fresh seed and encrypts the user id with that key. The face
     * picture is encrypted and included only when ModeBits reports bit 5 or bit 0 set for the
     * mode. The seed is encrypted by NewRSAUtils.encrypt with the fixed string argument. The
     * request is signed via generateBaseReq, and any failure while building it is reported as
     * MSG_OTHER_FAILED.
     */
    private void faceAuth(String appId, String userId, String facePicture) {
        String seed = AesUtil.generateSeed();
        String key = AesUtil.generateKey(seed);
        String mode = ApiConfig.AuthMode.FACE_AUTH;
        String modeBinary = ModeBits.toBinaryPadded(mode);
        AuthReq authReq = new AuthReq();
        String reqContent;
        try {
            authReq.setUserId(AesUtil.encrypt(userId, key));
            if (ModeBits.isBit5(modeBinary) || ModeBits.isBit0(modeBinary)) {
                authReq.setFacePic(AesUtil.encrypt(facePicture, key));
            }
            authReq.setSeed(NewRSAUtils.encrypt(seed,
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkC0e3znDKDyLTUJ/Vqt41jk9N0EHIghzgefoak84r5NeMDMgfHC+D/74at66dW2fevUOUm9pXhWqG34/RA2K33SWHqI/gLO/HCEr+AZ7x6ITh2RaAJSN0ZYu9Vj3a4agmeWehRxCj6fLGZ3kPnqg5Wlw/nV6mG5F3CkxLuOf5AZKAVg4H36TnVxvAC4FQajpg6VyeRIbio31u9o4bhadx4K3jwnSW52z4XPhbRIl5e0GJCWEQbVdqVEOKXiBIiy0yPmQGwibAvsvMyrDtVIqwW1Hwc101iGnBa/qVsLkVOWiGJmExxZm1W3NJ5iJCsRZV6YkwTDR4PFbMYFjV1NNUQIDAQAB"));
            authReq.setDeviceId(DeviceUtils.getDeviceId(getContext()));
            authReq.setAppId(appId);
            authReq.setMode(mode);
            authReq.setThreshold("0.7");

            reqContent = generateBaseReq(authReq, userId);
        } catch (UPException e) {
            Map<String, Object> result = new HashMap<>();
            result.put(KEY_ERR_CODE, e.getStatus());
            result.put(KEY_ERR_MSG, e.getMessage());
            mHandler.sendMessage(mHandler.obtainMessage(MSG_OTHER_FAILED, result));
            return;
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> result = new HashMap<>();
            result.put(KEY_ERR_CODE, "9999999");
            result.put(KEY_ERR_MSG, e.getMessage());
            mHandler.sendMessage(mHandler.obtainMessage(MSG_OTHER_FAILED, result));
            return;
        }
        UPLog.w("==== auth 请求的数据为:" + reqContent + "====");

        // The auth call runs off the main thread. Every outcome, success or failure, is posted to
        // mHandler rather than calling the callback directly.
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String url = ApiConfig.ApiUrls.AUTH_URL;
                    String ret = HttpUtils.httpRequestJson(url, reqContent);
                    Msg rsp = JSONObject.parseObject(ret, Msg.class);
                    // Only status 0000000 counts as success, and its msg becomes the success
                    // payload.
                    if (rsp.getStatus().equals("0000000")) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_FACE_AUTH_CHECK_SUCCESS, rsp.getMsg()));
                    } else {
                        Map<String, Object> result = new HashMap<>();
                        result.put(KEY_ERR_CODE, rsp.getStatus());
                        result.put(KEY_ERR_MSG, rsp.getMsg());
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_FACE_AUTH_CHECK_FAILED, result));

                    }
                } catch (IOException ex) {
                    // Network failures in this step are posted as MSG_FACE_AUTH_CHECK_FAILED,
                    // while the token step uses MSG_OTHER_FAILED; both reach onError with the same
                    // code and text.
                    Map<String, Object> result = new HashMap<>();
                    result.put(KEY_ERR_CODE, "0000011");
                    result.put(KEY_ERR_MSG, "网络或服务器异常，请检查后重试");
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_FACE_AUTH_CHECK_FAILED, result));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Map<String, Object> result = new HashMap<>();
                    result.put(KEY_ERR_CODE, "9999999");
                    result.put(KEY_ERR_MSG, ex.getMessage());
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_FACE_AUTH_CHECK_FAILED, result));
                }
            }
        });
    }


    /**
     * Serializes the object to JSON and signs that exact string. The user's key is used when
     * userId is non-empty, otherwise the device key. The signed JSON text is then nested as the
     * msg field of a BaseReq with version 1.0.0 and serialized again, so the signature covers the
     * inner string character for character.
     */
    public static String generateBaseReq(Object object, String userId) throws
            UPException, IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, SignatureException, UnrecoverableKeyException, CertificateException {
        String msg = JSON.toJSONString(object);
        BaseReq baseReq = new BaseReq();
        String sign = NewRSAUtils.sign(msg, TextUtils.isEmpty(userId) ? SignKeyProvider.getDeviceSignKey() : SignKeyProvider.getUserSignKey(userId));
        baseReq.setSign(sign);
        baseReq.setMsg(msg);
        baseReq.setVersion("1.0.0");
        return JSON.toJSONString(baseReq);
    }


    /**
     * Every method here is invoked from mHandler, so callers receive them on the main thread.
     */
    public interface FaceDetectCallback {
        void onSuccess(String msg);

        void onError(String errCode, String errMsg);

        void onProgress(String msg, String percent);
    }

    /**
     * Turns queued messages into callback calls. Failure messages expect a Map with errCode and
     * errMsg, and auth success expects a String, which is wrapped as {"result": msg}. An
     * unrecognised what returns false so the message is not treated as handled.
     */
    public final Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public synchronized boolean handleMessage(Message msg) {
            String errCode;
            String errMsg;
            Map<String, String> resultData;
            switch (msg.what) {
                case MSG_FACE_DETECT_START:
                    if (mFaceDetectCallback != null) {
                        byte[] faceData = (byte[]) msg.obj;
                    }
                    break;
                case MSG_FACE_DETECT_SUCCESS:
                    if (mFaceDetectCallback != null) {
                        mFaceDetectCallback.onProgress(PROGRESS_CODE_DETECT_SUCCESS, (String)msg.obj);
                    }
                    break;
                case MSG_FACE_DETECT_FAIL:
                    if (mFaceDetectCallback != null) {
                        resultData = (Map<String, String>) msg.obj;
                        errCode = resultData.get(KEY_ERR_CODE);
                        errMsg = resultData.get(KEY_ERR_MSG);
                        mFaceDetectCallback.onError(errCode, errMsg);
                    }
                    break;
                case MSG_FACE_ALIVE_CHECK_SUCCESS:
                    break;
                case MSG_FACE_ALIVE_CHECK_FAILED:
                    break;
                case MSG_FACE_AUTH_CHECK_SUCCESS:
                    if (mFaceDetectCallback != null) {
                        // Marks success again so no further preview frames are analysed after a
                        // completed authentication.
                        mDetectSuccess = true;
                        String resultMsg = (String) msg.obj;
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("result", resultMsg);
                        mFaceDetectCallback.onSuccess(resultJson.toString());
                    }
                    break;
                case MSG_FACE_AUTH_CHECK_FAILED:

                    if (mFaceDetectCallback != null) {
                        Map<String, Object> resultMsg = (Map<String, Object>) msg.obj;
                        errCode = (String) resultMsg.get(KEY_ERR_CODE);
                        errMsg = (String) resultMsg.get(KEY_ERR_MSG);
                        mFaceDetectCallback.onError(errCode, errMsg);

                    }
                    break;
                case MSG_OTHER_FAILED:
                    if (mFaceDetectCallback != null) {
                        Map<String, Object> resultMsg = (Map<String, Object>) msg.obj;
                        errCode = (String) resultMsg.get(KEY_ERR_CODE);
                        errMsg = (String) resultMsg.get(KEY_ERR_MSG);
                        mFaceDetectCallback.onError(errCode, errMsg);

                    }
                    break;
                default:
                    return false;
            }

            return true;
        }
    };

    /**
     * Uses the main looper, so callbacks run on the UI thread whichever thread posts. It must stay
     * declared after mCallback, because field initializers run in order and an earlier declaration
     * would pass a null callback.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper(), mCallback);
}
