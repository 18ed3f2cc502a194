/*
 * Connects AuthorActivity's annotated fields to views in its layout and routes clicks on the code,
 * identity and next buttons to onViewClicked. The constructor resolves each id from the source
 * view, which must contain all of them, and keeps the clickable views so unbind can detach their
 * listeners. unbind may run once: it clears the target's fields and listeners, and a second call
 * throws.
 */
package com.wellenex.newquickpay.activities.trade;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.ClearWriteEditText;

public class AuthorActivity_ViewBinding implements Unbinder {
  private AuthorActivity target;

  private View tvGetVerifyCodeView;
  private View btnNextView;
  private View tvGotoVerifyICCardView;

  /**
   * A missing id makes a required lookup fail with an error naming the field or method.
   * tvGetVerifyCode is both a field and a click target, so it is looked up once and then cast.
   */
  public AuthorActivity_ViewBinding(final AuthorActivity target, View source) {
    this.target = target;

    target.tvCardNo = Utils.findRequiredViewAsType(source, R.id.tvCardNo, "field 'tvCardNo'", TextView.class);
    target.edMobileNo = Utils.findRequiredViewAsType(source, R.id.edMobileNo, "field 'edMobileNo'", ClearWriteEditText.class);
    target.edVerifyCode = Utils.findRequiredViewAsType(source, R.id.ed_verify_code, "field 'edVerifyCode'", ClearWriteEditText.class);
    View view = Utils.findRequiredView(source, R.id.tvGetVerifyCode, "field 'tvGetVerifyCode' and method 'onViewClicked'");
    target.tvGetVerifyCode = Utils.castView(view, R.id.tvGetVerifyCode, "field 'tvGetVerifyCode'", TextView.class);
    tvGetVerifyCodeView = view;
    // The DebouncingOnClickListener forwards to onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvICCardNo = Utils.findRequiredViewAsType(source, R.id.tvICCardNo, "field 'tvICCardNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'onViewClicked'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvGotoVerifyICCard, "method 'onViewClicked'");
    tvGotoVerifyICCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AuthorActivity target = this.target;
    // target is nulled just below, so this guard makes a second unbind fail instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCardNo = null;
    target.edMobileNo = null;
    target.edVerifyCode = null;
    target.tvGetVerifyCode = null;
    target.tvName = null;
    target.tvICCardNo = null;

    tvGetVerifyCodeView.setOnClickListener(null);
    tvGetVerifyCodeView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    tvGotoVerifyICCardView.setOnClickListener(null);
    tvGotoVerifyICCardView = null;
  }
}
