/*
 * Wires the trade-password screen's views to its fields and routes taps on its two clickable
 * controls to onViewClicked, then undoes all of it on unbind. Each lookup fails with the given
 * description if the layout lacks the id. Listeners are debounced, so rapid repeat taps are
 * collapsed before they reach the handler. unbind may run only once; a second call throws
 * IllegalStateException because target is already cleared.
 */
package com.wellenex.newquickpay.activities.person;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class ModifyTradePswActivity_ViewBinding implements Unbinder {
  private ModifyTradePswActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners after the target's fields
   * are nulled.
   */
  private View btnNextView;

  private View getVerifyCodeView;

  public ModifyTradePswActivity_ViewBinding(final ModifyTradePswActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView plus castView is used where the same view needs both a field and a click
    // listener; views that only need a field use findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tvMobile, "field 'tvMobile'", TextView.class);
    target.edVerifyCode = Utils.findRequiredViewAsType(source, R.id.edVerifyCode, "field 'edVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvGetVerifyCode, "field 'tvGetVerifyCode' and method 'onViewClicked'");
    target.tvGetVerifyCode = Utils.castView(view, R.id.tvGetVerifyCode, "field 'tvGetVerifyCode'", TextView.class);
    getVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edNewPassword = Utils.findRequiredViewAsType(source, R.id.edNewPassword, "field 'edNewPassword'", EditText.class);
  }

  @Override
  public void unbind() {
    ModifyTradePswActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail fast instead of nulling the fields again.
    this.target = null;

    target.btnNext = null;
    target.tvMobile = null;
    target.edVerifyCode = null;
    target.tvGetVerifyCode = null;
    target.edNewPassword = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
    getVerifyCodeView.setOnClickListener(null);
    getVerifyCodeView = null;
  }
}
