/*
 * Runs a camera-based liveness check and submits the captured face to a remote compare service,
 * reporting every outcome through the router's shared callback. Permission handling in onCreate
 * leads to openCamera, which wires camera frames into a LivenessController and maps the on-screen
 * mask rectangle into preview-frame coordinates. The controller reports back through
 * showLiveCheckItem and onResult. A SUCCESS result starts submitFace, which encrypts, signs and
 * posts the image on a pool thread and returns the reply on the UI thread. A "0000001" reply can
 * restart detection up to twice; the other non-success replies and failures finish the activity.
 */
package com.sdk.interaction.interactionidentity.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import app.identity.ApiConfig;
import app.identity.SignKeyProvider;
import camera.util.CameraEngine;
import camera.util.CameraUtils;
import liveness.controller.LivenessController;
import app.identity.route.IdentityRouter;
import app.identity.route.LightSensorMonitor;
import app.identity.route.ModeBits;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.easylib.ULSeeCameraContainer;
import com.sdk.interaction.interactionidentity.utils.AesUtil;
import com.sdk.interaction.interactionidentity.utils.DeviceUtils;
import com.sdk.interaction.interactionidentity.utils.DisplayUtil;
import com.sdk.interaction.interactionidentity.utils.HttpUtils;
import com.sdk.interaction.interactionidentity.utils.NewRSAUtils;
import com.sdk.interaction.interactionidentity.utils.StatusBarUtil;
import com.sdk.interaction.interactionidentity.utils.ThreadManager;
import com.sdk.interaction.interactionidentity.utils.UPLog;
import com.sdk.interaction.interactionidentity.vo.BaseReq;
import com.sdk.interaction.interactionidentity.vo.CompareReq;
import com.sdk.interaction.interactionidentity.vo.Msg;
import com.sdk.interaction.interactionidentity.widgets.CircleProgressBar;
import com.sdk.interaction.interactionidentity.widgets.LiveCheckNavigationBar;
import com.sdk.interaction.interactionidentity.widgets.MaskView;
import com.ulsee.sdk.actionlive.LivenessType;
import com.unionpay.fasteid.utils.UPException;

import java.io.IOException;
import java.util.Objects;

/**
 * The activity is both the UI and the controller's ResultCallback, passed to the
 * LivenessController constructor, so step prompts and result codes come straight back to these
 * overrides.
 */
public class CameraActivity extends Activity implements LivenessController.ResultCallback {

    /**
     * Queued by startPreview and startDetection, each of which first removes any pending copy so
     * only one is ever waiting; the handler's switch has no branch for it.
     */
    public static final int MSG_START_DETECTION = 200;

    public static final int MSG_RESERVED = 201;

    /**
     * Drives the fake progress creep while the compare request is in flight; it reschedules itself
     * every 100 ms until submitFace's reply handlers remove it.
     */
    public static final int MSG_PROGRESS_TICK = 202;

    public static final int REQUEST_CAMERA_PERMISSION = 1;

    /**
     * Divides the progress ring into equal parts: each completed step in showLiveCheckItem is
     * worth 100 / 5 = 20 percent.
     */
    public static final int MAX_STEPS = 5;

    /**
     * Created in openCamera, so every path that touches it (preview frames, onPause, startPreview)
     * depends on openCamera having run first.
     */
    public LivenessController liveChecker;

    public ULSeeCameraContainer cameraContainer;

    public CameraEngine cameraEngine;

    public MaskView maskView;

    public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    /**
     * Bound to the main looper, so delayed runnables posted from network callbacks and the
     * progress ticks all run on the UI thread.
     */
    public Handler handler;

    public LiveCheckNavigationBar navigationBar;

    public CircleProgressBar progressBar;

    public TextView hintView;

    public IdentityRouter.Callback resultCallback;

    public ProgressDialog progressDialog;

    /**
     * Read from the "faceBound" extra with a default of true and passed unchanged to the
     * LivenessController constructor.
     */
    public boolean isFaceBound = true;

