/*
 * Connects the login layout to LoginActivity. The constructor finds each required view by id,
 * stores it in the activity's fields and attaches debouncing click listeners that all call
 * onViewClicked. unbind undoes this by nulling the fields and detaching those listeners, and it
 * may run only once.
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept so that unbind can remove the click listeners from exactly the views that received them.
   */
  private View tvGetVerifyCodeView;
  private View btnLoginView;
  private View registerView;
  private View forgetPswView;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required-view lookups throw when the id is missing from the layout or the
    // view has the wrong type, so a layout mismatch fails at binding time.
    target.edUserName = Utils.findRequiredViewAsType(source, R.id.ed_user_name, "field 'edUserName'", ClearWriteEditText.class);
    target.edLoginPassword = Utils.findRequiredViewAsType(source, R.id.ed_login_password, "field 'edLoginPassword'", EditText.class);
    target.tvRememberPws = Utils.findRequiredViewAsType(source, R.id.tvRememberPws, "field 'tvRememberPws'", CheckBox.class);
    target.edVerifyCode = Utils.findRequiredViewAsType(source, R.id.ed_verify_code, "field 'edVerifyCode'", EditText.class);
    // This view is both a bound field and a click target, so it is found once, cast into the field
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tvGetVerifyCode, "field 'tvGetVerifyCode' and method 'onViewClicked'");
    target.tvGetVerifyCode = Utils.castView(view, R.id.tvGetVerifyCode, "field 'tvGetVerifyCode'", TextView.class);
    tvGetVerifyCodeView = view;
    // Every click goes through Butter Knife's debouncing listener, which ignores a second click
    // arriving before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgSeePws = Utils.findRequiredViewAsType(source, R.id.imgSeePws, "field 'imgSeePws'", CheckBox.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llRegister, "method 'onViewClicked'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvForgetPsw, "method 'onViewClicked'");
    forgetPswView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding holds no reference to the activity
    // even if a later step fails.
    this.target = null;

    target.edUserName = null;
    target.edLoginPassword = null;
    target.tvRememberPws = null;
    target.edVerifyCode = null;
    target.tvGetVerifyCode = null;
    target.imgSeePws = null;
    target.logo = null;

    // Detaching the listeners stops these views from keeping the activity reachable through the
    // anonymous click handlers.
    tvGetVerifyCodeView.setOnClickListener(null);
    tvGetVerifyCodeView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgetPswView.setOnClickListener(null);
    forgetPswView = null;
  }
}
