/*
 * Changes the user's login password. A button click runs submitNewPassword, which reads the three
 * fields and checks them in order: old password present, new password present, new password
 * passing isValidPassword, confirmation present, confirmation equal to the new password. The first
 * check that fails shows a dialog and stops. When all pass, request 103 sends the stored old and
 * new strings from doInBackground. Success shows a dialog that finishes the screen; failure shows
 * the server message or a default.
 */
package com.wellenex.newquickpay.activities.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.components.ClearWriteEditText;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.StringUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 修改登陆密码
 */
public class ModifyLoginPswActivity extends BaseActivity {
    @BindView(R.id.edOldPassword)
    ClearWriteEditText edOldPassword;
    @BindView(R.id.edNewPassword)
    ClearWriteEditText edNewPassword;
    @BindView(R.id.edOkPassword)
    ClearWriteEditText edOkPassword;
    @BindView(R.id.btnNext)
    Button btnNext;
    /**
     * Written on the main thread in submitNewPassword before requestData, then read by the
     * background request 103.
     */
    private String oldPassword;
    private String newPassword;

    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, ModifyLoginPswActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initData() {
        setHeadTitle("修改登录密码");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_login_password);
        ButterKnife.bind(this);
        setHeadTitle("修改登录密码");
        // Sets the same title again.
        initData();
        initListener();
    }

    private void submitNewPassword() {
        oldPassword = StringUtils.toSafeString(edOldPassword.getText());
        newPassword = StringUtils.toSafeString(edNewPassword.getText());
        // The confirmation stays local because it is only compared.
        String safeString = StringUtils.toSafeString(edOkPassword.getText());
        if (StringUtils.isBlank(oldPassword)) {
            DialogUtils.showDialog(this, "请输入旧密码");
            return;
        }
        if (StringUtils.isBlank(newPassword)) {
            DialogUtils.showDialog(this, "请输入新密码");
            return;
        }
        // The format check comes before the confirmation is looked at; a new password that fails
        // isValidPassword reports the format error even when confirmation is empty.
        if (!StringUtils.isValidPassword(newPassword)) {
            DialogUtils.showDialog(this, "密码必须是8-16数字字母组合");
            return;
        }
        if (StringUtils.isBlank(safeString)) {
            DialogUtils.showDialog(this, "请输入确认密码");
            return;
        }
        // Exact, case-sensitive comparison of the two strings.
        if (!safeString.equals(newPassword)) {
            DialogUtils.showDialog(this, "两次密码不一致");
            return;
        }
        // Loading is shown only after every check passes. onSuccess and onFailure hide it.
        showLoading();
        requestData(103);
    }


    @OnClick(R.id.btnNext)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                submitNewPassword();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public Object doInBackground(int requestCode, String id) throws Exception {
        // Codes other than 103 go to the base class.
        switch (requestCode) {
            case 103:
                return httpRequest.modifyLoginPassword(oldPassword, newPassword);

            default:
                return super.doInBackground(requestCode, id);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestCode, result);
        // Loading is hidden before the switch, so success with any code clears it.
        hideLoading();
        switch (requestCode) {
            case 103:
                DialogUtils.showDialog(ModifyLoginPswActivity.this, "修改登录密码成功", view -> onSuccessDialogClick(view));
                break;
        }
    }

    /**
     * The success dialog's button closes the screen.
     */
    private void onSuccessDialogClick(View view) {
        finish();
    }

    @Override
    public void onFailure(int requestCode, int code, Object result) {
        super.onFailure(requestCode, code, result);
        // Any failure hides loading and shows the server's text, or the default when result yields
        // none.
        hideLoading();
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(result, "请求失败"));
    }
}
