/*
 * Wires ForgetPasswordActivity's annotated fields and click handler to its layout. Each field is
 * looked up by id and cast, failing if absent, and the three clickable views send their clicks to
 * onViewClicked. Those views are kept so that unbind can remove their listeners after clearing the
 * activity's fields.
 */
package com.wellenex.newquickpay.activities.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.ClearWriteEditText;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
    private ForgetPasswordActivity target;

    /**
     * References to the views that got click listeners; imgClose has no field on the activity, so
     * closeView is its only handle here.
     */
    private View verifyCodeView;
    private View nextButtonView;
    private View closeView;

    public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
        this.target = target;

        target.edPsw = Utils.findRequiredViewAsType(source, R.id.ed_psw, "field 'edPsw'", ClearWriteEditText.class);
        target.edOkPassword = Utils.findRequiredViewAsType(source, R.id.ed_ok_psw, "field 'edOkPassword'", ClearWriteEditText.class);
        target.edVerifyCode = Utils.findRequiredViewAsType(source, R.id.ed_verify_code, "field 'edVerifyCode'", ClearWriteEditText.class);
        // One lookup serves both the field and the click binding, and the description string names
        // both for the error raised when the id is missing.
        View view = Utils.findRequiredView(source, R.id.tvGetVerifyCode, "field 'tvGetVerifyCode' and method 'onViewClicked'");
        target.tvGetVerifyCode = Utils.castView(view, R.id.tvGetVerifyCode, "field 'tvGetVerifyCode'", TextView.class);
        verifyCodeView = view;
        // Clicks pass through a debouncing listener before reaching onViewClicked, so rapid repeat
        // clicks are collapsed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
        nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.edMobileNo = Utils.findRequiredViewAsType(source, R.id.ed_user_name, "field 'edMobileNo'", ClearWriteEditText.class);
        target.imgSeePws = Utils.findRequiredViewAsType(source, R.id.imgSeePws, "field 'imgSeePws'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.imgClose, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ForgetPasswordActivity target = this.target;
        // Unbinding twice throws, because the first call sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.edPsw = null;
            target.edOkPassword = null;
            target.edVerifyCode = null;
            target.tvGetVerifyCode = null;
            target.btnNext = null;
            target.edMobileNo = null;
            target.imgSeePws = null;

            // The anonymous listeners capture target, so removing them keeps the views from
            // holding on to the activity.
            verifyCodeView.setOnClickListener(null);
            verifyCodeView = null;
            nextButtonView.setOnClickListener(null);
            nextButtonView = null;
            closeView.setOnClickListener(null);
            closeView = null;
        }
    }
}
