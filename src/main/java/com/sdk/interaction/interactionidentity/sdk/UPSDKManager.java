/*
 * Runs the identity flows (init, register, authenticate, compare, update, deregister and user
 * lookup) by checking a caller's Bundle, then chaining a token service, a user service over HTTP,
 * and card, face, fingerprint and password screens. The seven flow methods each start with
 * preCheck, which writes appId, deviceId, strategy and seed into the Bundle and, when required, a
 * checked threshold. They return 0 or a negative code at once, and the real outcome arrives later
 * through IUPCallback. Network work runs on ThreadManager's pool and returns to the main thread
 * through a per-request ServerHandler. The Bundle is mutated throughout and carries mode, reqId,
 * id images, facePic and password between stages.
 */
package com.sdk.interaction.interactionidentity.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.identity.ApiConfig;
import app.identity.SignKeyProvider;
import app.identity.route.IdentityRouter;
import app.identity.route.ModeBits;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.utils.AesUtil;
import com.sdk.interaction.interactionidentity.utils.DeviceUtils;
import com.sdk.interaction.interactionidentity.utils.HttpUtils;
import com.sdk.interaction.interactionidentity.utils.NewRSAUtils;
import com.sdk.interaction.interactionidentity.utils.ThreadManager;
import com.sdk.interaction.interactionidentity.utils.UPLog;
import com.sdk.interaction.interactionidentity.vo.AuthReq;
import com.sdk.interaction.interactionidentity.vo.BaseReq;
import com.sdk.interaction.interactionidentity.vo.CompareReq;
import com.sdk.interaction.interactionidentity.vo.GetInfoReq;
import com.sdk.interaction.interactionidentity.vo.InitReq;
import com.sdk.interaction.interactionidentity.vo.Msg;
import com.sdk.interaction.interactionidentity.vo.PasswordRegisterReq;
import com.sdk.interaction.interactionidentity.vo.PasswordVerifyReq;
import com.sdk.interaction.interactionidentity.vo.RegisterReq;
import com.sdk.interaction.interactionidentity.vo.TokenVerifyReq;
import com.sdk.interaction.interactionidentity.vo.TokenVerifyRsp;
import com.sdk.interaction.interactionidentity.vo.UnregisterReq;
import com.sdk.interaction.interactionidentity.vo.UpdateReq;
import com.ulsee.sdk.actionlive.ULSeeActionLiveManager;
import com.unionpay.fasteid.FastEidSDK;
import com.unionpay.fasteid.utils.UPException;
import com.unionpay.fasteid.vo.EquipmentInformation;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Objects;

/**
 * Everything is static and there is no instance state; all state shared between stages lives in
 * the caller's Bundle, which each stage reads and writes.
 */
public class UPSDKManager {
    public static final String TAG = "UPSDKManager";

    /**
     * Handler负责主线程、子线程消息传递
     */
    public static final ServerHandler serverHandler = new ServerHandler(Looper.getMainLooper());

    /**
     * Main-looper Handler that carries one request's result from a pool thread to the UI thread;
     * each TokenServer and UserServer call builds its own instance and sets its callback before
     * posting work, so requests in flight at the same time do not share a callback.
     */
    private static final class ServerHandler extends Handler {

        /**
         * 服务器响应数据Action
         */
        public static final int ACTION_RECEIVED = 1;

        /**
         * 服务器响应错误Action
         */
        public static final int ACTION_ERROR = 2;

        /**
         * Target of every delivered message; handleMessage calls it without a null check, so it
         * has to be set before any message is sent.
         */
        public UPSDKManager.Callback callback;

        /**
         * The looper passed in decides which thread handleMessage runs on; every caller in this
         * class passes the main looper.
         */
        public ServerHandler(Looper looper) {
            super(looper);
        }

        /**
         * 设置回调，使后续消息传递给该Callback
         * attention: 注意方法的线程安全；每个请求用自己的ServerHandler，重叠的请求互不覆盖回调
         *
         * @param callback 回调
         */
        public void setCallback(UPSDKManager.Callback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Routes by message.what: ACTION_RECEIVED hands the server Msg to onMsgReceived,
            // ACTION_ERROR unpacks status and text into onError, and any other code is reported as
            // 0000024.
            switch (msg.what) {
                case ACTION_RECEIVED: {
                    //收到服务器消息
                    callback.onMsgReceived((Msg) msg.obj);
                    break;
                }
                case ACTION_ERROR: {
                    //服务器错误
                    Msg errMsg = (Msg) msg.obj;
                    callback.onError(errMsg.getStatus(), errMsg.getMsg());
                    break;
                }
                default: {
                    //handler错误
                    callback.onError("0000024", "serverHandler action error");
                    break;
                }
            }
        }

        /**
         * 发送服务器返回的数据到主线程
         */
        public void sendReceivedMsg(Msg msg) {
            // A null Msg, such as a response body that parses to null, becomes the generic 0000011
            // network error and never reaches onMsgReceived.
            if (msg == null) {
                sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                return;
            }
            Message message = new Message();
            message.what = ACTION_RECEIVED;
            message.obj = msg;
            // sendMessage only enqueues, and the callback runs later on the handler's looper, so
            // pool threads can call this directly.
            this.sendMessage(message);
        }

        /**
         * 发送服务器返回的错误信息到主线程
         */
        public void sendErrorMsg(String status, String msg) {
            // Errors also travel as a Msg, so handleMessage reads status and text from msg.obj in
            // the same way it reads server replies.
            Message message = new Message();
            message.what = ACTION_ERROR;
            Msg errMsg = new Msg();
            errMsg.setStatus(status);
            errMsg.setMsg(msg);

            message.obj = errMsg;
            this.sendMessage(message);
        }
    }

    /**
     * 鉴权：
     * 1、首先根据userId查询用户信息来判断用户是否已注册及mode是否匹配
     * 2、然后通过appId+token校验合法性
     * 3、最后进入证件联动采集
     */
    public static int authenticate(final Context context, final Bundle bundle, final IUPCallback callback) {
        // Strategy 3 makes checkBundle require token, userId, mode and threshold. When the result
        // is nonzero the callback has already been given the error, so the code is returned
        // without starting any request.
        int checkResult = preCheck(context, bundle, 3, callback);//校验参数合法性
        if (checkResult != 0) {
            return checkResult;
        }
        //查询用户信息
        UserServer.getInfo(bundle, new Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                // The lookup must report 0000000 before its msg field is read as a result code;
                // any other status and text pass through unchanged.
                if (!"0000000".equals(msg.getStatus())) {
                    //查询用户信息请求失败
                    callback.onError(msg.getStatus(), msg.getMsg());
                } else {
                    //根据用户信息的反馈进行业务区分
                    String result = msg.getMsg();

                    // The lookup encodes its answer in msg: "-2" means not registered, "-1" means
                    // the stored user data failed verification, and any other value is the
                    // registered mode, which ModeBits.isModeMatch compares with the requested mode
                    // before the token is checked.
                    if ("-2".equals(result)) {
                        //该用户未注册，返回错误
                        callback.onError("0000010", "用户未注册");
                    } else if ("-1".equals(result)) {
                        //用户数据校验不通过
                        callback.onError("0000017", "用户数据校验不通过，请检查设备是否被重置或更换");
                    } else if (!ModeBits.isModeMatch(result, bundle.getString("mode"))) {
                        //mode不匹配
                        callback.onError("0000025", "mode校验不通过");
                    } else {
                        //请求token校验
                        TokenServer.verify(bundle, new Callback() {
                            @Override
                            public void onMsgReceived(Msg msg) {
                                // Only the token service's own 10000 code counts as success; any
                                // other respCode and respMsg from that service reach the caller as
                                // the error.
                                if (!Objects.equals(msg.getStatus(), TokenServer.STATUS_VERIFIED)) {
                                    //token校验不通过，不允许进入业务
                                    callback.onError(msg.getStatus(), msg.getMsg());
                                } else {
                                    //校验都通过，进入下游业务
                                    startCardActivity(context, bundle, callback);
                                }
                            }

                            @Override
                            public void onError(String status, String msg) {
                                callback.onError(status, msg);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String status, String msg) {
                callback.onError(status, msg);
            }
        });

        // A return of 0 only means the request was accepted and the first network call queued;
        // success or failure arrives later through the callback on the main thread.
        return 0;
    }

    /**
     * 注册：
     * 1、首先根据userId查询该用户是否已存在
     * 2、然后通过appId+token校验合法性
     * 3、最后进入证件联动采集
     */
    public static int register(final Context context, final Bundle bundle, final IUPCallback callback) {
        // Strategy 2 falls through to strategy 3's requirements in checkBundle, and the mode must
        // also carry both a face bit and a card bit.
        int checkResult = preCheck(context, bundle, 2, callback);//校验参数合法性
        if (checkResult != 0) {
            return checkResult;
        }
        //查询用户是否已经存在
        UserServer.getInfo(bundle, new Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                if (!"0000000".equals(msg.getStatus())) {
                    //查询用户信息请求失败
                    callback.onError(msg.getStatus(), msg.getMsg());
                } else {
                    String result = msg.getMsg();
                    // Registration goes ahead only on "-2"; "-1" and any mode string are both
                    // treated as already registered and rejected with 0000009.
                    if (!"-2".equals(result)) {
                        //该用户已注册，返回错误
                        callback.onError("0000009", "用户已注册");
                    } else {
                        // The token is checked after the lookup, so a user who is already
                        // registered is rejected without contacting the token service.
                        TokenServer.verify(bundle, new Callback() {
                            @Override
                            public void onMsgReceived(Msg msg) {
                                if (Objects.equals(msg.getStatus(), TokenServer.STATUS_VERIFIED)) {
                                    //token校验通过，允许进入业务
                                    startCardActivity(context, bundle, callback);
                                } else {
                                    //token校验不通过，不允许进入业务
                                    callback.onError(msg.getStatus(), msg.getMsg());
                                }

                            }

                            @Override
                            public void onError(String status, String msg) {
                                callback.onError(status, msg);
                            }
                        });

                    }
                }
            }

            @Override
            public void onError(String status, String msg) {
                callback.onError(status, msg);
            }
        });

        return 0;
    }


    /**
     * 人证比对
     */
    public static int humanCardCompare(final Context context, final Bundle bundle, final IUPCallback callback) {
        // Strategy 4 needs no userId and skips the user lookup, going straight to the token check
        // and then the card, face and compare chain.
        int checkResult = preCheck(context, bundle, 4, callback);//校验参数合法性
        if (checkResult != 0) {
            return checkResult;
        }
        //校验token
        TokenServer.verify(bundle, new Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                if (Objects.equals(msg.getStatus(), TokenServer.STATUS_VERIFIED)) {
                    //token校验通过，允许进入业务
                    startCardActivity(context, bundle, callback);
                } else {
                    //token校验不通过，不允许进入业务
                    callback.onError(msg.getStatus(), msg.getMsg());
                }

            }

            @Override
            public void onError(String status, String msg) {
                callback.onError(status, msg);
            }
        });

