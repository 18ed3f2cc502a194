/*
 * Lets the signed-in user set a trade password after confirming a verification code. The mobile
 * number shown comes from the stored user. Tapping the get-code control sends request 104, whose
 * reply supplies a message id and starts a 60-second countdown that disables the control. Tapping
 * next validates the code, password and message id, copies them into fields, and sends request
 * 103, which is submitted with the user's merchant id and username. A code must be requested
 * before submitting, because the submit reads fields that validateInput and onSuccess fill in;
 * success shows a dialog whose tap closes the screen.
 */
package com.wellenex.newquickpay.activities.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.countdown.CountDownListener;
import com.wellenex.newquickpay.util.countdown.CountDownTimer2;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ModifyTradePswActivity extends BaseActivity implements CountDownListener {

    /**
     * Launches this screen with an explicit intent; no extras are passed, since all data comes
     * from the stored user.
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, ModifyTradePswActivity.class);
        context.startActivity(starter);
    }

    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.tvMobile)
    TextView tvMobile;
    @BindView(R.id.edVerifyCode)
    EditText edVerifyCode;
    @BindView(R.id.tvGetVerifyCode)
    TextView tvGetVerifyCode;
    @BindView(R.id.edNewPassword)
    EditText edNewPassword;

    /**
     * Set from the message_id of the 104 reply. validateInput refuses to submit while it is blank,
     * and request 103 sends it back along with the code.
     */
    private String messageId;
    /**
     * Created on the first code reply and reused afterwards; onDestroy cancels it so no ticks
     * arrive after the screen is gone.
     */
    private CountDownTimer2 countDownHelper;
    protected String mobileNumber;
    /**
     * verifyCode and tradePassword are filled only by a successful validateInput, just before
     * request 103 reads them in doInBackground.
     */
    private String verifyCode;
    private String tradePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_trade_password);
        // Binding must come before initListener, which writes into tvMobile.
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        setHeadTitle("设置交易密码");
    }

    @Override
    protected void initListener() {
        User user = PosApplication.getUser(this);
        tvMobile.setText(StringUtils.toSafeString(user.getUsername()));
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own dialog: message id
     * present, code exactly 6 characters, password non-blank, password exactly 6 characters. The
     * values are copied into the fields only when every check passes, so a failed check leaves the
     * previous values untouched.
     */
    private boolean validateInput() {
        String mobile = StringUtils.toSafeString(tvMobile.getText());
        String vcode = StringUtils.toSafeString(edVerifyCode.getText());
        String password = StringUtils.toSafeString(edNewPassword.getText());
        if (StringUtils.isBlank(StringUtils.toSafeString(messageId))) {
            DialogUtils.showDialog(this, "请先获取验证码");
            return false;
        }
        if (StringUtils.isBlank(StringUtils.toSafeString(vcode)) || vcode.length() != 6) {
            DialogUtils.showDialog(this, "请输入有效的验证码");
            return false;
        }
        if (StringUtils.isBlank(password)) {
            DialogUtils.showDialog(this, "请输入交易密码");
            return false;
        }
        if (password.length() != 6) {
            DialogUtils.showDialog(this, "密码必须是6位数字");
            return false;
        }
        verifyCode = vcode;
        tradePassword = password;
        mobileNumber = mobile;
        return true;
    }

    /**
     * Both controls share this handler and are told apart by view id.
     */
    @OnClick({R.id.btnNext, R.id.tvGetVerifyCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                if (validateInput()) {
                    showLoading();
                    requestData(103);
                }
                break;
            case R.id.tvGetVerifyCode:
                // The number is read from the displayed text, which initListener filled from the
                // stored username, and it must pass the phone-number check before any request is
                // made.
                String mobile = StringUtils.toSafeString(tvMobile.getText());
                if (StringUtils.isBlank(mobile)) {
                    DialogUtils.showDialog(this, "请输入手机号码");
                    return;
                }
                if (!StringUtils.isPhoneNumber(mobile)) {
                    DialogUtils.showDialog(this, "请输入正确的手机号码");
                    return;
                }
                mobileNumber = mobile;
                showLoading();
                // 104 is the code that doInBackground and onSuccess switch on. The request itself
                // sends the stored username, not this text.
                requestData(104);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
    }

    /**
     * Receives the remaining time in milliseconds: 59,500 ms divides down to 59 and shows as 59
     * seconds. The control stays unclickable until onFinish.
     */
    @Override
    public void onTick(long mills) {
        tvGetVerifyCode.setText(String.format("%s秒再获取", String.valueOf(mills / 1000L)));
        tvGetVerifyCode.setClickable(false);
    }

    @Override
    public void onFinish() {
        // Restores the label and re-enables the control when the 60-second countdown runs out.
        tvGetVerifyCode.setText("获取验证码");
        tvGetVerifyCode.setClickable(true);
    }

    @Override
    public Object doInBackground(int requestType, String targetUrl) throws Exception {
        User user = PosApplication.getUser(this);
        switch (requestType) {
            case 104:
                return httpRequest.getVerifyCode(user.getUsername());
            case 103:
                // The merchant id is passed through toSafeString, while the username is passed as
                // stored.
                return httpRequest.modifyTradePsw(verifyCode, StringUtils.toSafeString(user.getMerId()), messageId,
                        tradePassword, user.getUsername());
            default:
                return super.doInBackground(requestType, targetUrl);
        }
    }

    @Override
    public void onSuccess(int requestType, Object data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestType, data);
        hideLoading();
        switch (requestType) {
            case 103:
                // The dialog's click handler closes the screen only after the user acknowledges
                // success.
                DialogUtils.showDialog(this, "设置成功", v -> onSuccessDialogClick(v));
                break;
            case 104:
                // The 104 reply is parsed as JSON, and its message_id becomes the id that the
                // later submit must echo.
                JSONObject object = JSONObject.parseObject(StringUtils.toSafeString(data));
                messageId = StringUtils.toSafeString(object.getString("message_id"));
                if (countDownHelper == null) {
                    countDownHelper = new CountDownTimer2();
                }
                countDownHelper.setListener(ModifyTradePswActivity.this);
                // Cancelling before start restarts a fresh 60,000 ms countdown when a new code is
                // requested while an older countdown is still running.
                countDownHelper.cancel();
                countDownHelper.start(60 * 1000L);
                break;
            default:
                break;
        }
    }

    private void onSuccessDialogClick(View v) {
        finish();
    }

    @Override
    public void onFailure(int requestType, int errorType, Object errorData) {
        super.onFailure(requestType, errorType, errorData);
        hideLoading();
        // The base class handles the failure first. Then the loading indicator is hidden and the
        // error data is shown, or the default request-failed text.
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(errorData, "请求失败"));
    }
}
