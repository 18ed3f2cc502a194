/*
 * Connects RegisterActivity's fields to views in the inflated layout and routes clicks on four
 * views to its onViewClicked. The constructor looks up each view by id and stores it in the
 * activity, keeping the clicked views in fields of its own. unbind reverses this once, clearing
 * the activity's fields and the listeners so the views stop holding the activity.
 */
package com.wellenex.newquickpay.activities.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.ClearWriteEditText;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; whether it is null tells whether unbind has already run.
   */
  private RegisterActivity target;

  private View tvGetVerifyCodeView;
  private View cbCheckView;
  private View btnRegisterView;
  private View imgCloseView;

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the layout lacks the id or the view has another type; the quoted
    // text names the field in that message.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.edUserName = Utils.findRequiredViewAsType(source, R.id.ed_user_name, "field 'edUserName'", ClearWriteEditText.class);
    target.edVerifyCode = Utils.findRequiredViewAsType(source, R.id.ed_verify_code, "field 'edVerifyCode'", ClearWriteEditText.class);
    view = Utils.findRequiredView(source, R.id.tvGetVerifyCode, "field 'tvGetVerifyCode' and method 'onViewClicked'");
    target.tvGetVerifyCode = Utils.castView(view, R.id.tvGetVerifyCode, "field 'tvGetVerifyCode'", TextView.class);
    tvGetVerifyCodeView = view;
    // The debouncing listener drops a click that arrives before the previous one has been settled
    // on the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_check, "field 'cb_check' and method 'onViewClicked'");
    target.cb_check = Utils.castView(view, R.id.cb_check, "field 'cb_check'", CheckBox.class);
    cbCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edPsw = Utils.findRequiredViewAsType(source, R.id.ed_psw, "field 'edPsw'", EditText.class);
    target.imgSeePws = Utils.findRequiredViewAsType(source, R.id.imgSeePws, "field 'imgSeePws'", CheckBox.class);
    target.edOkPsw = Utils.findRequiredViewAsType(source, R.id.ed_ok_psw, "field 'edOkPsw'", ClearWriteEditText.class);
    // Register and close get no field in the activity; the view is kept only here so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onViewClicked'");
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgClose, "method 'onViewClicked'");
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.edUserName = null;
    target.edVerifyCode = null;
    target.tvGetVerifyCode = null;
    target.cb_check = null;
    target.edPsw = null;
    target.imgSeePws = null;
    target.edOkPsw = null;

    // Removing the listeners drops the anonymous classes that reference the activity.
    tvGetVerifyCodeView.setOnClickListener(null);
    tvGetVerifyCodeView = null;
    cbCheckView.setOnClickListener(null);
    cbCheckView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
  }
}
