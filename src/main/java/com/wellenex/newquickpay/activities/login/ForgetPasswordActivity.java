/*
 * Runs the password-reset screen: the phone number is checked as registered, an SMS code is
 * requested with a 60 s resend countdown, then the code and a new password are submitted. Clicks
 * validate input, copy it into fields and call requestData with a request code. doInBackground
 * maps that code to an httpRequest call, and onSuccess or onFailure handles the reply by the same
 * code. Codes 105 and 104 run in sequence, since a registered number leads straight to requesting
 * the code. The messageId from that reply must exist before a reset can be sent.
 */
package com.wellenex.newquickpay.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.components.ClearWriteEditText;
import com.wellenex.newquickpay.util.countdown.CountDownListener;
import com.wellenex.newquickpay.util.countdown.CountDownTimer2;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.util.StringUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ForgetPasswordActivity extends BaseActivity implements CountDownListener {

    @BindView(R.id.ed_psw)
    ClearWriteEditText edPsw;
    @BindView(R.id.ed_ok_psw)
    ClearWriteEditText edOkPassword;
    @BindView(R.id.ed_verify_code)
    ClearWriteEditText edVerifyCode;
    @BindView(R.id.imgSeePws)
    CheckBox imgSeePws;
    @BindView(R.id.tvGetVerifyCode)
    TextView tvGetVerifyCode;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.ed_user_name)
    ClearWriteEditText edMobileNo;
    /**
     * Created on the first successful code request and reused after that; cancelled when the
     * screen is destroyed.
     */
    private CountDownTimer2 countDownTimer;
    /**
     * Stays null until a code request succeeds, which is what the submit check tests.
     */
    private String messageId;// 消息id
    private String verifyCode;// 短信验证码
    private String password;// 登录密码
    private String mobileNo;// 手机号码

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        // Checked shows the new password as plain text and unchecked masks it; only edPsw changes,
        // not the confirm field.
        imgSeePws.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
                edPsw.setTransformationMethod(method);
            } else {
                PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                edPsw.setTransformationMethod(method);
            }
        });
    }

    @Override
    protected void initListener() {
    }

    /**
     * The annotation routes the three listed ids here; imgClose just finishes the screen.
     */
    @OnClick({R.id.tvGetVerifyCode, R.id.imgClose, R.id.btnNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvGetVerifyCode:
                // The mobileNo field is set only after both checks pass, so requests 105 and 104
                // use a validated number.
                String mobileNo = StringUtils.toSafeString(edMobileNo.getText());
                if (StringUtils.isBlank(mobileNo)) {
                    DialogUtils.showDialog(this, "请输入手机号码");
                    return;
                }
                if (!StringUtils.isPhoneNumber(mobileNo)) {
                    DialogUtils.showDialog(this, "请输入正确的手机号码");
                    return;
                }
                this.mobileNo = mobileNo;
                showLoading();// 显示Loading框
                requestData(105);
                break;
            case R.id.imgClose:
                finish();
                break;
            case R.id.btnNext:
                // Checks run in order and stop at the first failure with a dialog; the fields are
                // overwritten only when all of them pass.
                String tempMobileNo = StringUtils.toSafeString(edMobileNo.getText());
                String tempVerifyCode = StringUtils.toSafeString(edVerifyCode.getText());
                String tempPassword = StringUtils.toSafeString(edPsw.getText());
                String tempRePassword = StringUtils.toSafeString(edOkPassword.getText());
                if (StringUtils.isBlank(tempMobileNo)) {
                    DialogUtils.showDialog(this, "请输入手机号码");
                    return;
                }
                if (!StringUtils.isPhoneNumber(tempMobileNo)) {
                    DialogUtils.showDialog(this, "请输入正确的手机号码");
                    return;
                }
                // A blank messageId means no verification code has been requested successfully
                // yet.
                if (StringUtils.isBlank(StringUtils.toSafeString(messageId))) {
                    DialogUtils.showDialog(this, "请先获取验证码");
                    return;
                }
                // The code must be exactly 6 characters, so 12345 is rejected.
                if (StringUtils.isBlank(StringUtils.toSafeString(tempVerifyCode))
                    || tempVerifyCode.length() != 6) {
                    DialogUtils.showDialog(this, "请输入有效的验证码");
                    return;
                }
                if (StringUtils.isBlank(tempPassword)) {
                    DialogUtils.showDialog(this, "请输入新密码");
                    return;
                }
                if (!StringUtils.isValidPassword(tempPassword)) {
                    DialogUtils.showDialog(this, "密码必须是8-16数字、字母组合");
                    return;
                }
                if (StringUtils.isBlank(tempRePassword)) {
                    DialogUtils.showDialog(this, "请输入确认密码");
                    return;
                }
                if (!tempRePassword.equals(tempPassword)) {
                    DialogUtils.showDialog(this, "两次密码不一致");
                    return;
                }
                this.verifyCode = tempVerifyCode;// 验证码
                this.password = tempPassword;// 密码
                this.mobileNo = tempMobileNo;// 手机号码
                showLoading();// 显示Loading框
                requestData(108);
                break;
        }
    }

    @Override
    public void onTick(long millisUntilFinsh) {
        // Seconds come from integer division, so 59500 ms shows 59; the link stays unclickable
        // until onFinish.
        tvGetVerifyCode.setText(String.format("%s秒再获取", String.valueOf(millisUntilFinsh / 1000)));
        tvGetVerifyCode.setClickable(false);
    }

    @Override
    public void onFinish() {
        tvGetVerifyCode.setText("获取验证码");
        tvGetVerifyCode.setClickable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so it ends with the screen.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws Exception {
        switch (requestCode) {
            case 105:
                return httpRequest.checkUser(mobileNo);
            case 108:
                return httpRequest.forgetPassword(mobileNo, messageId, verifyCode, password);
            case 104:
                return httpRequest.getVerifyCode(mobileNo);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case 105:// 检查手机号是否已注册
                // The result is parsed as an integer and only 1 counts as registered. In that case
                // the loading dialog stays up while code 104 runs.
                int isExits = Integer.valueOf(StringUtils.toSafeString(result));
                if (isExits == 1) {
                    requestData(104);
                } else {
                    hideLoading();
                    ToastUtils.showShortToast(this, "该手机号未注册");
                }
                break;
            case 104:// 获取验证码
                hideLoading();
                JSONObject jsonObject = JSON.parseObject(StringUtils.toSafeString(result));
                messageId = StringUtils.toSafeString(jsonObject.getString("message_id"));
                if (countDownTimer == null) countDownTimer = new CountDownTimer2();
                // Cancelling before start restarts the countdown from the full time if a code is
                // fetched again.
                countDownTimer.cancel();
                countDownTimer.setListener(this);
                // 60000 ms gives a 60 s wait before another code can be requested.
                countDownTimer.start(60000);
                break;
            case 108:// 找回密码
                hideLoading();
                // After a successful reset, the dialog's click closes the screen through
                // onResetDialogClick.
                DialogUtils.showDialog(this, "找回密码成功", this::onResetDialogClick);
                break;
        }
    }

    private void onResetDialogClick(View view) {
        finish();
    }

    @Override
    public void onFailure(int requestCode, int statusCode, Object result) {
        // Any failed request hides the loading dialog and shows the result as text, falling back
        // to 请求失败.
        super.onFailure(requestCode, statusCode, result);
        hideLoading();
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(result, "请求失败"));
    }
}
