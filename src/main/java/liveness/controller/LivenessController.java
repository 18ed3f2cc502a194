/*
 * Runs a face liveness flow on the ULSee action-live SDK. The constructor initialises the SDK and
 * registers either the action listener or the good-face listener. attachCamera then enters the
 * idle state, which starts the preview and waits for a face. processFrame feeds preview frames to
 * the SDK. The first face it accepts builds a random queue of actions, starts the first one and
 * posts a 60-second timeout to the main looper. The SDK callbacks then advance the state machine
 * until enough matches produce a base64 image, too many errors report failure, or the timeout
 * fires.
 */
package liveness.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import camera.util.ActivityUtils;
import camera.util.CameraEngine;

import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.utils.OpencvUtils;
import com.sdk.interaction.interactionidentity.utils.PictureUtils;
import com.sdk.interaction.interactionidentity.utils.UPLog;
import com.uls.multifacetrackerlib.bean.FaceInfo;
import com.uls.multifacetrackerlib.utils.PointUtils;
import com.ulsee.sdk.actionlive.LivenessType;
import com.ulsee.sdk.actionlive.ULSeeActionLiveManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 活体检测的控制类，负责相机的启动，停止和调用方式，sdk的调用方式和状态的维护
 * @ClassName: LivenessController
 * @PackageName: liveness.controller
 */
public class LivenessController implements ULSeeActionLiveManager.ActionLiveListener, ULSeeActionLiveManager.GoodFaceListener {

    // 人脸对准被检测区域
    public RectF detectArea;
    /**
     * When true, a face outside detectArea makes processFrame report ERROR_FACE_OUT and skip the
     * rest of that frame's handling.
     */
    public boolean strictFaceArea = true;
    public String sdkTag = "ULSeeSDKInterface";


    public CameraEngine cameraEngine;
    public Activity activity;
    /**
     * This field is static, so each new controller replaces it. The destroy task posted by release
     * reads whichever instance is stored here when that task runs.
     */
    public static ULSeeActionLiveManager liveManager;
    // 好脸回调，动作活体回调
    public ResultCallback callback;

    // 回调结果码
    public static final int SUCCESS = 2000;
    /**
     * These result codes go to ResultCallback.onResult. SUCCESS carries the base64 image string,
     * and the other codes carry null or a short message.
     */
    public static final int ERROR_LIVE_ACTION_FAILED = 2010;
    public static final int ERROR_CHECK_TIME_OUT = 2020;
    public static final int ERROR_FACE_OUT = 2023;
    public static final int ERROR_INIT = 2024;
    public static final int FACE_CLEAR = 2025;

    // 检测模式：1为好脸，2为动作活体
    public static final int IMAGE_MODE_GOOD_FACE = 1;
    private static final int IMAGE_MODE_ACTION = 2;

    public int requiredMode = IMAGE_MODE_GOOD_FACE;
    public Bitmap lastBitmap;
    // 防止重复响应
    public boolean awaitingGoodFace = true;

    /**
     * The numeric order of these states matters. The SDK callbacks act only while state is from
     * 3003 to 3005, that is from WAITING_FACE_ENTER_FINISH through FACE_CHECK_ING.
     */
    private static final int STATE_STOP = 3000;
    private static final int STATE_IDLE = 3001;
    private static final int STATE_WAITING_FACE_ENTER = 3002;
    private static final int STATE_WAITING_FACE_ENTER_FINISH = 3003;
    private static final int STATE_FACE_CHECK_START = 3004;
    private static final int STATE_FACE_CHECK_ING = 3005;
    private static final int STATE_FACE_CHECK_SUCCESS = 3006;
    private static final int STATE_FACE_CHECK_ERROR = 3007;
    private static final int STATE_FACE_CHECK_TIME_OUT = 3008;
    private static final int STATE_FACE_CHECK_RESUME = 3010;

    public int state = STATE_STOP;

    // 当前检测的动作类型
    public LivenessType currentType;
    /**
     * This pool is shuffled each round, and its first maxLivenessCount - 1 entries join Blink in
     * the action queue.
     */
    public ArrayList<LivenessType> livenessTypes = new ArrayList<LivenessType>(Arrays.asList(LivenessType.LivenessTypeMouthOpen,LivenessType.LivenessTypeNod));
    public List<LivenessType> pendingTypes = new ArrayList<LivenessType>();
    /**
     * This is both the number of matches needed for success and the length of each action queue.
     * It must not exceed the pool size plus one, or subList in buildTypeQueue throws.
     */
    public static int maxLivenessCount = 3;
    public int actionCount = 0;
    /**
     * Counts errors since the last match, because onActionLiveMatch sets it back to 0.
     */
    public int errorCount = 0;
    public String logTag = sdkTag;