    /**
     * Set from ModeBits.isBit0 on the "mode" extra. It is passed to the controller and also makes
     * a retry restart immediately instead of after 1800 ms.
     */
    public boolean isActionMode = false;

    public boolean isChecking = false;

    /**
     * When set, a successful compare finishes the activity directly; otherwise the spinner dialog
     * stays up after the success callback.
     */
    public boolean isSpecialMode = false;

    /**
     * Gates onResume and onPause, so preview start and stop are skipped until the camera
     * permission is known to be held.
     */
    public boolean permissionGranted = false;

    /**
     * Counts "0000001" retries in submitFace; only values 0 and 1 allow another attempt.
     */
    public int retryCount = 0;

    @Override
    public void onBackPressed() {
        // The activity is already finishing when the error is reported, so the caller learns of
        // the cancellation with code "-1".
        super.onBackPressed();
        resultCallback.onError("-1", "用户取消操作");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dialog is built here but only shown after a successful compare outside the special
        // mode, and onPause cancels it.
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍后...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Captures the router's static callback once; every later success or error in this
        // activity goes through this reference.
        resultCallback = IdentityRouter.callback;
        setContentView(R.layout.activity_camera);
        StatusBarUtil.immerse(this, Color.WHITE);
        cameraContainer = findViewById(R.id.surface);
        maskView = findViewById(R.id.mask_img);
        navigationBar = findViewById(R.id.sdk_navigationBar);
        progressBar = findViewById(R.id.circle_progress_bar);
        hintView = findViewById(R.id.tx_hint);
        // An empty or missing "mode" extra leaves both isActionMode and isSpecialMode at false.
        String route = getIntent().getStringExtra("mode");
        if (!TextUtils.isEmpty(route)) {
            isActionMode = ModeBits.isBit0(route);
            // Special mode holds only when neither ModeBits.isBit3 nor ModeBits.isBit2 is true for
            // the route.
            isSpecialMode = !ModeBits.isBit3(route) && !ModeBits.isBit2(route);
        }
        isFaceBound = getIntent().getBooleanExtra("faceBound", true);
        // Only MSG_PROGRESS_TICK has a branch; any other message is consumed and ignored because
        // the callback returns true.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PROGRESS_TICK:
                        // Each tick adds 100 / 5 / 8 = 2.5 percent, so ten ticks at 100 ms spacing
                        // add 25 percent per second.
                        progressBar.setProgress(progressBar.getProgress() + (float)(100.0D / MAX_STEPS / 8));
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 100);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Runs last, because openCamera needs the views, handler and mode flags set above.
        checkPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (liveChecker != null) {
            // liveChecker is still null if the camera was never opened, for example after a
            // permission refusal.
            liveChecker.release();
        }
        // Passing null drops every pending tick, detection message and delayed runnable, so none
        // of them fire on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the 1f set in onResume.
        DisplayUtil.setWindowBrightness(this, -1f);
        if (permissionGranted) {
            stopDetection();
        }
        if (progressDialog.isShowing())
            progressDialog.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only the first entry is checked, since checkPermission requests the camera
            // permission alone.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
                openCamera();
            } else {
                permissionGranted = false;
                // A refusal reports "0000022" and finishes, so the activity never runs without a
                // camera.
                resultCallback.onError("0000022", "用户拒绝了相机权限");
                finish();
            }
        }
    }


    @Override
    public void onResult(final int code, final Object data) {
        // Result codes may arrive off the UI thread, so they are handled here on it. SUCCESS carries
        // the face image as a String. ERROR_LIVE_ACTION_FAILED, ERROR_CHECK_TIME_OUT and ERROR_INIT
        // end the activity; ERROR_FACE_OUT and FACE_CLEAR only toggle the hint.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case LivenessController.SUCCESS:
                        isChecking = false;
                        hintView.setVisibility(View.INVISIBLE);
                        String faceImage = (String) data;
                        submitFace(faceImage);
                        break;
                    case LivenessController.ERROR_LIVE_ACTION_FAILED:
                        resultCallback.onError("0000023", "SDK操作过于频繁");
                        finish();
                        break;
                    case LivenessController.ERROR_CHECK_TIME_OUT:
                        resultCallback.onError("0000023", "SDK操作超时");
                        finish();
                        break;
                    case LivenessController.ERROR_FACE_OUT:
                        // The hint is shown only while a check is running, so a late ERROR_FACE_OUT
                        // after success does not bring it back.
                        if (isChecking) {
                            hintView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case LivenessController.FACE_CLEAR:
                        hintView.setVisibility(View.INVISIBLE);
                        break;
                    case LivenessController.ERROR_INIT:
                        resultCallback.onError("0000024", "摄像头控件加载失败");
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayUtil.setWindowBrightness(this, 1f);
        if (permissionGranted) {
            // When the permission is already held at creation, openCamera has called startPreview
            // too, so startPreview runs twice; its removeMessages call keeps a single
            // MSG_START_DETECTION queued.
            startPreview();
        }
    }

    @Override
    public void showLiveCheckItem(LivenessType item, boolean highlight) {
        // Progress follows the steps already shown in the bar before this item is added: 0 → 0, 1
        // → 20, 2 → 40, 3 → 60. Four or more steps leave the ring unchanged.
        int step = navigationBar.getStepCount();
        switch (step) {
            case 0:
                progressBar.setProgress(0F);
                break;
            case 1:
                progressBar.setProgress((float)(100.0D / MAX_STEPS));
                break;
            case 2:
                progressBar.setProgress((float)((2 * 100.0D) / MAX_STEPS));
                break;
            case 3:
                progressBar.setProgress((float)((3 * 100.0D) / MAX_STEPS));
                break;
            default:
                break;
        }
        int icon = R.drawable.sdk_face;
        String instruction = null;
        // highlight picks the first-time prompt, and false picks the "again" wording for the same
        // action.
        switch (item) {
            case LivenessTypeNone:
                navigationBar.reset();
                break;
            case LivenessTypeBlink:
                instruction = "请" + (highlight ? "眨眼" : "再次眨眼");
                break;
            case LivenessTypeNod:
                instruction = "请" + (highlight ? "点头" : "再次点头");
                break;
            case LivenessTypeHeadTurnLeft:
                instruction = "请" + (highlight ? "左转头" : "再次左转头");
                break;
            case LivenessTypeHeadTurnRight:
                instruction = "请" + (highlight ? "右转头" : "再次右转头");
                break;
            case LivenessTypeMouthOpen:
                instruction = "请" + (highlight ? "张嘴" : "再次张嘴");
                break;
            default:
                break;
        }
        // LivenessTypeNone and unknown types leave instruction null, so the bar is only reset and
        // no step is appended.
        if (icon == -1 || instruction == null) {
            return;
        }
        navigationBar.goNext(navigationBar.getNavigationStep(item, icon, instruction, highlight));
    }

    /**
     * 检查是否拥有相机权限并打开
     */
    private void checkPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        // Runtime permission checks exist only from API 23; older devices were granted the
        // permission at install, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
                openCamera();
            } else {
                requestPermissions(permissions, REQUEST_CAMERA_PERMISSION);
            }
        } else {
            permissionGranted = true;
            openCamera();
        }
    }

    /**
     * 打开相机设备
     */
    private void openCamera() {
        cameraEngine = cameraContainer.getCameraEngine();
        // Every preview frame is forwarded to liveChecker, so frames are only safe to deliver once
        // the controller below has been created.
        cameraEngine.setPreviewCallback(new CameraEngine.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] bytes, Camera camera) {
                liveChecker.processFrame(bytes);
            }

            @Override
            public void justOneCamera() {

            }

            @Override
            public void openCameraError(Exception exception) {
                resultCallback.onError("0000021", "摄像头打开异常:" + exception.getMessage());
                finish();
            }

            @Override
            public void openCameraSucceed(Camera camera, int cameraId) {
                // A fixed 640×480 point is passed here, and the returned size is not used.
                Point screenSize = new Point(640, 480);
                CameraUtils.getOptimalPreviewSize(screenSize, camera);
                // One of two triggers for updateFaceRect. The other is the layout listener,
                // because the preview size and the mask rectangle may become ready in either
                // order.
                updateFaceRect();
            }
        });
        ULSeeCameraContainer.CameraOptions options = new ULSeeCameraContainer.CameraOptions()
                .setChartEnabled(false)
                .setPreviewFilter(null)
                .setDrawInfoEnabled(false)
                .setDrawInterface(null)
                .setConfigEnabled(false)
                .setMirrored(false);
        cameraContainer.applyOptions(options);
        // The activity is passed twice, as context source and as result callback; the two flags
        // come from the intent extras read in onCreate.
        liveChecker = new LivenessController(getApplicationContext(), this, this, isFaceBound, isActionMode);
        // In good-face mode the step bar is hidden.
        if (liveChecker.getRequiredMode() == LivenessController.IMAGE_MODE_GOOD_FACE) {
            navigationBar.setVisibility(View.INVISIBLE);
        }
        // Layout passes call updateFaceRect until it succeeds, and updateFaceRect then unregisters
        // this listener.
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateFaceRect();
            }
        };
        maskView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        startPreview();
    }

    /**
     * 更新识别区域
     */
    private synchronized void updateFaceRect() {
        // The method is synchronized on the activity, so the camera-open path and the layout path
        // run it one at a time. Because of the detectArea check, the first call that gets past
        // both early returns is the only one that sets the area.
        try {
            // The area is computed only once, and only when both the mask rectangle and the camera
            // engine exist; any other call returns after logging the four conditions.
            if (liveChecker.detectArea != null || maskView == null || maskView.currentRect == null || cameraEngine == null) {
                Log.d("setFaceRectBound", " " + (liveChecker.detectArea != null) +
                        (maskView == null) + (maskView.currentRect == null) + (cameraEngine == null));
                return;
            }
            // 获取相机宽高信息
            Camera.Size previewSize = cameraEngine.getPreviewSize();
            if (previewSize == null) {
                return;
            }
            // The listener is removed only once a preview size exists, so earlier layouts can
            // still retry.
            maskView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            // 生成预览界面到识别区域的操作矩阵
            Matrix matrix = new Matrix();
            float measuredWidth = cameraContainer.getMeasuredWidth();
            float measuredHeight = cameraContainer.getMeasuredHeight();
            int displayOrientation = cameraEngine.getDisplayOrientation();
            float cameraWidth;
            float cameraHeight;
            // At 90 or 270 degrees the frame is displayed rotated, so its width and height are
            // swapped to match the screen. For example, a 640×480 frame becomes 480 wide and 640
            // tall.
            if (displayOrientation == 90 || displayOrientation == 270) {
                cameraWidth = cameraEngine.getPreviewSize().height;
                cameraHeight = cameraEngine.getPreviewSize().width;
            } else {
                cameraWidth = cameraEngine.getPreviewSize().width;
                cameraHeight = cameraEngine.getPreviewSize().height;
            }
            float scaleX = measuredWidth * 1f / cameraWidth;
            float scaleY = measuredHeight * 1f / cameraHeight;
            // Taking the larger factor fills the container and crops the overflow. Example:
            // container 1080×1920, frame 480×640 gives scaleX 2.25 and scaleY 3, so scale is 3.
            float scale = Math.max(scaleX, scaleY);
            float px = measuredWidth / 2f;
            float py = measuredHeight / 2f;
            // The translation centers the frame on the container. In the example, dx = 540 − 240 =
            // 300 and dy = 960 − 320 = 640, and the scale of 3 is then applied about (540, 960).
            float dx = px - cameraWidth / 2f;
            float dy = py - cameraHeight / 2f;
            matrix.postTranslate(dx, dy);
            matrix.postScale(scale, scale, px, py);

            // 预览界面到预览帧的操作矩阵
            Matrix inverse = new Matrix();
            // The forward matrix maps frame coordinates to screen coordinates, so its inverse
            // carries the on-screen mask rectangle back into frame pixels.
            matrix.invert(inverse);

            // 获取操作后的识别区域
            liveChecker.detectArea = DisplayUtil.expandRect(maskView.currentRect);
            inverse.mapRect(liveChecker.detectArea);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始识别
     */
    private void startPreview() {
        LightSensorMonitor.getInstance().start(getApplicationContext());
        // Dropping a pending MSG_START_DETECTION before sending a new one keeps repeated calls
        // from stacking messages.
        handler.removeMessages(MSG_START_DETECTION);
        Message msg = Message.obtain();
        msg.what = MSG_START_DETECTION;
        handler.sendMessage(msg);
        navigationBar.reset();
        // Differs from startDetection only here: the first start attaches the camera engine, while
        // a retry calls resumeWaiting on the already attached controller.
        liveChecker.attachCamera(cameraEngine);
        isChecking = true;
    }

    /**
     * 开始识别
     */
    private void startDetection() {
        LightSensorMonitor.getInstance().start(getApplicationContext());
        handler.removeMessages(MSG_START_DETECTION);
        Message msg = Message.obtain();
        msg.what = MSG_START_DETECTION;
        handler.sendMessage(msg);
        navigationBar.reset();
        // Used only for the delayed restart after a "0000001" reply, when the camera is still
        // attached.
        liveChecker.resumeWaiting();
        isChecking = true;
    }

    /**
     * 停止识别
     */
    private void stopDetection() {
        // Undoes startPreview and startDetection: the light sensor stops, the queued start message
        // is removed, the steps are cleared and isChecking goes false.
        LightSensorMonitor.getInstance().stop();
        handler.removeMessages(MSG_START_DETECTION);
        if (navigationBar != null) {
            navigationBar.reset();
        }
        liveChecker.stop();
        isChecking = false;
    }

    /**
     * 提交人脸信息
     *
     * @param faceImage 用户脸照片
     */
    private void submitFace(final String faceImage) {
        // The ring jumps toward 70 as soon as the image is captured; the ticks starting 700 ms
        // later keep it moving until the reply arrives.
        progressBar.setProgress(70F, 600);
        // Every reply path, including onError, removes the ticks first, so the ring stops creeping
        // once the outcome is known.
        handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 700);
        sendCompareRequest(faceImage, new CompareCallback() {
            @Override
            public void onMsgReceived(Msg msg) {
                handler.removeMessages(MSG_PROGRESS_TICK);
                String statusCode = msg.getStatus();
                // "0000000" is success. The ring fills, and 650 ms later the caller gets a Msg
                // that holds the face image and this activity.
                if ("0000000".equals(statusCode)) {
                    progressBar.setProgress(100F);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Msg resultMessage = new Msg();
                            resultMessage.setStatus("0000000");
                            resultMessage.setMsg(faceImage);
                            resultMessage.setActivity(CameraActivity.this);
                            resultCallback.onMsgReceived(resultMessage);
                            // In special mode the activity closes itself; otherwise it stays open
                            // behind the spinner.
                            if (isSpecialMode) {
                                CameraActivity.this.finish();
                            } else {
                                progressDialog.show();
                            }
                        }
                    }, 650);
                } else if ("0000001".equals(statusCode)) {
                    // Trace: the first two "0000001" replies raise retryCount to 1 and then 2 and
                    // restart detection; the third reaches the else branch and reports the
                    // server's status and message.
                    if (retryCount < 2) {
                        progressBar.setProgress(0F);
                        retryCount++;
                        Toast.makeText(getApplicationContext(),"检测未通过，请移除口罩眼镜等容易遮挡的物件", Toast.LENGTH_SHORT).show();
                        long duration;
                        // Action mode restarts detection at once; otherwise the restart waits 1800
                        // ms.
                        if (isActionMode) {
                            duration = 0;
                        } else {
                            duration = 1800;
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startDetection();
                            }
                        }, duration);
                    } else {
                        resultCallback.onError(msg.getStatus(), msg.getMsg());
                        finish();
                    }
                } else {
                    resultCallback.onError(msg.getStatus(), msg.getMsg());
                    finish();
                }
            }

            @Override
            public void onError(String status, String description) {
                handler.removeMessages(MSG_PROGRESS_TICK);
                resultCallback.onError(status, description);
                finish();
            }
        });
    }


    /**
     * 发起活体检测请求
     *
     * @param faceImage 用户脸照片
     * @param callback  请求回调
     */
    private void sendCompareRequest(final String faceImage, final CompareCallback callback) {
        // A fresh seed and a key derived from it are made for each request. The seed travels
        // RSA-encrypted, and the face image is AES-encrypted under the key.
        String seed = AesUtil.generateSeed();
        String key = AesUtil.generateKey(seed);
        CompareReq req = new CompareReq();
        final String requestJson;
        try {
            Objects.requireNonNull(seed);
            // The seed is encrypted with the public key embedded as a literal; the face image is
            // then encrypted with the key derived from the same seed.
            req.setSeed(NewRSAUtils.encrypt(seed, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkC0e3znDKDyLTUJ/Vqt41jk9N0EHIghzgefoak84r5NeMDMgfHC+D/74at66dW2fevUOUm9pXhWqG34/RA2K33SWHqI/gLO/HCEr+AZ7x6ITh2RaAJSN0ZYu9Vj3a4agmeWehRxCj6fLGZ3kPnqg5Wlw/nV6mG5F3CkxLuOf5AZKAVg4H36TnVxvAC4FQajpg6VyeRIbio31u9o4bhadx4K3jwnSW52z4XPhbRIl5e0GJCWEQbVdqVEOKXiBIiy0yPmQGwibAvsvMyrDtVIqwW1Hwc101iGnBa/qVsLkVOWiGJmExxZm1W3NJ5iJCsRZV6YkwTDR4PFbMYFjV1NNUQIDAQAB"));
            req.setFacePic(AesUtil.encrypt(faceImage, key));
            req.setDeviceId(DeviceUtils.getDeviceId(getApplicationContext()));
            req.setMode(ApiConfig.AuthMode.FACE_AUTH);
            // The request is serialized once and signed with the device key, and the same string
            // goes into BaseReq.msg, so the signature covers exactly the sent text.
            String message = JSON.toJSONString(req);
            BaseReq baseReq = new BaseReq();
            baseReq.setSign(NewRSAUtils.sign(message, SignKeyProvider.getDeviceSignKey()));
            baseReq.setMsg(message);
            baseReq.setVersion("1.0.0");
            // Any failure while building the request reports at once and returns before a thread
            // is started: UPException keeps its own status, and anything else, including a null
            // seed, becomes "9999999".
            requestJson = JSON.toJSONString(baseReq);
        } catch (UPException upe) {
            callback.onError(upe.getStatus(), upe.getMessage());
            return;
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("9999999", e.getMessage());
            return;
        }
        UPLog.w("==== liveCheck 请求的数据为:" + requestJson + "====");
        // The blocking HTTP call runs on the shared pool; each outcome is sent back with
        // runOnUiThread so CompareCallback always runs on the UI thread.
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = HttpUtils.httpRequestJson(ApiConfig.ApiUrls.LIVE_CHECK, requestJson);
                    final Msg msg = JSONObject.parseObject(response, Msg.class);
                    // A response that parses to null is treated like a network failure, so it
                    // reports "0000011" instead of reaching onMsgReceived.
                    if (msg == null) {
                        throw new IOException("empty response");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMsgReceived(msg);
                        }
                    });
                } catch (IOException ex) {
                    // I/O failures map to the fixed network-error code "0000011"; all other
                    // exceptions surface as "9999999" with the exception's message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("0000011", "网络或服务器异常，请检查后重试");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("9999999", e.getMessage());
                        }
                    });
                }
            }
        });
    }


    /**
     * 请求结果的回调接口
     */
    private interface CompareCallback {
        /**
         * 接口调用成功
         *
         * @param msg 请求结果
         */
        void onMsgReceived(Msg msg);

        /**
         * 接口调用失败
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        void onError(String errorCode, String errorMsg);
    }
}
