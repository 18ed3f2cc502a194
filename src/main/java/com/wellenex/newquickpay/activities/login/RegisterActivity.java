/*
 * Runs the registration form. Asking for a code first sends request 105 to check the phone number;
 * a reply of 1 means the number is taken, and any other value leads straight to request 104, which
 * fetches a code and starts a 60-second countdown. submitRegister checks the phone, the code, the
 * password and the agreement box, fills the shared request bean and sends request 107; on success
 * a dialog appears whose click closes the screen. Tapping the agreement box opens a dialog whose
 * buttons set the box's final state.
 */
package com.wellenex.newquickpay.activities.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.components.ClearWriteEditText;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.util.countdown.CountDownListener;
import com.wellenex.newquickpay.util.countdown.CountDownTimer2;
import com.wellenex.newquickpay.http.requestbean.RequestRegisterBean;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.ViewHandlerListener;

public class RegisterActivity extends BaseActivity implements CountDownListener {

    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.ed_user_name)
    ClearWriteEditText edUserName;
    @BindView(R.id.ed_verify_code)
    ClearWriteEditText edVerifyCode;
    @BindView(R.id.tvGetVerifyCode)
    TextView tvGetVerifyCode;
    @BindView(R.id.cb_check)
    CheckBox cb_check;
    @BindView(R.id.ed_psw)
    EditText edPsw;
    @BindView(R.id.imgSeePws)
    CheckBox imgSeePws;
    @BindView(R.id.ed_ok_psw)
    ClearWriteEditText edOkPsw;

    /**
     * Filled by the code request (104) and required by submitRegister, which refuses to submit
     * while it is blank.
     */
    private String messageId;
    /**
     * The number checked and then sent the code, set only after it passes validation in the
     * code-button branch.
     */
    private String phone;

    private CountDownTimer2 countDownTimer;

    /**
     * Created once in initListener and reused, so every attempt overwrites the same fields before
     * request 107 sends it.
     */
    private RequestRegisterBean registerBean;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        // The label is built from HTML so that the agreement title shows in a colour different
        // from the rest of the text.
        cb_check.setText(Html.fromHtml("我已阅读并同意<font color=\"#87CEEB\">《用户使用协议》</font>"));
    }

    @Override
    protected void initListener() {
        registerBean = new RequestRegisterBean();
        imgSeePws.setOnCheckedChangeListener((buttonView, isChecked) -> onPasswordVisibilityChanged(buttonView, isChecked));
    }
    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            TransformationMethod method = HideReturnsTransformationMethod.getInstance();
            edPsw.setTransformationMethod(method);
        } else {
            TransformationMethod method = PasswordTransformationMethod.getInstance();
            edPsw.setTransformationMethod(method);
        }
    }

    @OnClick({R.id.tvGetVerifyCode, R.id.cb_check, R.id.btn_register, R.id.imgClose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvGetVerifyCode:
                // The local variable shadows the field; the field is set only after both checks
                // pass, so doInBackground never sees an unchecked number.
                String phone = StringUtils.toSafeString(edUserName.getText());
                if (StringUtils.isBlank(phone)) {
                    DialogUtils.showDialog(this, "请输入手机号");
                    return;
                }
                if (!StringUtils.isPhoneNumber(phone)) {
                    ToastUtils.showShortToast(this, "请输入正确的手机号码！");
                    return;
                }
                this.phone = phone;
                // The loading dialog stays open across the chained 105 and 104 requests and is
                // dismissed in onSuccess or onFailure.
                loadingDialog.show();
                requestData(105);
                break;
            case R.id.cb_check:
                // The tap has already toggled the box; the dialog's agree and disagree buttons
                // then overwrite that state.
                showProtocolDialog();
                break;
            case R.id.btn_register:
                submitRegister();
                break;
            case R.id.imgClose:
                finish();
                break;
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure with a toast. The phone is
     * read fresh from the view, so it can differ from the number the code was sent to.
     */
    private void submitRegister() {
        String phone = StringUtils.toStringOrDefault(edUserName.getText(), "");
        String verifyCode = StringUtils.toStringOrDefault(edVerifyCode.getText(), "");
        String newPsw = StringUtils.toStringOrDefault(edPsw.getText(), "");
        String okPsw = StringUtils.toStringOrDefault(edOkPsw.getText(), "");
        if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtils.showShortToast(this, "请输入正确的手机号码！");
            return;
        }
        if (StringUtils.isBlank(messageId)) {
            ToastUtils.showShortToast(this, "请先获取验证码！");
            return;
        }
        if (StringUtils.isBlank(verifyCode)) {
            ToastUtils.showShortToast(this, "请输入验证码！");
            return;
        }
        if (StringUtils.isBlank(newPsw)) {
            ToastUtils.showShortToast(this, "请输入密码！");
            return;
        }
        if (!StringUtils.isValidPassword(newPsw)) {
            ToastUtils.showShortToast(this, "密码必须为8-16位数字、字母组合！");
            return;
        }
        if (!newPsw.equals(okPsw)) {
            ToastUtils.showShortToast(this, "密码不一致！");
            return;
        }
        if (!cb_check.isChecked()) {
            ToastUtils.showShortToast(this, "请先阅读相关协议！");
            return;
        }
        registerBean.setMessage_id(messageId);
        registerBean.setCode(verifyCode);
        registerBean.setPhone(phone);
        registerBean.setPassword(newPsw);
        // The phone number is also sent as the username.
        registerBean.setUsername(phone);
        loadingDialog.show();
        requestData(107);
    }

    /**
     * Shows the agreement dialog centred at 80% of the screen width.
     */
    private void showProtocolDialog() {
        ViewHandlerListener listener = new ViewHandlerListener() {
            @SuppressLint("CheckResult")
            @Override
            public void convertView(top.limuyang2.ldialog.base.ViewHolder viewHolder, BaseLDialog<?> baseLDialog) {
                TextView tvNoAllow = viewHolder.getView(R.id.tvNoAllow);
                TextView tvAgreed = viewHolder.getView(R.id.tvAgreed);
                // Disagree clears the box and agree checks it, and both close the dialog. The
                // agreement link opens the agreement screen without closing it.
                tvNoAllow.setOnClickListener(view -> onDisagree(baseLDialog, view));
                tvAgreed.setOnClickListener(view -> onAgree(baseLDialog, view));
                TextView tvUserAgreement = viewHolder.getView(R.id.tvUserAgreement);
                tvUserAgreement.setOnClickListener(view -> onAgreementLinkClick(view));
            }

            private void onDisagree(BaseLDialog baseLDialog, View view) {
                cb_check.setChecked(false);
                baseLDialog.dismiss();
            }

            private void onAgree(BaseLDialog baseLDialog, View view) {
                cb_check.setChecked(true);
                baseLDialog.dismiss();
            }

            private void onAgreementLinkClick(View view) {
                AgreementActivity.start(RegisterActivity.this, "用户使用协议");
            }
        };
        top.limuyang2.ldialog.LDialog.Companion.init(getSupportFragmentManager())
                .setLayoutRes(R.layout.view_dialog_protocol)
                .setWidthScale(0.8f)
                .setGravity(Gravity.CENTER)
                .setViewHandlerListener(listener)
                .show();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows whole seconds left, e.g. 59999 ms gives "59"; the button stays unclickable until
        // onFinish.
        tvGetVerifyCode.setText(String.format("%s秒再获取", String.valueOf(millisUntilFinished/1000)));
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
        // Stops the countdown so its callbacks do not reach views of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 后台任务执行子线程
     * @param type--请求类型
     */
    @Override
    public Object doInBackground(int type, String config) throws Exception {
        // Maps each request code to its call. 104 and 105 use the phone field set by the code
        // button, and 107 sends the bean filled by submitRegister.
        switch (type) {
            case 104:
                return httpRequest.getVerifyCode(phone);
            case 105:
                return httpRequest.checkUser(phone);
            case 107:
                return httpRequest.register(registerBean);
        }
        return super.doInBackground(type, config);
    }

    @Override
    public void onSuccess(int requestType, Object returnObject) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestType, returnObject);
        switch (requestType) {
            case 104:
                loadingDialog.dismiss();
                JSONObject verifyCodeResponse = JSONObject.parseObject(StringUtils.toSafeString(returnObject));
                messageId = StringUtils.toSafeString(verifyCodeResponse.getString("message_id"));
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer2();
                }
                countDownTimer.setListener(this);
                // Cancel comes before start so a repeat request restarts the countdown from the
                // full 60000 ms.
                countDownTimer.cancel();
                countDownTimer.start(60 * 1000);
                break;
            case 105:
                // The reply is parsed as an integer, so "1" means already registered and any other
                // number continues. Text that is not a number makes Integer.valueOf throw.
                boolean registed = Integer.valueOf(StringUtils.toSafeString(returnObject)) == 1;
                if (registed) {
                    loadingDialog.dismiss();
                    ToastUtils.showShortToast(this, "该手机号已注册");
                } else {
                    // The loading dialog is left open here because the chained code request 104
                    // dismisses it when it finishes.
                    requestData(104);
                }
                break;
            case 107:
                loadingDialog.dismiss();
                // Closing happens only when the success dialog is clicked, not as soon as the
                // request succeeds.
                DialogUtils.showDialog(this, "注册成功", view -> onSuccessDialogClick(view));
                break;
        }
    }
    private void onSuccessDialogClick(View view) {
        finish();
    }
    @Override
    public void onFailure(int requestType, int responseCode, Object returnObject) {
        super.onFailure(requestType, responseCode, returnObject);
        loadingDialog.dismiss();
        // Any failure, including one in the middle of the 105-then-104 chain, closes the loading
        // dialog and shows the returned content or the generic failure text.
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(returnObject, "请求失败"));
    }
}