    // 工作线程
    public HandlerThread workerThread = new HandlerThread(sdkTag);
    /**
     * In the code shown, this handler is used only by release, to destroy the SDK on the worker
     * thread.
     */
    public Handler workHandler;
    /**
     * A main-looper handler that turns message 105, the delayed timeout, into
     * STATE_FACE_CHECK_TIME_OUT.
     */
    public Handler timeoutHandler;
    /**
     * Set by STATE_WAITING_FACE_ENTER and consumed by the first frame whose face processFrame
     * accepts.
     */
    public boolean pendingStart = false;

    /**
     * Without the extra flag the controller runs in good-face mode.
     */
    public LivenessController(Context context, ResultCallback callback, Activity activity, boolean strictFaceArea) {
        this(context, callback, activity, strictFaceArea,false);
    }

    public LivenessController(Context context, ResultCallback callback, Activity activity, boolean strictFaceArea, boolean isActionLive) {
        this.activity = activity;
        this.strictFaceArea = strictFaceArea;
        // isActionLive selects action liveness. Otherwise good-face mode is used, and only the matching
        // listener is registered below.
        this.requiredMode = isActionLive ? IMAGE_MODE_ACTION : IMAGE_MODE_GOOD_FACE;


        this.callback = callback;
        liveManager = new ULSeeActionLiveManager(context.getApplicationContext());
        // Init is tried up to three times, and && stops at the first success. If all three fail,
        // the constructor returns early with timeoutHandler and workHandler still null, which the
        // null checks in release and setState allow.
        if (!liveManager.init(context.getString(R.string.sdk_init_key)) && !liveManager.init(context.getString(R.string.sdk_init_key)) && !liveManager.init(context.getString(R.string.sdk_init_key))) {
            this.callback.onResult(ERROR_INIT, null);
            return;
        }

        if (this.requiredMode == IMAGE_MODE_ACTION) {
            liveManager.setActionLiveListener(this);
        } else {
            liveManager.setGoodFaceListener(this);
        }

        // Because this handler runs on the main looper, the timeout state change happens on the
        // main thread.
        Handler.Callback handlerCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 105:
                        setState(STATE_FACE_CHECK_TIME_OUT);
                        break;
                    default:
                        break;
                }
                return true;
            }
        };

        timeoutHandler = new Handler(Looper.getMainLooper(), handlerCallback);

        // The thread must be started before getLooper, which returns null for a HandlerThread that
        // is not running.
        workerThread.start();
        workHandler = new Handler(workerThread.getLooper());
    }

    public int getRequiredMode() {
        return requiredMode;
    }

    /**
     * Clears the current attempt and waits again for a face to enter, without restarting the
     * preview.
     */
    public void resumeWaiting() {
        setState(STATE_FACE_CHECK_RESUME);
    }

    public void stop() {
        setState(STATE_STOP);
    }

    /**
     * Drops pending worker tasks and timeout messages, destroys the SDK on the worker thread before
     * it stops, and clears the callback, camera and activity references. After this, setState only
     * returns, because cameraEngine is null.
     */
    public void release() {
        // Removing queued work first and then posting destroy leaves destroy as the last task.
        // quitSafely still runs messages that are already due, so that task executes before the
        // looper ends.
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (LivenessController.liveManager != null) {
                        LivenessController.liveManager.destroy();
                        LivenessController.liveManager.setActionLiveListener(null);
                    }
                }
            });
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (workerThread != null) {
            workerThread.quitSafely();
        }
        callback = null;
        cameraEngine = null;
        if (activity != null) {
            activity = null;
        }
    }

    /**
     * Resets counters and the last bitmap, cancels any pending timeout, and re-arms the one-shot
     * good-face report.
     */
    private void resetLiveness() {
        resetCounters();
        lastBitmap = null;
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(105);
        }
        // Setting currentType to None also means that the next round's first action is never
        // skipped as a repeat of the previous round's last action.
        startLivenessCheck(LivenessType.LivenessTypeNone);
        awaitingGoodFace = true;
    }

    private void resetCounters() {
        actionCount = 0;
        errorCount = 0;
    }

    @Override
    public void onActionLiveError(final byte[] imageSet, FaceInfo faceInfo, LivenessType livenessType) {
        if (state < STATE_WAITING_FACE_ENTER_FINISH || state >= STATE_FACE_CHECK_SUCCESS) {
            return;
        }
        errorCount++;
        Log.d(logTag, "errorActionCount: " + errorCount);
        if (errorCount > 200) {
            setState(STATE_FACE_CHECK_ERROR);
        } else {
            setState(STATE_FACE_CHECK_START);
        }
    }

    @Override
    public void onActionLiveMatch(final byte[] imageSet, FaceInfo faceInfo, LivenessType livenessType) {
        if (state < STATE_WAITING_FACE_ENTER_FINISH || state >= STATE_FACE_CHECK_SUCCESS) {
            return;
        }
        actionCount++;
        UPLog.w(sdkTag,"====活体检测类型为:" + livenessType + "====");
        if (actionCount == maxLivenessCount) {
            UPLog.w(sdkTag,"====活体检测的数量为:" + maxLivenessCount + "全部检测成功====");
            // The reset in this state zeroes actionCount and cancels the timeout before the image
            // is encoded and reported.
            setState(STATE_FACE_CHECK_SUCCESS);
            final String base64ImageSet = encodeFrame(imageSet);
            callback.onResult(SUCCESS, base64ImageSet);
        } else if (actionCount < maxLivenessCount) {
            errorCount = 0;
            setState(STATE_FACE_CHECK_ING);
        }
    }

    /**
     * @Description: 好脸回调，返回帧图片的base64字符串
     * @param imageSet
     * @param faceInfo
     * @return: void
     */
    @Override
    public void onGoodFaceAvailable(byte[] imageSet, FaceInfo faceInfo) {
        if (awaitingGoodFace) {
            final String base64ImageSet = encodeFrame(imageSet);
            callback.onResult(SUCCESS, base64ImageSet);
            awaitingGoodFace = false;
        }
    }

    /**
     * Converts the NV21 frame to an RGBA image that is rotated and flipped using the camera's
     * orientation and rotation, then crops it and scales it to 480x640. For example, a 720x960
     * crop is scaled by 480/720 and 640/960, both about 0.667. Needs an attached cameraEngine.
     */
    private String encodeFrame(final byte[] imageSet) {
        Bitmap croppedImage = OpencvUtils.getCroppedImage(OpencvUtils.nv21ToRgbaMatRotateFlip(imageSet, cameraEngine.getCameraOrientation(),
                cameraEngine.getRotation(), cameraEngine.getPreviewSize().width, cameraEngine.getPreviewSize().height), null);
        int bitmapWidth = croppedImage.getWidth();
        int bitmapHeight = croppedImage.getHeight();
        Matrix matrix = new Matrix();
        //设置缩放比例
        matrix.postScale((float) 480 / bitmapWidth, (float) 640 / bitmapHeight);
        Bitmap bitmap  = Bitmap.createBitmap(croppedImage, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        String base64ImageSet = PictureUtils.bitmaptoString(bitmap);
        if (!croppedImage.isRecycled()) {
            croppedImage.recycle();
        }
        // createBitmap can return its source bitmap when no scaling is needed, for example when
        // the crop is already 480x640. The isRecycled check then stops the same bitmap being
        // recycled twice.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return base64ImageSet;
    }

    /**
     * attachCamera must be called first, because cameraEngine is dereferenced immediately. Only
     * the first face the SDK returns is checked against detectArea.
     */
    public void processFrame(byte[] frame) {
        Camera.Size size = cameraEngine.getPreviewSize();
        int rotation  = cameraEngine.getRotation();
        int orientation = cameraEngine.getFaceOrientation();

        List<FaceInfo> faceInfoList = liveManager.updateFrame(frame, size.width, size.height, rotation);
        if (faceInfoList != null && faceInfoList.size() > 0) {
            List<FaceInfo> faceInfos = PointUtils.convertFaceInfo(orientation, faceInfoList, size.width, size.height, false);
            FaceInfo faceInfo = faceInfos.get(0);
            final RectF rect = faceInfo.getRect();
            // When detectArea is null, isInDetectArea returns false, so strict mode reports
            // ERROR_FACE_OUT for every face. Non-strict mode treats an out-of-area face as clear.
            if (!isInDetectArea(rect)) {
                if (this.strictFaceArea) {
                    callback.onResult(ERROR_FACE_OUT, null);
                    return;
                }
            }
            callback.onResult(FACE_CLEAR, null);
            // Only the first accepted face after a wait starts a round. Later frames just report
            // FACE_CLEAR.
            if (pendingStart) {
                setState(STATE_WAITING_FACE_ENTER_FINISH);
                pendingStart = false;
            }
        }
    }

    /**
     * With no camera attached, either before attachCamera or after release, this reports
     * ERROR_INIT and changes nothing. Otherwise the state is stored before the switch, and IDLE
     * and RESUME chain recursively into WAITING_FACE_ENTER.
     */
    private void setState(int value) {
        if (cameraEngine == null) {
            Log.w("xunxi","setState: cameraEngine为空");
            if (callback != null) {
                callback.onResult(ERROR_INIT, "cameraEngine为空");
            }
            return;
        }
        state = value;
        switch (state) {
            case STATE_IDLE:
                cameraEngine.startPreview();
                resetLiveness();
                setState(STATE_WAITING_FACE_ENTER);
                break;
            case STATE_STOP:
                cameraEngine.stopPreview();
                resetLiveness();
                break;
            case STATE_WAITING_FACE_ENTER:
                pendingStart = true;
                break;
            case STATE_FACE_CHECK_RESUME:
                resetLiveness();
                setState(STATE_WAITING_FACE_ENTER);
                break;
            case STATE_WAITING_FACE_ENTER_FINISH:
                buildTypeQueue();
                // Each round builds a fresh queue, starts its first action, and arms a timeout of
                // 60 * 1000 = 60000 ms. resetLiveness cancels the timeout when the round ends.
                startLivenessCheck(nextLivenessType());
                if (timeoutHandler != null) {
                    timeoutHandler.sendEmptyMessageDelayed(105, 60 * 1000);
                }
                break;
            case STATE_FACE_CHECK_START:
                break;
            case STATE_FACE_CHECK_ING:
                startLivenessCheck(nextLivenessType());
                break;
            case STATE_FACE_CHECK_SUCCESS:
                resetLiveness();
                break;
            case STATE_FACE_CHECK_ERROR:
                resetLiveness();
                if (callback != null) {
                    callback.onResult(ERROR_LIVE_ACTION_FAILED, null);
                }
                break;
            case STATE_FACE_CHECK_TIME_OUT:
                resetLiveness();
                if (callback != null) {
                    callback.onResult(ERROR_CHECK_TIME_OUT, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * currentType and the UI callback are updated even when the activity is null or finishing.
     * Only the SDK call is skipped in that case.
     */
    public void startLivenessCheck(LivenessType type) {
        currentType = type;
        if (callback != null) {
            callback.showLiveCheckItem(type, true);
        }
        if (ActivityUtils.isActivityAlive(activity)) {
            liveManager.checkLiveness(type);
        }
    }

    /**
     * This is the call that starts the flow: attaching a camera moves from STOP to IDLE, which
     * starts the preview.
     */
    public void attachCamera(CameraEngine cameraEngine) {
        this.cameraEngine = cameraEngine;
        setState(STATE_IDLE);
    }

    /**
     * The queue is Blink plus the first maxLivenessCount - 1 entries of the shuffled pool,
     * shuffled again. With the defaults it holds Blink, MouthOpen and Nod in random order.
     */
    public void buildTypeQueue() {
        Collections.shuffle(livenessTypes);
        pendingTypes.clear();
        pendingTypes.add(LivenessType.LivenessTypeBlink);
        pendingTypes.addAll(livenessTypes.subList(0, maxLivenessCount - 1));
        // 最后打乱顺序
        Collections.shuffle(pendingTypes);
    }

    /**
     * Takes and removes the head of the queue, rebuilding the queue when it is empty. If the head
     * equals currentType it draws again. For example, with queue [Nod, Blink] and current Nod, Nod
     * is dropped and Blink is returned.
     */
    public LivenessType nextLivenessType() {
        if (pendingTypes.size() == 0) {
            buildTypeQueue();
        }
        LivenessType nextType = pendingTypes.get(0);
        pendingTypes.remove(nextType);
        return nextType == currentType ? nextLivenessType() : nextType;
    }

    /**
     * A right edge of 0 is treated as an unset area that accepts every face. Otherwise the whole
     * face rectangle must lie inside detectArea.
     */
    public boolean isInDetectArea(RectF rectF) {
        if (detectArea == null) {
            return false;
        }
        if (detectArea.right == 0) {
            return true;
        }
        return detectArea.contains(rectF);
    }

    /**
     * showLiveCheckItem is called each time an action starts, including LivenessTypeNone on every
     * reset.
     */
    public interface ResultCallback {
        void onResult(int state, Object data);
        void showLiveCheckItem(LivenessType type, boolean show);
    }
}
