/*
 * Runs the sign-in screen. It fills the username and password from saved preferences and checks
 * the input, then sends a login or verification-code request by request code through the base
 * activity, whose results come back in onSuccess or onFailure. A login success parses the JSON
 * reply into a User that carries the token, merchant id and platform code. It then saves that user
 * through PosApplication, updates the remembered credentials and opens the main screen. A
 * verification-code success starts a 60-second countdown whose onTick and onFinish callbacks lock
 * and relabel the request button. When a card-reader plug is found, a service listener is
 * installed that registers a result callback once the reader connects.
 */
package com.wellenex.newquickpay.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.activities.main.MainActivity;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.components.ClearWriteEditText;
import com.wellenex.newquickpay.union.CardReaderManager;
import com.wellenex.newquickpay.iccard.ICCardUtils;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.PrefsHelper;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.util.countdown.CountDownListener;
import com.wellenex.newquickpay.util.countdown.CountDownTimer2;
import com.unionpay.client.PosAddon;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class LoginActivity extends BaseActivity implements CountDownListener {

    @BindView(R.id.ed_user_name)
    ClearWriteEditText edUserName;
    @BindView(R.id.ed_login_password)
    EditText edLoginPassword;
    @BindView(R.id.tvRememberPws)
    CheckBox tvRememberPws;
    @BindView(R.id.ed_verify_code)
    EditText edVerifyCode;
    @BindView(R.id.tvGetVerifyCode)
    TextView tvGetVerifyCode;
    @BindView(R.id.imgSeePws)
    CheckBox imgSeePws;
    @BindView(R.id.logo)
    ImageView logo;

    /**
     * Set from the input by validateInput or the verify-code click before requestData runs,
     * because doInBackground reads these fields and not the views; onSuccess reads them again to
     * store the credentials.
     */
    private String username;
    private String password;
    /**
     * Holds the message_id returned by the verify-code request and is replaced by each later
     * successful request.
     */
    private String messageId;

    /**
     * Created on the first verify-code success and reused afterwards; it stays null until then,
     * which is why onDestroy checks it.
     */
    private CountDownTimer2 countDownTimer;

    /**
     * Opens this screen with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before initData and initListener, since both write to bound views that
        // are null until then.
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        // A missing preference becomes "", so the blank checks below treat "never saved" and
        // "saved empty" the same way.
        String savedUsername = StringUtils.toStringOrDefault(PrefsHelper.getInstance(this).getString("ACH_USER_USER_NAME"),"");
        String savedPassWord = StringUtils.toStringOrDefault(PrefsHelper.getInstance(this).getString("ACH_USER_USER_PSW"),"");
        edUserName.setText(savedUsername);
        edLoginPassword.setText(savedPassWord);
        // The remember box starts checked only when both a username and a password were saved.
        // After a login with the box unchecked, onSuccess stores an empty password, so the box
        // comes back unchecked.
        if (StringUtils.isBlank(savedUsername) || StringUtils.isBlank(savedPassWord)) {
            tvRememberPws.setChecked(false);
        } else {
            tvRememberPws.setChecked(true);
        }
    }

    @Override
    protected void initListener() {
        imgSeePws.setOnCheckedChangeListener((buttonView, isChecked) -> onPasswordVisibilityChanged(buttonView, isChecked));
        // Card-reader setup happens only when ICCardUtils.hasPlug reports true; otherwise no
        // reader listener is installed.
        if (ICCardUtils.hasPlug(this)) {
            initIcCard();
        }
    }
    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password in plain text and unchecked masks it again; only the
        // transformation changes, never the text.
        if (isChecked) {
            TransformationMethod method = HideReturnsTransformationMethod.getInstance();
            edLoginPassword.setTransformationMethod(method);
        } else {
            TransformationMethod method = PasswordTransformationMethod.getInstance();
            edLoginPassword.setTransformationMethod(method);
        }
    }
    @OnClick({R.id.btn_login, R.id.llRegister, R.id.tvForgetPsw, R.id.tvGetVerifyCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The spinner and request start only after validation passes, so a failed check
                // shows a toast with no loading indicator left open.
                if (validateInput()) {
                    showLoading();
                    requestData(109);
                }
                break;
            case R.id.llRegister:
                RegisterActivity.start(this);
                break;
            case R.id.tvForgetPsw:
                ForgetPasswordActivity.start(this);
                break;
            case R.id.tvGetVerifyCode:
                // The number is copied into the username field because doInBackground request 104
                // reads the field, not the view.
                String userName = StringUtils.toSafeString(edUserName.getText());
                if (StringUtils.isBlank(userName)) {
                    DialogUtils.showDialog(this, "请输入手机号");
                    return;
                }
                username = userName;
                showLoading();
                requestData(104);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false at the first blank value, which leaves the fields unchanged. On success it
     * copies both values into the fields; the local password shadows the field, hence the this.
     * prefix.
     */
    private boolean validateInput() {
        String userName = StringUtils.toStringOrDefault(edUserName.getText(), "");
        String password = StringUtils.toStringOrDefault(edLoginPassword.getText(), "");
        if (StringUtils.isBlank(userName)) {
            ToastUtils.showShortToast(this, "请输入用户名！");
            return false;
        }
        if (StringUtils.isBlank(password)) {
            ToastUtils.showShortToast(this, "请输入登录密码!");
            return false;
        }
        username = userName;
        this.password = password;
        return true;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows whole seconds left, e.g. 45300 ms gives "45". The button is made unclickable on
        // every tick, so no second code can be requested during the countdown.
        tvGetVerifyCode.setText(String.format("%s秒再获取", String.valueOf(millisUntilFinished/1000)));
        tvGetVerifyCode.setClickable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps it from calling onTick or onFinish on views of a destroyed
        // screen; hideLoading closes any spinner still open.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        hideLoading();
    }

    @Override
    public void onFinish() {
        tvGetVerifyCode.setText("获取验证码");
        tvGetVerifyCode.setClickable(true);
    }

    private void initIcCard() {
        // The listener is set on the shared CardReaderManager instance, obtained with the
        // application context.
        CardReaderManager.getInstance(getApplicationContext()).setServiceListener(new PosAddon.ServiceListener() {
            @Override
            public void onConnected() {
                // The result callback is registered only once the reader service reports a
                // connection.
                registerIcCardCallback();
            }

            @Override
            public void onDisconnected() {
                hideLoading();
                com.draratra.admin.loglib.TLog.e(PosApplication.username, "控件初始化失败");
            }
        });
    }

    private void registerIcCardCallback() {
        CardReaderManager.getInstance(getApplicationContext()).setPosCallback(new PosAddon.PosCallback() {
            @Override
            public void onResult(String msg) {
                com.draratra.admin.loglib.TLog.e(PosApplication.username, msg);
            }

            @Override
            public void onBundle(Bundle data) {
                data.getString("status");
                com.draratra.admin.loglib.TLog.e(PosApplication.username, "控件初始化成功");
            }

            @Override
            public void onError(String code, String msg) {
                // When msg has no value, the log falls back to the error code with a "code::"
                // prefix.
                com.draratra.admin.loglib.TLog.e(PosApplication.username, "控件初始化失败：" + StringUtils.toStringOrDefault(msg, "code::" + code));
            }
        });
    }

    @Override
    public Object doInBackground(int requestType, String filePath) throws Exception {
        // Returns the raw response for the request code: 109 logs in with the stored credentials,
        // 104 asks for a code for the stored username, and 603 runs the card-reader setup and
        // returns "". Any other code goes to the base implementation.
        switch (requestType) {
            case 109:
                return httpRequest.login(username, password);
            case 104:
                return httpRequest.getVerifyCode(username);
            case 603:
                initIcCard();
                return "";
            default:
                break;
        }
        return super.doInBackground(requestType, filePath);
    }

    @Override
    public void onSuccess(int requestType, Object returnObject) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestType, returnObject);
        // The spinner is closed before the branch, so it closes for every request type.
        hideLoading();
        switch (requestType) {
            case 109:
                // The reply is read as JSON. token, merchant_id and platCode come from the top
                // level and the user itself from the nested loginSysUserVo object; if that object
                // is absent, userInfoJson is null and the toJSONString call throws.
                JSONObject loginResponse = JSONObject.parseObject(StringUtils.toSafeString(returnObject));
                String authToken = StringUtils.toSafeString(loginResponse.getString("token"));
                String merchantNo = StringUtils.toSafeString(loginResponse.getString("merchant_id"));
                String platCode = StringUtils.toSafeString(loginResponse.getString("platCode"));
                JSONObject userInfoJson = loginResponse.getJSONObject("loginSysUserVo");
                //保存用户信息
                User user = JSON.parseObject(userInfoJson.toJSONString(), User.class);
                user.setAuthToken(authToken);
                user.setMerId(StringUtils.toSafeString(merchantNo));
                user.setPlatCode(platCode);
                // The user is saved before logging is set up and before the main screen opens.
                PosApplication.saveUser(this, user);
                PosApplication.initLogging();
                // The username is always stored. The password is stored only when the box is
                // checked and is otherwise overwritten with "", which clears any password
                // remembered earlier.
                if (tvRememberPws.isChecked()) {
                    PrefsHelper.getInstance(this).putString("ACH_USER_USER_NAME", username);
                    PrefsHelper.getInstance(this).putString("ACH_USER_USER_PSW", password);
                } else {
                    PrefsHelper.getInstance(this).putString("ACH_USER_USER_NAME", username);
                    PrefsHelper.getInstance(this).putString("ACH_USER_USER_PSW", "");
                }
                //跳转
                MainActivity.launch(this);
                // Closing this screen means Back from the main screen does not return to the login
                // form.
                finish();
                break;
            case 104:
                JSONObject verifyCodeResponse = JSONObject.parseObject(StringUtils.toSafeString(returnObject));
                messageId = StringUtils.toSafeString(verifyCodeResponse.getString("message_id"));
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer2();
                }
                countDownTimer.setListener(this);
                // Cancelling first means a repeat request restarts the countdown from the full
                // 60000 ms.
                countDownTimer.cancel();
                countDownTimer.start(60 * 1000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestType, int responseCode, Object returnObject) {
        super.onFailure(requestType, responseCode, returnObject);
        hideLoading();
        // Shows the server's failure content, or the generic request-failed text when returnObject
        // has no value.
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(returnObject, "请求失败"));
    }
}