        return 0;
    }

    /**
     * 初始化：人脸检测算法初始化、token校验、生成密钥对并上送服务器
     */
    public static int init(final Context context, final Bundle bundle, final IUPCallback callback) {
        // Strategy 1 requires only appId and token; mode and threshold are not checked for init.
        int checkResult = preCheck(context, bundle, 1, callback);//校验参数合法性
        if (checkResult != 0) {
            return checkResult;
        }

        //人脸识别初始化
        ULSeeActionLiveManager eyeImpl = new ULSeeActionLiveManager(context.getApplicationContext());
        // The face-detection engine is started with a key from string resources before any network
        // call; when it fails the error goes to the callback but 0 is still returned, so callers
        // learn of it only through the callback.
        boolean initRes = eyeImpl.init(context.getString(R.string.sdk_init_key));
        if (!initRes) {
            callback.onError("0000024", "人脸检测算法初始化失败");
            return 0;
        }
        //校验token
        TokenServer.verify(bundle, new Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                if (TokenServer.STATUS_VERIFIED.equals(msg.getStatus())) {
                    //token校验通过，允许进入业务,生成密钥对用于后续加密
                    try {
                        // The device key pair has to exist before UserServer.init, which reads
                        // devicePubKey from the bundle and signs its request with
                        // SignKeyProvider.getDeviceSignKey through generateBaseReq; any exception
                        // here ends the flow with 0000018.
                        SignKeyProvider.initDeviceKeyPair(context, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError("0000018", e.getMessage());
                        return;
                    }

                    //将devicePubKey传送给服务器
                    UserServer.init(bundle, new Callback() {
                        @Override
                        public void onMsgReceived(Msg msg) {
                            if ("0000000".equals(msg.getStatus())) {
                                // Init ends here, and the server's msg text becomes the success
                                // payload.
                                callback.onSuccess(msg.getMsg());
                            } else {
                                //init失败
                                callback.onError(msg.getStatus(), msg.getMsg());
                            }
                        }

                        @Override
                        public void onError(String status, String msg) {
                            callback.onError(status, msg);
                        }
                    });
                } else {
                    //token校验不通过，不允许进入业务
                    callback.onError(msg.getStatus(), msg.getMsg());
                }

            }

            @Override
            public void onError(String status, String msg) {
                callback.onError(status, msg);
            }
        });

        return 0;
    }

    /**
     * 注销
     */
    public static int deReg(final Context context, final Bundle bundle, final IUPCallback callback) {
        // Strategy 6 shares strategy 7's requirements, token and userId; mode is not required
        // because it is overwritten below.
        int checkResult = preCheck(context, bundle, 6, callback);//校验参数合法性
        if (checkResult != 0) {
            return checkResult;
        }

        //校验token
        TokenServer.verify(bundle, new Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                // Unlike authenticate, deregistration checks the token before looking up the user.
                if (Objects.equals(msg.getStatus(), TokenServer.STATUS_VERIFIED)) {
                    //token校验通过，允许进入业务
                    UserServer.getInfo(bundle, new Callback() {
                        @Override
                        public void onMsgReceived(Msg msg) {
                            if (!"0000000".equals(msg.getStatus())) {
                                //查询用户信息请求失败
                                callback.onError(msg.getStatus(), msg.getMsg());
                            } else {
                                //根据用户信息的反馈进行业务区分
                                String result = msg.getMsg();
                                // Any result other than "-2" or "-1" counts as registered; the
                                // stored mode is not compared here.
                                if ("-2".equals(result)) {
                                    //该用户未注册，返回错误
                                    callback.onError("0000010", "用户未注册");
                                } else if ("-1".equals(result)) {
                                    //用户数据校验不通过
                                    callback.onError("0000017", "用户数据校验不通过，请检查设备是否被重置或更换");
                                } else {
                                    //启动联动人脸采集
                                    bundle.putString("mode", ApiConfig.AuthMode.BASE_MODE);
                                    // Mode is forced to ApiConfig.AuthMode.BASE_MODE and the card
                                    // stage is skipped, so face capture runs next and
                                    // startFaceActivity uses strategy 6 to call
                                    // UserServer.unregister.
                                    startFaceActivity(context, bundle, callback);
                                }
                            }
                        }

                        @Override
                        public void onError(String status, String msg) {
                            callback.onError(status, msg);
                        }
                    });

                } else {
                    //token校验不通过，不允许进入业务
                    callback.onError(msg.getStatus(), msg.getMsg());
                }

            }

            @Override
            public void onError(String status, String msg) {
                callback.onError(status, msg);
            }
        });

        return 0;
    }

    /**
     * 获取用户信息，返回用户的mode
     */
    public static int getInfo(final Context context, final Bundle bundle, final IUPCallback callback) {
        // Strategy 7 requires only token and userId.
        int checkResult = preCheck(context, bundle, 7, callback);//校验参数合法性
        if (checkResult != 0) {
            return checkResult;
        }

        //校验token
        TokenServer.verify(bundle, new Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                if (Objects.equals(msg.getStatus(), TokenServer.STATUS_VERIFIED)) {
                    //token校验通过，允许进入业务
                    UserServer.getInfo(bundle, new Callback() {
                        @Override
                        public void onMsgReceived(Msg msg) {
                            if (!"0000000".equals(msg.getStatus())) {
                                //查询用户信息请求失败
                                callback.onError(msg.getStatus(), msg.getMsg());
                            } else {
                                String result = msg.getMsg();

                                // The lookup result goes back unchanged under "mode", so the
                                // caller gets "-2" or "-1" as a success payload rather than as an
                                // error when the user is missing or fails verification.
                                JSONObject data = new JSONObject();
                                data.put("mode", result);
                                callback.onSuccess(data.toString());
                            }
                        }

                        @Override
                        public void onError(String status, String msg) {
                            callback.onError(status, msg);
                        }
                    });

                } else {
                    //token校验不通过，不允许进入业务
                    callback.onError(msg.getStatus(), msg.getMsg());
                }

            }

            @Override
            public void onError(String status, String msg) {
                callback.onError(status, msg);
            }
        });

        return 0;
    }

    /**
     * 更新用户数据
     * 1、首先根据userId查询用户是否已注册
     * 2、然后通过appId+token校验合法性
     * 3、最后进入证件联动采集
     */
    public static int update(final Context context, final Bundle bundle, final IUPCallback callback) {
        // Strategy 5 requires token, userId, command and threshold; whether mode is required
        // depends on command, as checkBundle decides.
        int checkResult = preCheck(context, bundle, 5, callback);//校验参数合法性
        if (checkResult != 0) {
            return checkResult;
        }
        //查询用户信息
        UserServer.getInfo(bundle, new Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                // Only "-2" (not registered) is rejected here; a "-1" result is not checked, and
                // the update continues.
                if (!"0000000".equals(msg.getStatus())) {
                    //查询用户信息请求失败
                    callback.onError(msg.getStatus(), msg.getMsg());
                } else if ("-2".equals(msg.getMsg())) {
                    //该用户未注册，返回错误
                    callback.onError("0000010", "用户未注册");
                } else {
                    // Commands 1 and 2 replace whatever mode the caller sent with BASE_MODE before
                    // the token check, so the card, face and update stages all run with that mode;
                    // checkBundle did not check mode for these commands.
                    String command = bundle.getString("command");
                    if ("1".equals(command) || "2".equals(command)) {
                        bundle.putString("mode", ApiConfig.AuthMode.BASE_MODE);
                    }
                    TokenServer.verify(bundle, new Callback() {
                        @Override
                        public void onMsgReceived(Msg msg) {
                            if (Objects.equals(msg.getStatus(), TokenServer.STATUS_VERIFIED)) {
                                //token校验通过，允许进入业务
                                startCardActivity(context, bundle, callback);
                            } else {
                                //token校验不通过，不允许进入业务
                                callback.onError(msg.getStatus(), msg.getMsg());
                            }
                        }

                        @Override
                        public void onError(String status, String msg) {
                            callback.onError(status, msg);
                        }
                    });
                }
            }

            @Override
            public void onError(String status, String msg) {
                callback.onError(status, msg);
            }
        });

        return 0;
    }

    /**
     * bundle参数校验和预处理
     *
     * @param bundle   参数包
     * @param strategy 业务策略
     * @param callback 回调
     * @return 业务参数合法返回0
     */
    public static int preCheck(final Context context, final Bundle bundle, int strategy, final IUPCallback callback) {

        // A caller-supplied appId is overwritten with the host package name unless the host is the
        // one package excepted here, and deviceId is always replaced, so the caller cannot choose
        // either value. A null bundle skips this step, and checkBundle reports it.
        if (bundle != null) {
            //赋值包名
            if (!"com.unionpay.mobileposservice".equals(context.getPackageName())) {
                bundle.putString("appId", context.getPackageName());
            }
            //获取设备id
            bundle.putString("deviceId", DeviceUtils.getDeviceId(context));
        }

        // The non-short-circuit | runs both checks, so a seed is generated even after a failed
        // validation. The codes combine as 0|0 = 0, -1|0 = 0|-1 = -1, -4|0 = -4 and -4|-1 = -1.
        return checkBundle(bundle, strategy, callback)
                | generateSeed(bundle, callback);
    }

    /**
     * 业务参数合法性校验：
     * 1、业务参数合法性校验包括：appId、token、userId、command、mode、threshold
     * 2、业务参数逻辑合法性校验包括：
     * 2.1、注册时必需同时含有刷脸和证件选项。
     * 2.2、mode_bits4和mode_bits1不能同时出现。
     * 2.3、mode_bits5和mode_bits0不能同时出现。
     *
     * @param bundle   参数包
     * @param strategy 业务策略
     * @param callback 回调
     * @return 参数校验异常返回-1，阈值异常返回-4，校验成功返回0
     */
    public static int checkBundle(final Bundle bundle, int strategy, final IUPCallback callback) {
        // Checks the bundle against the rules of one strategy (1 init, 2 register, 3 authenticate,
        // 4 compare, 5 update, 6 deregister, 7 get info) and reports only the first failure
        // through the callback. It may also rewrite mode and threshold in the bundle.
        if (null == bundle || bundle.isEmpty()) {
            //bundle参数不可为空
            callback.onError("0000014", "缺少必需参数:bundle");
            return -1;
        }
        // Stored so that later stages (startFaceActivity, startFingerPwActivity, verifyPassword)
        // can branch on the flow without the caller passing it again.
        bundle.putInt("strategy", strategy);

        boolean isTokenMust = false;
        boolean isUserIdMust = false;
        boolean isCommandMust = false;
        boolean isModeMust = false;
        boolean isThresholdMust = false;
        // Sets the requirement flags for each strategy; appId is required in every case and is
        // checked separately below.
        switch (strategy) {
            case 1: {
                //初始化
                isTokenMust = true;
                break;
            }
            // No break, so register falls through to authenticate's requirements and gets extra
            // mode rules further down.
            case 2: {
                //注册
            }
            case 3: {
                //鉴权
                isTokenMust = true;
                isUserIdMust = true;
                isModeMust = true;
                isThresholdMust = true;
                break;
            }
            case 4: {
                //比对
                isTokenMust = true;
                isUserIdMust = false;
                isModeMust = true;
                isThresholdMust = true;
                break;
            }
            case 5: {
                //更新
                isTokenMust = true;
                isUserIdMust = true;
                isCommandMust = true;
                isModeMust = true;
                isThresholdMust = true;
                break;
            }
            // No break, so deregister falls through to get-info's token and userId requirements.
            case 6: {
                //注销
            }
            case 7: {
                //获取用户信息
                isTokenMust = true;
                isUserIdMust = true;
                break;
            }
            // An unknown strategy sets no flags, so only appId is checked.
            default: {
                break;
            }
        }
        String token = bundle.getString("token");
        String userId = bundle.getString("userId");
        String mode = bundle.getString("mode");
        String command = bundle.getString("command");//upgrade的command可选1，2，3,4
        // Bundle.getFloat returns 0 when the key is absent, and the threshold block reads 0 as
        // "use the default".
        Float threshold = bundle.getFloat("threshold");

        String appId = bundle.getString("appId");
        // When reached through preCheck, appId holds the package name, so it is empty only when
        // the excepted host package did not supply one.
        if (TextUtils.isEmpty(appId)) {
            callback.onError("0000014", "缺少必需参数:appId");
            return -1;
        } else if (isTokenMust && TextUtils.isEmpty(token)) {
            callback.onError("0000014", "缺少必需参数:token");
            return -1;
        } else if (isUserIdMust && TextUtils.isEmpty(userId)) {
            callback.onError("0000014", "缺少必需参数:userId");
            return -1;
        } else if (isCommandMust) {
            if (TextUtils.isEmpty(command)) {
                callback.onError("0000014", "缺少必需参数:command");
                return -1;
            }
            // Commands 1 and 2 clear the mode requirement, 3 and 4 keep it, and any other value,
            // including a non-numeric one, is rejected with 0000024.
            switch (command) {
                case "1":
                case "2":
                    //不校验mode
                    isModeMust = false;
                    break;
                case "3":
                case "4":
                    break;
                default:
                    callback.onError("0000024", "不支持的command参数");
                    return -1;
            }

            // For command 4 the caller's mode is merged with BASE_MODE by ModeBits.combineModes
            // and written back to the bundle; the local mode variable keeps the caller's value, so
            // the general checks below still test what the caller sent.
            if (isModeMust && "4".equals(command)) {
                if (TextUtils.isEmpty(mode)) {
                    callback.onError("0000014", "缺少必需参数:mode");
                    return -1;
                }
                bundle.putString("mode", ModeBits.combineModes(mode, ApiConfig.AuthMode.BASE_MODE));//补齐刷脸、证件二进制位
            } else if (isModeMust && "3".equals(command)) {
                if (TextUtils.isEmpty(mode)) {
                    callback.onError("0000014", "缺少必需参数:mode");
                    return -1;
                }
                // For command 3 the mode must contain a face bit (5 or 0) and a card bit (4 or 1),
                // the same rule that register meets below.
                String modeString = ModeBits.toBinaryPadded(mode);
                if (!(ModeBits.isBit5(modeString) || ModeBits.isBit0(modeString))) {
                    callback.onError("0000025", "mode必须包含刷脸选项");
                    return -1;
                }
                if (!(ModeBits.isBit4(modeString) || ModeBits.isBit1(modeString))) {
                    callback.onError("0000025", "mode必须包含证件选项");
                    return -1;
                }
            }
        }

        //参数合法性校验
        if (isModeMust) {
            // These general mode rules apply to every strategy that still requires mode here: 2,
            // 3, 4, and 5 with command 3 or 4.
            if (TextUtils.isEmpty(mode)) {
                callback.onError("0000014", "缺少必需参数:mode");
                return -1;
            }
            String modeString = ModeBits.toBinaryPadded(mode);
            UPLog.w("binaryMode:" + modeString);
            // Only register must combine face capture with a card read; authenticate and compare
            // may leave out either.
            if (2 == strategy) {
                /**
                 -------------------------------------
                 *       注册时必需同时含有刷脸和证件选项
                 -------------------------------------
                 */
                if (!(ModeBits.isBit5(modeString) || ModeBits.isBit0(modeString))) {
                    callback.onError("0000025", "mode必须包含刷脸选项");
                    return -1;
                }
                if (!(ModeBits.isBit4(modeString) || ModeBits.isBit1(modeString))) {
                    callback.onError("0000025", "mode必须包含证件选项");
                    return -1;
                }
            }
            // Bits 4 and 1 select the two card-reading methods (NFC and OCR, as the message says)
            // and cannot both be set. For example, a mode with bits 5 and 4 passes, but bits 4 and
            // 1 together fail with 0000025.
            if (ModeBits.isBit4(modeString) && ModeBits.isBit1(modeString)) {
                callback.onError("0000025", "mode参数中NFC和OCR选项不能重复");
                return -1;
            }
            // Bits 5 and 0 select the two face-detection styles and likewise cannot both be set.
            if (ModeBits.isBit5(modeString) && ModeBits.isBit0(modeString)) {
                callback.onError("0000025", "mode参数中静默和引导检测选项不能重复");
                return -1;
            }

        }
        // Only strategies 2, 3, 4 and 5 check and rewrite the threshold.
        if (isThresholdMust) {
            // An absent or zero threshold becomes 0.7.
            if (0f == threshold) {
                threshold = 0.7f;
            } else {
                // Any other value must lie in [0.6, 1.0], ends included: 0.6 and 1.0 pass, while
                // 0.55 or 1.2 return -4 with 0000015. NaN also fails, because every comparison
                // with it is false.
                if (!(threshold >= 0.6f && threshold <= 1.0f)) {
                    callback.onError("0000015", "所设阈值不合法");
                    return -4;
                }
            }
            // Written back so the request builders send the checked value as a string through
            // String.valueOf; for example, 0.7 becomes "0.7".
            bundle.putFloat("threshold", threshold);
        }

        return 0;
    }

    /**
     * Puts a fresh seed from AesUtil into the bundle; each UserServer request derives its AES key
     * from this seed and also sends the seed RSA-encrypted. A null or empty bundle returns -1
     * without calling the callback, and through preCheck checkBundle has already reported that
     * case.
     */
    public static int generateSeed(final Bundle bundle, final IUPCallback callback) {
        if (null == bundle || bundle.isEmpty()) {
            return -1;
        }
        // An empty seed is reported as 0000024.
        String seed = AesUtil.generateSeed();
        if (TextUtils.isEmpty(seed)) {
            callback.onError("0000024", "种子生成失败");
            return -1;
        }
        bundle.putString("seed", seed);
        return 0;
    }

    /**
     * 刷脸流程
     * 根据strategy进行跳转：
     * 2 - 注册
     * 3 - 鉴权
     * 4 - 比对
     * 5 - 更新
     * 6 - 注销
     *
     * @param bundle 第三方传递来的参数
     */
    public static void startFaceActivity(final Context context, final Bundle bundle, final IUPCallback callback) {
        // Runs face capture and then, by strategy, either calls the user service directly (2
        // register, 4 compare, 6 deregister) or goes on to fingerprint and password (3
        // authenticate, 5 update). Strategy and mode are read once, before capture starts, and the
        // callbacks use those values.
        final int strategy = bundle.getInt("strategy");
        final String mode = bundle.getString("mode");
        // The padded binary mode drives the face-only test in the compare branch.
        final String modeString = ModeBits.toBinaryPadded(mode);
        //执行刷脸动作，最终获取人脸image
        IdentityRouter.startCameraAuth(context, bundle, new IdentityRouter.Callback() {

            @Override
            public void onMsgReceived(final Msg msg) {
                // The capture activity comes back inside the Msg so that it can be closed from
                // here.
                final Activity activity = msg.getActivity();
                // For every strategy except register, the capture screen is closed as soon as
                // capture returns; register keeps it open until the server replies.
                if (2 != strategy && null != activity) {
                    //刷脸返回，这里要销毁前一个页面
                    activity.finish();
                }
                // On success, msg carries the captured face image, which is stored as facePic for
                // the request builders.
                if ("0000000".equals(msg.getStatus())) {
                    //成功获取到照片信息，将照片image传送服务器
                    bundle.putString("facePic", msg.getMsg());

                    //服务器返回后销毁刷脸页面
                    Callback serverCallback = new Callback() {
                        // One reply handler serves the three direct server calls, and it closes
                        // the capture screen before reporting anything.
                        @Override
                        public void onMsgReceived(Msg msg) {
                            if (null != activity) {
                                activity.finish();
                            }
                            if ("0000000".equals(msg.getStatus())) {
                                switch (strategy) {
                                    // After the register call succeeds, its reply text is kept as
                                    // tempResult, and the flow goes on to fingerprint and
                                    // password, ending with registerPassword.
                                    case 2: {
                                        //注册后进入指纹、密码流程
                                        bundle.putString("tempResult", msg.getMsg());
                                        UPSDKManager.startFingerPwActivity(context, bundle, callback);
                                        break;
                                    }
                                    case 4: {
                                        // A face-only compare (no card bit 4 or 1, but face bit 5
                                        // or 0) returns the captured image as {"face": ...}
                                        // instead of the server's text; a mode with a card bit
                                        // returns the server's msg.
                                        if (!ModeBits.isBit4(modeString) && !ModeBits.isBit1(modeString)
                                                && (ModeBits.isBit5(modeString) || ModeBits.isBit0(modeString))) {
                                            //仅刷脸，直接返回人脸照片
                                            String facePic = bundle.getString("facePic");

                                            JSONObject data = new JSONObject();
                                            data.put("face", facePic);
                                            callback.onSuccess(data.toString());
                                            return;
                                        }
                                        callback.onSuccess(msg.getMsg());
                                        break;
                                    }
                                    case 6: {
                                        //注销完成
                                        callback.onSuccess(msg.getMsg());
                                        break;
                                    }
                                    default: {
                                        //流程错误
                                        callback.onError("0000024", "指令参数错误");
                                        break;
                                    }
                                }
                            } else {
                                //服务器处理失败
                                callback.onError(msg.getStatus(), msg.getMsg());
                            }
                        }

                        @Override
                        public void onError(String status, String msg) {
                            callback.onError(status, msg);
                        }
                    };
                    // Strategy 2 uploads the registration, 4 compares and 6 deregisters.
                    // Strategies 3 and 5 hold their server call until fingerprint and password are
                    // done, and any other strategy gets 0000024.
                    switch (strategy) {
                        case 2: {
                            //调用注册接口
                            UserServer.register(bundle, serverCallback);
                            break;
                        }
                        case 3: {
                            //需要联动指纹、密码
                            UPSDKManager.startFingerPwActivity(context, bundle, callback);
                            break;
                        }
                        case 4: {
                            //调动对比接口
                            UserServer.compare(bundle, serverCallback);
                            break;
                        }
                        case 5: {
                            //执行更新面或证
                            UPSDKManager.startFingerPwActivity(context, bundle, callback);
                            break;
                        }
                        case 6: {
                            //执行注销
                            UserServer.unregister(bundle, serverCallback);
                            break;
                        }
                        default: {
                            //流程错误
                            callback.onError("0000024", "指令参数错误");
                            break;
                        }
                    }

                } else {
                    // A capture failure keeps the capture module's own status and text.
                    callback.onError(msg.getStatus(), msg.getMsg());
                }

            }

            @Override
            public void onError(String status, String msg) {
                callback.onError(status, msg);
            }
        });
    }

    /**
     * 指纹、密码流程
     */
    public static void startFingerPwActivity(final Context context, final Bundle bundle, final IUPCallback callback) {
        bundle.getString("mode");
        // Strategy is read before the nested callbacks run, so all three screens and the final
        // request use the value that checkBundle stored.
        final int strategy = bundle.getInt("strategy");
        // The order is fixed: fingerprint, password, password check, user key pair, then the
        // request for this strategy. A status other than 0000000 from any screen or from the
        // password check ends the chain with that step's status.
        IdentityRouter.startFingerprintAuth(context, bundle, new IdentityRouter.Callback() {
            @Override
            public void onMsgReceived(Msg msg) {
                if (msg.getStatus().equals("0000000")) {
                    IdentityRouter.startPasswordAuth(context, bundle, new IdentityRouter.Callback() {
                        @Override
                        public void onMsgReceived(Msg msg) {
                            if (msg.getStatus().equals("0000000")) {
                                //将密码写入bundle
                                final String password = msg.getMsg();
                                // The password is kept in the bundle, where verifyPassword, auth,
                                // update and registerPassword read it when mode bit 2 is set.
                                bundle.putString("password", password);
                                // For register and update, and for any mode without bit 2,
                                // verifyPassword answers 0000000 at once and makes no request.
                                UserServer.verifyPassword(bundle, new Callback() {
                                    @Override
                                    public void onMsgReceived(Msg msg) {
                                        if (!"0000000".equals(msg.getStatus())) {
                                            callback.onError(msg.getStatus(), msg.getMsg());
                                        } else {
                                            //临时密钥对生成，用于后续签名
                                            try {
                                                // The user key pair has to exist before the next
                                                // request, because auth, update and registerPassword
                                                // sign through generateBaseReq with the key for this
                                                // userId, and update and registerPassword also read
                                                // userPubKey from the bundle.
                                                SignKeyProvider.initUserKeyPair(context, bundle);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                callback.onError("9999999", e.getMessage());
                                                return;
                                            }

                                            // This final reply passes the server's msg text to
                                            // onSuccess whatever status the server returned; only
                                            // transport and build failures reach onError.
                                            Callback serverCallback = new Callback() {
                                                @Override
                                                public void onMsgReceived(Msg msg) {
                                                    callback.onSuccess(msg.getMsg());
                                                }

                                                @Override
                                                public void onError(String status, String msg) {
                                                    callback.onError(status, msg);
                                                }
                                            };

                                            // Strategy 2 stores the password and user key, 3
                                            // authenticates and 5 updates; any other strategy gets
                                            // 0000024.
                                            switch (strategy) {
                                                case 2: {
                                                    //执行密码注册
                                                    UserServer.registerPassword(bundle, serverCallback);
                                                    break;
                                                }
                                                case 3: {
                                                    //执行鉴权
                                                    UserServer.auth(bundle, serverCallback);
                                                    break;
                                                }
                                                case 5: {
                                                    //执行更新面或证
                                                    UserServer.update(bundle, serverCallback);
                                                    break;
                                                }
                                                default: {
                                                    //流程错误
                                                    callback.onError("0000024", "指令参数错误");
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(String status, String msg) {
                                        callback.onError(status, msg);
                                    }
                                });
                            } else {
                                callback.onError(msg.getStatus(), msg.getMsg());
                            }
                        }

                        @Override
                        public void onError(String status, String msg) {
                            callback.onError(status, msg);
                        }
                    });

                } else {
                    callback.onError(msg.getStatus(), msg.getMsg());
                }
            }

            @Override
            public void onError(String status, String msg) {
                callback.onError(status, msg);
            }
        });


    }

    /**
     * 联动卡流程
     *
     * @param bundle 第三方传递来的参数
     */
    public static void startCardActivity(final Context context, final Bundle bundle, final IUPCallback callback) {
        // The card-reading SDK runs first, and the flow reaches face capture only on its 0000
        // result.
        IdentityRouter.startFastEid(context, bundle, new FastEidSDK.FastEidCallback() {
            @Override
            public void onResult(String status, EquipmentInformation equipmentInformation) {
                // The SDK reports success as 0000, not the 0000000 used elsewhere; on failure its
                // own status and resMsg are passed on.
                if (!status.equals("0000")) {
                    callback.onError(status, equipmentInformation.getResMsg());
                } else {
                    // Bit 4 keeps the card service's request id in the bundle, while bit 1 keeps
                    // the front and back images; with neither bit nothing is stored. Only reqId
                    // would be kept if both bits were set, but checkBundle rejects that
                    // combination whenever it checks mode.
                    final String modeString = ModeBits.toBinaryPadded(bundle.getString("mode"));
                    //采集成功，将获取到的信息带入bundle，并进入刷脸流程
                    if (ModeBits.isBit4(modeString)) {
                        //保存req_id,用于和刷脸结果进行绑定
                        bundle.putString("reqId", equipmentInformation.getReqId());
                    } else if (ModeBits.isBit1(modeString)) {
                        //保存OCR信息
                        final String idFront = equipmentInformation.getPositive();
                        final String idBack = equipmentInformation.getThe_other_side();
                        bundle.putString("idFront", idFront);
                        bundle.putString("idBack", idBack);
                    }
                    // Every successful card read is followed by face capture, with the card data
                    // carried in the bundle.
                    startFaceActivity(context, bundle, callback);
                }
            }
        });
    }

    /**
     * token校验服务
     */
    private static class TokenServer {
        /**
         * Success code of the token service, which differs from the 0000000 that the user service
         * uses.
         */
        public static final String STATUS_VERIFIED = "10000";

        /**
         * Sends appId, token and deviceId as plain JSON, unsigned and without the seed, and maps
         * the reply's respCode and respMsg into a Msg so that callers see the same shape as
         * user-service replies.
         */
        public static void verify(Bundle bundle, final Callback callback) {

            // A new handler for each call keeps another request in flight from replacing this
            // request's callback.
            final ServerHandler serverHandler = new ServerHandler(Looper.getMainLooper());
            serverHandler.setCallback(callback);

            //请求token验证
            TokenVerifyReq tokenVerifyReq = new TokenVerifyReq();
            tokenVerifyReq.setAppId(bundle.getString("appId"));
            tokenVerifyReq.setToken(bundle.getString("token"));
            tokenVerifyReq.setDeviceId(bundle.getString("deviceId"));
            // The request is serialised on the calling thread, so the pool task only needs the
            // string and never touches the bundle.
            final String reqData = JSON.toJSONString(tokenVerifyReq);
            UPLog.w("==== tokenVerify 请求 ====");
            // The HTTP call runs on the shared pool, and the handler brings the result back to the
            // main thread.
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = HttpUtils.httpRequestJson(ApiConfig.ApiUrls.TOKEN_VERIFY_URL, reqData);
                        // If the body parses to null, reading respCode throws inside the try, and
                        // the general catch reports 9999999.
                        TokenVerifyRsp tokenVerifyRsp = JSONObject.parseObject(result, TokenVerifyRsp.class);
                        UPLog.w("==== tokenVerify result:" + result + "====");
                        Msg msg = new Msg();
                        msg.setStatus(tokenVerifyRsp.getRespCode());
                        msg.setMsg(tokenVerifyRsp.getRespMsg());
                        // The reply is delivered even when respCode is a failure; callers compare
                        // it with STATUS_VERIFIED themselves.
                        serverHandler.sendReceivedMsg(msg);
                    } catch (IOException e) {
                        // An IOException from the request becomes the fixed 0000011 network
                        // message, and any other failure carries its own message under 9999999.
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 用户相关服务接口
     */
    static class UserServer {
        /**
         * Uploads the device public key: the seed is RSA-encrypted with the inline key string, and
         * devicePubKey is AES-encrypted with a key derived from the same seed. Device and app
         * identifiers are added, and the whole body is signed with the device key.
         */
        public static void init(Bundle bundle, final Callback callback) {
            final ServerHandler serverHandler = new ServerHandler(Looper.getMainLooper());
            serverHandler.setCallback(callback);

            //获取必需参数
            final String seed = bundle.getString("seed");
            // The AES key comes from the seed that preCheck generated, so all requests within one
            // flow share that key.
            final String key = AesUtil.generateKey(seed);

            //组装请求包
            InitReq initReq = new InitReq();
            final String reqData;
            try {
                // requireNonNull turns a missing seed into a NullPointerException, which the
                // general catch below reports as 9999999.
                initReq.setSeed(NewRSAUtils.encrypt(Objects.requireNonNull(seed), "MIIBIjANBgkqhkiG9w0MBTQARLVOQA7WRPEFNeVVHZYRkF3r1cgHANzTISD/Ixj62yd2J0NVRaviogluiy40z5FoOJEjvQG+H/78lp02xT4ayfANAh9xCtWaF05/RZ5U53GYHrV/zWP/WXYm+MR0v9JYd8CrXMEI4DEj9It0r0rpmgMdxSqQc2zALO7pPhti3Euz/wR3jA3M2EvoYdAb3HZHWYv8P32AnFvfQY2GEzemj4PxvDLrgs83c3m0tpskm4W0vdwIQ03r5DXyaTUg6k2WJZHBYcJfcUXAOMzYWcl7oCgPEmmqQwzgUgjSsRErqD6Eho483yXkWo/cPiGpEJNvUJjEzrPt0R2GZ0dRDdLWJ6RrpSOQ6SVbQOOeB9OQETUPPAGU"));//用公钥加密的seed
                // devicePubKey, brhId and ivParam are read from the bundle; this method does not
                // create them, so they must be present before the call.
                initReq.setDevicePubKey(AesUtil.encrypt(bundle.getString("devicePubKey"), key));//用key加密的devicePubKey
                initReq.setDeviceId(bundle.getString("deviceId"));

                initReq.setDeviceModel(DeviceUtils.getDeviceModel());
                initReq.setAppId(bundle.getString("appId"));
                initReq.setBrhId(bundle.getString("brhId"));
                //加密用的初始向量
                initReq.setIvParam(bundle.getString("ivParam"));
                // A null userId makes generateBaseReq sign with the device key.
                reqData = generateBaseReq(initReq, null);
            } catch (UPException e) {
                // Build failures are reported at once on the calling thread, without going through
                // the handler.
                callback.onError(e.getStatus(), e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                return;
            }

            //发送网络请求
            UPLog.w("==== init 请求的数据为:" + reqData + "====");
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = HttpUtils.httpRequestJson(ApiConfig.ApiUrls.INIT_URL, reqData);
                        // The user service replies in Msg's own JSON shape, so the body is parsed
                        // straight into Msg.
                        Msg msg = JSONObject.parseObject(result, Msg.class);
                        serverHandler.sendReceivedMsg(msg);
                    } catch (IOException e) {
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * Uploads the registration after face capture: userId and facePic are AES-encrypted, id
         * images are added only for bit 1, and the body is signed with the device key. The user
         * key pair is created only later in startFingerPwActivity.
         */
        public static void register(Bundle bundle, final Callback callback) {
            final ServerHandler serverHandler = new ServerHandler(Looper.getMainLooper());
            serverHandler.setCallback(callback);

            //获取必需参数
            final String seed = bundle.getString("seed");
            final String key = AesUtil.generateKey(seed);

            final String mode = bundle.getString("mode");
            final String modeString = ModeBits.toBinaryPadded(mode);

            //组装请求包
            RegisterReq registerReq = new RegisterReq();
            final String userId = bundle.getString("userId");
            final String reqData;
            try {
                registerReq.setSeed(NewRSAUtils.encrypt(Objects.requireNonNull(seed), "MIIBIjANBgkqhkiG9w0MBTQARLVOQA7WRPEFNeVVHZYRkF3r1cgHANzTISD/Ixj62yd2J0NVRaviogluiy40z5FoOJEjvQG+H/78lp02xT4ayfANAh9xCtWaF05/RZ5U53GYHrV/zWP/WXYm+MR0v9JYd8CrXMEI4DEj9It0r0rpmgMdxSqQc2zALO7pPhti3Euz/wR3jA3M2EvoYdAb3HZHWYv8P32AnFvfQY2GEzemj4PxvDLrgs83c3m0tpskm4W0vdwIQ03r5DXyaTUg6k2WJZHBYcJfcUXAOMzYWcl7oCgPEmmqQwzgUgjSsRErqD6Eho483yXkWo/cPiGpEJNvUJjEzrPt0R2GZ0dRDdLWJ6RrpSOQ6SVbQOOeB9OQETUPPAGU"));//用公钥加密的seed
                registerReq.setUserId(AesUtil.encrypt(userId, key));//用key加密的userId

                // The face image is sent only when mode has a face bit, and register's mode rules
                // guarantee one.
                if (ModeBits.isBit5(modeString) || ModeBits.isBit0(modeString)) {
                    registerReq.setFacePic(AesUtil.encrypt(bundle.getString("facePic"), key));//用key加密的facePic
                }
                if (ModeBits.isBit1(modeString)) {
                    //有证件识别时，将idFront和idBack放入请求包
                    registerReq.setIdFront(AesUtil.encrypt(bundle.getString("idFront"), key));
                    registerReq.setIdBack(AesUtil.encrypt(bundle.getString("idBack"), key));
                }

                registerReq.setDeviceId(bundle.getString("deviceId"));

                // reqId is copied whatever the mode, so it is null unless a bit-4 card read stored
                // it.
                registerReq.setReqId(bundle.getString("reqId"));
                // checkBundle has already checked the threshold for register, so the bundle holds
                // 0.7 or a value in [0.6, 1.0], never the absent-key 0.
                registerReq.setThreshold(String.valueOf(bundle.getFloat("threshold")));//阈值
                registerReq.setMode(bundle.getString("mode"));//注册时的业务模式
                registerReq.setAppId(bundle.getString("appId"));
                //生成请求数据
                reqData = generateBaseReq(registerReq, null);
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                return;
            }

            //发送网络请求
            UPLog.w("==== register 请求的数据为:" + reqData + "====");
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = HttpUtils.httpRequestJson(ApiConfig.ApiUrls.REGISTER_URL, reqData);
                        Msg msg = JSONObject.parseObject(result, Msg.class);
                        serverHandler.sendReceivedMsg(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * Deregistration always sends the encrypted facePic, whatever the mode, and is signed with
         * this user's key because generateBaseReq receives the userId.
         */
        public static void unregister(Bundle bundle, final Callback callback) {
            final ServerHandler serverHandler = new ServerHandler(Looper.getMainLooper());
            serverHandler.setCallback(callback);

            //获取必需参数
            final String seed = bundle.getString("seed");
            final String key = AesUtil.generateKey(seed);

            //组装请求包
            UnregisterReq unregisterReq = new UnregisterReq();
            final String userId = bundle.getString("userId");
            final String reqData;
            try {
                unregisterReq.setSeed(NewRSAUtils.encrypt(Objects.requireNonNull(seed), "MIIBIjANBgkqhkiG9w0MBTQARLVOQA7WRPEFNeVVHZYRkF3r1cgHANzTISD/Ixj62yd2J0NVRaviogluiy40z5FoOJEjvQG+H/78lp02xT4ayfANAh9xCtWaF05/RZ5U53GYHrV/zWP/WXYm+MR0v9JYd8CrXMEI4DEj9It0r0rpmgMdxSqQc2zALO7pPhti3Euz/wR3jA3M2EvoYdAb3HZHWYv8P32AnFvfQY2GEzemj4PxvDLrgs83c3m0tpskm4W0vdwIQ03r5DXyaTUg6k2WJZHBYcJfcUXAOMzYWcl7oCgPEmmqQwzgUgjSsRErqD6Eho483yXkWo/cPiGpEJNvUJjEzrPt0R2GZ0dRDdLWJ6RrpSOQ6SVbQOOeB9OQETUPPAGU"));//用公钥加密的seed
                unregisterReq.setUserId(AesUtil.encrypt(userId, key));//用key加密的userId

                unregisterReq.setDeviceId(bundle.getString("deviceId"));

                unregisterReq.setAppId(bundle.getString("appId"));

                //组装密文facePic
                unregisterReq.setFacePic(AesUtil.encrypt(bundle.getString("facePic"), key));

                //生成请求数据
                reqData = generateBaseReq(unregisterReq, userId);
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                return;
            }

            //发送网络请求
            UPLog.w("==== unregister 请求的数据为:" + reqData + "====");
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = HttpUtils.httpRequestJson(ApiConfig.ApiUrls.UNREGISTER_URL, reqData);
                        Msg msg = JSONObject.parseObject(result, Msg.class);
                        serverHandler.sendReceivedMsg(msg);
                    } catch (IOException e) {
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * Sends face, id images and reqId according to the mode bits, plus threshold and mode; it
         * is signed with the device key because compare carries no userId.
         */
        public static void compare(Bundle bundle, final Callback callback) {
            final ServerHandler serverHandler = new ServerHandler(Looper.getMainLooper());
            serverHandler.setCallback(callback);

            //获取必需参数
            final String seed = bundle.getString("seed");
            final String key = AesUtil.generateKey(seed);

            final String mode = bundle.getString("mode");
            final String modeString = ModeBits.toBinaryPadded(mode);

            final int strategy = bundle.getInt("strategy");

            //组装请求包
            CompareReq compareReq = new CompareReq();
            final String reqData;
            try {
                compareReq.setSeed(NewRSAUtils.encrypt(Objects.requireNonNull(seed), "MIIBIjANBgkqhkiG9w0MBTQARLVOQA7WRPEFNeVVHZYRkF3r1cgHANzTISD/Ixj62yd2J0NVRaviogluiy40z5FoOJEjvQG+H/78lp02xT4ayfANAh9xCtWaF05/RZ5U53GYHrV/zWP/WXYm+MR0v9JYd8CrXMEI4DEj9It0r0rpmgMdxSqQc2zALO7pPhti3Euz/wR3jA3M2EvoYdAb3HZHWYv8P32AnFvfQY2GEzemj4PxvDLrgs83c3m0tpskm4W0vdwIQ03r5DXyaTUg6k2WJZHBYcJfcUXAOMzYWcl7oCgPEmmqQwzgUgjSsRErqD6Eho483yXkWo/cPiGpEJNvUJjEzrPt0R2GZ0dRDdLWJ6RrpSOQ6SVbQOOeB9OQETUPPAGU"));//用公钥加密的seed
                if (ModeBits.isBit5(modeString) || ModeBits.isBit0(modeString)) {
                    compareReq.setFacePic(AesUtil.encrypt(bundle.getString("facePic"), key));//用key加密的facePic
                }
                if (ModeBits.isBit1(modeString)) {
                    //比对时若用到了证件识别
                    compareReq.setIdFront(AesUtil.encrypt(bundle.getString("idFront"), key));
                    compareReq.setIdBack(AesUtil.encrypt(bundle.getString("idBack"), key));
                }
                // Only a bit-4 card read attaches reqId here, unlike register, which copies it in
                // every case.
                if (ModeBits.isBit4(modeString)) {
                    compareReq.setReqId(bundle.getString("reqId"));
                }

                compareReq.setDeviceId(bundle.getString("deviceId"));

                compareReq.setThreshold(String.valueOf(bundle.getFloat("threshold")));//阈值
                compareReq.setMode(bundle.getString("mode"));
                //生成请求数据
                reqData = generateBaseReq(compareReq, null);
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                return;
            }

            //发送网络请求
            UPLog.w("==== compare 请求的数据为:" + reqData + "====");
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = HttpUtils.httpRequestJson(ApiConfig.ApiUrls.COMPARE_URL, reqData);
                        Msg msg = JSONObject.parseObject(result, Msg.class);
                        serverHandler.sendReceivedMsg(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * Builds the same CompareReq without threshold or id images. A mode with no face bit is
         * refused with 0000025 before any request is made.
         */
        public static void liveCheck(Bundle bundle, final Callback callback) {
            final ServerHandler serverHandler = new ServerHandler(Looper.getMainLooper());
            serverHandler.setCallback(callback);

            //获取必需参数
            final String seed = bundle.getString("seed");
            final String key = AesUtil.generateKey(seed);

            final String mode = bundle.getString("mode");
            final String modeString = ModeBits.toBinaryPadded(mode);

            final int strategy = bundle.getInt("strategy");

            //组装请求包
            CompareReq compareReq = new CompareReq();
            final String reqData;
            try {
                compareReq.setSeed(NewRSAUtils.encrypt(Objects.requireNonNull(seed), "MIIBIjANBgkqhkiG9w0MBTQARLVOQA7WRPEFNeVVHZYRkF3r1cgHANzTISD/Ixj62yd2J0NVRaviogluiy40z5FoOJEjvQG+H/78lp02xT4ayfANAh9xCtWaF05/RZ5U53GYHrV/zWP/WXYm+MR0v9JYd8CrXMEI4DEj9It0r0rpmgMdxSqQc2zALO7pPhti3Euz/wR3jA3M2EvoYdAb3HZHWYv8P32AnFvfQY2GEzemj4PxvDLrgs83c3m0tpskm4W0vdwIQ03r5DXyaTUg6k2WJZHBYcJfcUXAOMzYWcl7oCgPEmmqQwzgUgjSsRErqD6Eho483yXkWo/cPiGpEJNvUJjEzrPt0R2GZ0dRDdLWJ6RrpSOQ6SVbQOOeB9OQETUPPAGU"));//用公钥加密的seed
                if (ModeBits.isBit5(modeString) || ModeBits.isBit0(modeString)) {
                    compareReq.setFacePic(AesUtil.encrypt(bundle.getString("facePic"), key));//用key加密的facePic
                } else {
                    //mode中没有刷脸选项
                    throw new UPException("0000025", "mode必须包含刷脸参数");
                }

                compareReq.setDeviceId(bundle.getString("deviceId"));

                compareReq.setReqId(bundle.getString("reqId"));

                compareReq.setMode(bundle.getString("mode"));
                //生成请求数据
                reqData = generateBaseReq(compareReq, null);
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                return;
            }

            //发送网络请求
            UPLog.w("==== liveCheck 请求的数据为:" + reqData + "====");
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Uses the same endpoint as compare; only the request content differs.
                        String result = HttpUtils.httpRequestJson(ApiConfig.ApiUrls.COMPARE_URL, reqData);
                        Msg msg = JSONObject.parseObject(result, Msg.class);
                        serverHandler.sendReceivedMsg(msg);
                    } catch (IOException e) {
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * Builds the update request: userId always, face for a face bit, id images for bit 1,
         * password for bit 2, plus the command and the user public key. The whole body is signed
         * with the user key.
         */
        public static void update(Bundle bundle, final Callback callback) {
            final ServerHandler serverHandler = new ServerHandler(Looper.getMainLooper());
            serverHandler.setCallback(callback);

            //获取必需参数
            final String seed = bundle.getString("seed");
            final String key = AesUtil.generateKey(seed);

            final String mode = bundle.getString("mode");
            final String modeString = ModeBits.toBinaryPadded(mode);

            //组装请求包
            final String userId = bundle.getString("userId");
            UpdateReq updateReq = new UpdateReq();
            final String reqData;
            try {
                updateReq.setSeed(NewRSAUtils.encrypt(Objects.requireNonNull(seed), "MIIBIjANBgkqhkiG9w0MBTQARLVOQA7WRPEFNeVVHZYRkF3r1cgHANzTISD/Ixj62yd2J0NVRaviogluiy40z5FoOJEjvQG+H/78lp02xT4ayfANAh9xCtWaF05/RZ5U53GYHrV/zWP/WXYm+MR0v9JYd8CrXMEI4DEj9It0r0rpmgMdxSqQc2zALO7pPhti3Euz/wR3jA3M2EvoYdAb3HZHWYv8P32AnFvfQY2GEzemj4PxvDLrgs83c3m0tpskm4W0vdwIQ03r5DXyaTUg6k2WJZHBYcJfcUXAOMzYWcl7oCgPEmmqQwzgUgjSsRErqD6Eho483yXkWo/cPiGpEJNvUJjEzrPt0R2GZ0dRDdLWJ6RrpSOQ6SVbQOOeB9OQETUPPAGU"));//用公钥加密的seed
                updateReq.setUserId(AesUtil.encrypt(userId, key));//用key加密的userId
                if (ModeBits.isBit5(modeString) || ModeBits.isBit0(modeString)) {
                    updateReq.setFacePic(AesUtil.encrypt(bundle.getString("facePic"), key));//用key加密的facePic
                }
                if (ModeBits.isBit1(modeString)) {
                    //有证件更新时，将idFront和idBack放入请求包
                    updateReq.setIdFront(AesUtil.encrypt(bundle.getString("idFront"), key));
                    updateReq.setIdBack(AesUtil.encrypt(bundle.getString("idBack"), key));
                }
                // verifyPassword makes no request for update, so this is where the password first
                // reaches the server.
                if (ModeBits.isBit2(modeString)) {
                    updateReq.setPassword(AesUtil.encrypt(bundle.getString("password"), key));
                }

                //设置用户公钥
                final String userPubKey = bundle.getString("userPubKey");
                updateReq.setUsrPubKey(AesUtil.encrypt(userPubKey, key));//加密userPubKey
                // The device key vouches for the user key: userPubKey is signed with the device
                // signing key, while the outer body is signed with the user key itself.
                updateReq.setUsrPubKeySign(NewRSAUtils.sign(userPubKey, SignKeyProvider.getDeviceSignKey()));//签名userPubKey

                updateReq.setDeviceId(bundle.getString("deviceId"));

                updateReq.setReqId(bundle.getString("reqId"));
                updateReq.setThreshold(String.valueOf(bundle.getFloat("threshold")));//阈值
                updateReq.setMode(bundle.getString("mode"));
                updateReq.setAppId(bundle.getString("appId"));
                // This is one of commands 1 to 4, as checked in checkBundle.
                updateReq.setCommand(bundle.getString("command"));//更新
                //生成请求数据
                reqData = generateBaseReq(updateReq, userId);
                UPLog.w("update usrPubKey:" + userPubKey);
                UPLog.w("update enPubKey:" + updateReq.getUsrPubKey());
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                return;
            }

            //发送网络请求
            UPLog.w("==== update 请求的数据为:" + reqData + "====");
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = HttpUtils.httpRequestJson(ApiConfig.ApiUrls.UPDATE_URL, reqData);
                        Msg msg = JSONObject.parseObject(result, Msg.class);
                        serverHandler.sendReceivedMsg(msg);
                    } catch (IOException e) {
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * The fields follow the same mode rules as update, but no user public key or command is
         * sent, and reqId goes only with bit 4. The body is signed with the user key.
         */
        public static void auth(Bundle bundle, final Callback callback) {
            final ServerHandler serverHandler = new ServerHandler(Looper.getMainLooper());
            serverHandler.setCallback(callback);

            //获取必需参数
            final String seed = bundle.getString("seed");
            final String key = AesUtil.generateKey(seed);

            final String mode = bundle.getString("mode");
            final String modeString = ModeBits.toBinaryPadded(mode);

            //组装请求包
            final String userId = bundle.getString("userId");
            AuthReq authReq = new AuthReq();
            final String reqData;
            try {
                authReq.setUserId(AesUtil.encrypt(userId, key));//用key加密的userId
                if (ModeBits.isBit5(modeString) || ModeBits.isBit0(modeString)) {
                    authReq.setFacePic(AesUtil.encrypt(bundle.getString("facePic"), key));
                }

                authReq.setSeed(NewRSAUtils.encrypt(Objects.requireNonNull(seed), "MIIBIjANBgkqhkiG9w0MBTQARLVOQA7WRPEFNeVVHZYRkF3r1cgHANzTISD/Ixj62yd2J0NVRaviogluiy40z5FoOJEjvQG+H/78lp02xT4ayfANAh9xCtWaF05/RZ5U53GYHrV/zWP/WXYm+MR0v9JYd8CrXMEI4DEj9It0r0rpmgMdxSqQc2zALO7pPhti3Euz/wR3jA3M2EvoYdAb3HZHWYv8P32AnFvfQY2GEzemj4PxvDLrgs83c3m0tpskm4W0vdwIQ03r5DXyaTUg6k2WJZHBYcJfcUXAOMzYWcl7oCgPEmmqQwzgUgjSsRErqD6Eho483yXkWo/cPiGpEJNvUJjEzrPt0R2GZ0dRDdLWJ6RrpSOQ6SVbQOOeB9OQETUPPAGU"));//用公钥加密的seed
                if (ModeBits.isBit2(modeString)) {
                    //有验密时，将password加密放入请求包
                    authReq.setPassword(AesUtil.encrypt(bundle.getString("password"), key));
                }
                if (ModeBits.isBit1(modeString)) {
                    //有证件识别时，将idFront和idBack放入请求包
                    authReq.setIdFront(AesUtil.encrypt(bundle.getString("idFront"), key));
                    authReq.setIdBack(AesUtil.encrypt(bundle.getString("idBack"), key));
                }
                if (ModeBits.isBit4(modeString)) {
                    //有NFC识别时，将reqId放入请求包
                    authReq.setReqId(bundle.getString("reqId"));
                }

                authReq.setDeviceId(bundle.getString("deviceId"));

                authReq.setAppId(bundle.getString("appId"));
                authReq.setMode(bundle.getString("mode"));//鉴权时的业务模式
                authReq.setThreshold(String.valueOf(bundle.getFloat("threshold")));//阈值
                //生成请求数据
                reqData = generateBaseReq(authReq, userId);
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                return;
            }

            //发送网络请求
            UPLog.w("==== auth 请求的数据为:" + reqData + "====");
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = HttpUtils.httpRequestJson(ApiConfig.ApiUrls.AUTH_URL, reqData);
                        Msg msg = JSONObject.parseObject(result, Msg.class);
                        serverHandler.sendReceivedMsg(msg);
                    } catch (IOException e) {
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * Checks the password with the server only when mode bit 2 is set and the flow is neither
         * register (2) nor update (5); those two send the password in their own request.
         */
        public static void verifyPassword(Bundle bundle, final Callback callback) {
            final ServerHandler serverHandler = new ServerHandler(Looper.getMainLooper());
            serverHandler.setCallback(callback);

            //根据mode和strategy判断是否需要验密
            final String mode = bundle.getString("mode");
            final String modeString = ModeBits.toBinaryPadded(mode);
            final int strategy = bundle.getInt("strategy");
            // For example, authenticate with bit 2 makes a request, while authenticate without bit
            // 2, or any register or update, takes the else branch.
            if (ModeBits.isBit2(modeString) && 2 != strategy && 5 != strategy) {
                //获取必需参数
                final String seed = bundle.getString("seed");
                final String key = AesUtil.generateKey(seed);

                //组装请求包
                PasswordVerifyReq verifyReq = new PasswordVerifyReq();
                final String reqData;
                try {
                    verifyReq.setSeed(NewRSAUtils.encrypt(Objects.requireNonNull(seed), "MIIBIjANBgkqhkiG9w0MBTQARLVOQA7WRPEFNeVVHZYRkF3r1cgHANzTISD/Ixj62yd2J0NVRaviogluiy40z5FoOJEjvQG+H/78lp02xT4ayfANAh9xCtWaF05/RZ5U53GYHrV/zWP/WXYm+MR0v9JYd8CrXMEI4DEj9It0r0rpmgMdxSqQc2zALO7pPhti3Euz/wR3jA3M2EvoYdAb3HZHWYv8P32AnFvfQY2GEzemj4PxvDLrgs83c3m0tpskm4W0vdwIQ03r5DXyaTUg6k2WJZHBYcJfcUXAOMzYWcl7oCgPEmmqQwzgUgjSsRErqD6Eho483yXkWo/cPiGpEJNvUJjEzrPt0R2GZ0dRDdLWJ6RrpSOQ6SVbQOOeB9OQETUPPAGU"));//用公钥加密的seed
                    verifyReq.setPassword(AesUtil.encrypt(bundle.getString("password"), key));
                    verifyReq.setUserId(AesUtil.encrypt(bundle.getString("userId"), key));

                    verifyReq.setDeviceId(bundle.getString("deviceId"));

                    // Unlike the signed requests, this body is plain JSON with no BaseReq wrapper.
                    verifyReq.setAppId(bundle.getString("appId"));
                    //生成请求数据
                    reqData = JSON.toJSONString(verifyReq);
                } catch (UPException e) {
                    callback.onError(e.getStatus(), e.getMessage());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("9999999", e.getMessage());
                    return;
                }

                //发送网络请求
                UPLog.w("==== verifyPassword 请求的数据为:" + reqData + "====");
                ThreadManager.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = HttpUtils.httpRequestJson(ApiConfig.ApiUrls.PASSWORD_VERIFY_URL, reqData);
                            Msg msg = JSONObject.parseObject(result, Msg.class);
                            serverHandler.sendReceivedMsg(msg);
                        } catch (IOException e) {
                            serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                        } catch (Exception e) {
                            e.printStackTrace();
                            serverHandler.sendErrorMsg("9999999", e.getMessage());
                        }
                    }
                });
            } else {
                // This path calls onMsgReceived directly on the current thread, not through the
                // handler, with status 0000000 and no msg text.
                Msg msg = new Msg();
                msg.setStatus("0000000");
                callback.onMsgReceived(msg);
            }
        }

        /**
         * Last register step: sends the password for bit 2, the encrypted userId, the user public
         * key with a device-key signature over it, and the mode; the body is signed with the new
         * user key.
         */
        public static void registerPassword(Bundle bundle, final Callback callback) {
            final ServerHandler serverHandler = new ServerHandler(Looper.getMainLooper());
            serverHandler.setCallback(callback);

            //根据mode判断是否需要上送密码
            final String mode = bundle.getString("mode");
            final String modeString = ModeBits.toBinaryPadded(mode);

            //获取必需参数
            final String seed = bundle.getString("seed");
            final String key = AesUtil.generateKey(seed);

            //组装请求包
            PasswordRegisterReq passwordRegisterReq = new PasswordRegisterReq();
            final String userId = bundle.getString("userId");
            final String reqData;
            try {
                passwordRegisterReq.setSeed(NewRSAUtils.encrypt(Objects.requireNonNull(seed), "MIIBIjANBgkqhkiG9w0MBTQARLVOQA7WRPEFNeVVHZYRkF3r1cgHANzTISD/Ixj62yd2J0NVRaviogluiy40z5FoOJEjvQG+H/78lp02xT4ayfANAh9xCtWaF05/RZ5U53GYHrV/zWP/WXYm+MR0v9JYd8CrXMEI4DEj9It0r0rpmgMdxSqQc2zALO7pPhti3Euz/wR3jA3M2EvoYdAb3HZHWYv8P32AnFvfQY2GEzemj4PxvDLrgs83c3m0tpskm4W0vdwIQ03r5DXyaTUg6k2WJZHBYcJfcUXAOMzYWcl7oCgPEmmqQwzgUgjSsRErqD6Eho483yXkWo/cPiGpEJNvUJjEzrPt0R2GZ0dRDdLWJ6RrpSOQ6SVbQOOeB9OQETUPPAGU"));//用公钥加密的seed
                // Without bit 2 the password field stays unset, but the user public key is still
                // registered.
                if (ModeBits.isBit2(modeString)) {
                    passwordRegisterReq.setPassword(AesUtil.encrypt(bundle.getString("password"), key));
                }
                passwordRegisterReq.setUserId(AesUtil.encrypt(userId, key));

                //设置用户公钥
                final String userPubKey = bundle.getString("userPubKey");
                passwordRegisterReq.setUsrPubKey(AesUtil.encrypt(userPubKey, key));//加密userPubKey
                passwordRegisterReq.setUsrPubKeySign(NewRSAUtils.sign(userPubKey, SignKeyProvider.getDeviceSignKey()));//签名userPubKey

                passwordRegisterReq.setMode(bundle.getString("mode"));

                passwordRegisterReq.setDeviceId(bundle.getString("deviceId"));

                passwordRegisterReq.setAppId(bundle.getString("appId"));
                //生成请求数据
                reqData = generateBaseReq(passwordRegisterReq, userId);
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                return;
            }

            //发送网络请求
            UPLog.w("==== registerPassword 请求的数据为:" + reqData + "====");
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = HttpUtils.httpRequestJson(ApiConfig.ApiUrls.PASSWORD_REGISTER_URL, reqData);
                        Msg msg = JSONObject.parseObject(result, Msg.class);
                        serverHandler.sendReceivedMsg(msg);
                    } catch (IOException e) {
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }

        /**
         * 生成baseReq，对请求数据进行签名
         *
         * @param requestObject 请求对象
         * @param userId        为空时使用设备密钥签名，否则使用该用户的密钥签名
         * @return json数据
         */
        public static String generateBaseReq(Object requestObject, String userId) throws UPException, UnrecoverableKeyException, CertificateException, NoSuchAlgorithmException, IOException, KeyStoreException, InvalidKeyException, SignatureException {
            // Serialises the request and signs that exact JSON text, then wraps it with the
            // signature and a fixed interface version, so the signature covers the msg string as
            // sent rather than any later re-serialisation.
            String data = JSON.toJSONString(requestObject);
            BaseReq baseReq = new BaseReq();
            // An empty or null userId selects the device key; otherwise the key stored for that
            // userId is used, so it must already exist.
            baseReq.setSign(NewRSAUtils.sign(data, TextUtils.isEmpty(userId) ? SignKeyProvider.getDeviceSignKey() : SignKeyProvider.getUserSignKey(userId)));
            baseReq.setMsg(data);
            baseReq.setVersion("1.0.0");//接口版本号
            return JSON.toJSONString(baseReq);
        }

        /**
         * Sends the encrypted userId and user public key as plain, unsigned JSON; the entry
         * methods read the server's msg as "-2", "-1" or the stored mode.
         */
        public static void getInfo(Bundle bundle, final Callback callback) {
            final ServerHandler serverHandler = new ServerHandler(Looper.getMainLooper());
            serverHandler.setCallback(callback);

            //获取必需参数
            final String seed = bundle.getString("seed");
            final String userId = bundle.getString("userId");
            final String key = AesUtil.generateKey(seed);

            //组装请求包
            GetInfoReq getInfoReq = new GetInfoReq();
            final String reqData;
            try {
                getInfoReq.setSeed(NewRSAUtils.encrypt(Objects.requireNonNull(seed), "MIIBIjANBgkqhkiG9w0MBTQARLVOQA7WRPEFNeVVHZYRkF3r1cgHANzTISD/Ixj62yd2J0NVRaviogluiy40z5FoOJEjvQG+H/78lp02xT4ayfANAh9xCtWaF05/RZ5U53GYHrV/zWP/WXYm+MR0v9JYd8CrXMEI4DEj9It0r0rpmgMdxSqQc2zALO7pPhti3Euz/wR3jA3M2EvoYdAb3HZHWYv8P32AnFvfQY2GEzemj4PxvDLrgs83c3m0tpskm4W0vdwIQ03r5DXyaTUg6k2WJZHBYcJfcUXAOMzYWcl7oCgPEmmqQwzgUgjSsRErqD6Eho483yXkWo/cPiGpEJNvUJjEzrPt0R2GZ0dRDdLWJ6RrpSOQ6SVbQOOeB9OQETUPPAGU"));//用公钥加密的seed
                getInfoReq.setUserId(AesUtil.encrypt(userId, key));//用key加密的userId
                String userPubKey;
                try {
                    //获取用户公钥
                    userPubKey = SignKeyProvider.getUserPubKey(userId);
                } catch (UPException e) {
                    // A UPException from the key lookup only means there is no local user key, and
                    // it is not reported.
                    userPubKey = null;
                }
                //防止userPubKey获取失败空指针
                userPubKey = TextUtils.isEmpty(userPubKey) ? "fakePubKey" : userPubKey;
                // When the lookup yields nothing, the literal fakePubKey is encrypted and sent in
                // this field, so a user without a local key still gets a complete request.
                getInfoReq.setUserPubKey(AesUtil.encrypt(userPubKey, key));

                getInfoReq.setDeviceId(bundle.getString("deviceId"));

                getInfoReq.setAppId(bundle.getString("appId"));
                //生成请求数据
                reqData = JSON.toJSONString(getInfoReq);
            } catch (UPException e) {
                callback.onError(e.getStatus(), e.getMessage());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("9999999", e.getMessage());
                return;
            }

            //发送网络请求
            UPLog.w("==== getInfo 请求的数据为:" + reqData + "====");
            ThreadManager.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = HttpUtils.httpRequestJson(ApiConfig.ApiUrls.GET_INFO_URL, reqData);
                        Msg msg = JSONObject.parseObject(result, Msg.class);
                        serverHandler.sendReceivedMsg(msg);
                    } catch (IOException e) {
                        serverHandler.sendErrorMsg("0000011", "网络或服务器异常，请检查后重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverHandler.sendErrorMsg("9999999", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 回调接口
     */
    interface Callback {
        /**
         * 服务器消息返回回调
         *
         * @param msg 服务器返回消息
         */
        public void onMsgReceived(Msg msg);

        /**
         * 异常回调
         *
         * @param status 异常状态码
         * @param msg    异常提示
         */
        public void onError(String status, String msg);
    }
}
