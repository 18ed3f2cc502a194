/*
 * Binds the views of a BankCardActivity layout to the activity's fields and click handling, and
 * undoes that binding in unbind. The constructor looks up each required view in source by id and
 * stores the typed references in target's fields. For seven of the views it installs a debouncing
 * click listener that forwards to target.onViewClicked, so that single handler must tell the views
 * apart by id. The clicked views are also kept in private fields so unbind can detach their
 * listeners later. unbind clears all of this once; a second call throws IllegalStateException.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.ClearWriteEditText;

public class BankCardActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs; unbind uses null here to detect that the
   * bindings are already cleared.
   */
  private BankCardActivity target;

  /**
   * These View fields exist only so unbind can remove the listeners. Two of them, llSelectBank and
   * edCardNo, are also assigned to target fields.
   */
  private View viewSelectBank;

  private View viewCardNo;

  private View viewBankCardImg;

  private View viewNewNext;

  private View viewSelectBankNum;

  private View viewModifyCancel;

  private View viewModifyNext;

  public BankCardActivity_ViewBinding(final BankCardActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description goes into the exception message that findRequiredView* throws when
    // the id is missing from source, so a wrong layout fails here at bind time.
    target.imgBankCard = Utils.findRequiredViewAsType(source, R.id.imgBankCard, "field 'imgBankCard'", ImageView.class);
    // The view is looked up once and used both as a target field and as a click source; the
    // description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.llSelectBank, "field 'llSelectBank' and method 'onViewClicked'");
    target.llSelectBank = Utils.castView(view, R.id.llSelectBank, "field 'llSelectBank'", LinearLayout.class);
    viewSelectBank = view;
    // DebouncingOnClickListener suppresses further clicks that arrive in quick succession, so a
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edCardNo, "field 'edCardNo' and method 'onViewClicked'");
    target.edCardNo = Utils.castView(view, R.id.edCardNo, "field 'edCardNo'", ClearWriteEditText.class);
    viewCardNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvFaKaBank = Utils.findRequiredViewAsType(source, R.id.tvFaKaBank, "field 'tvFaKaBank'", TextView.class);
    target.tvRealName = Utils.findRequiredViewAsType(source, R.id.tvRealName, "field 'tvRealName'", TextView.class);
    target.edMobile = Utils.findRequiredViewAsType(source, R.id.edMobile, "field 'edMobile'", ClearWriteEditText.class);
    target.llModifyBottom = Utils.findRequiredViewAsType(source, R.id.llModifyBottom, "field 'llModifyBottom'", LinearLayout.class);
    target.llNewBottom = Utils.findRequiredViewAsType(source, R.id.llNewBottom, "field 'llNewBottom'", LinearLayout.class);
    // The remaining four views get only a click listener and no target field.
    view = Utils.findRequiredView(source, R.id.llBankCardImg, "method 'onViewClicked'");
    viewBankCardImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNewNext, "method 'onViewClicked'");
    viewNewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSelectBankNum, "method 'onViewClicked'");
    viewSelectBankNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnModifyCancel, "method 'onViewClicked'");
    viewModifyCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnModifyNext, "method 'onViewClicked'");
    viewModifyNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and then nulled before any cleanup, so a repeated call
    // reaches the throw instead of touching cleared views.
    BankCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding the views after unbinding.
    target.imgBankCard = null;
    target.llSelectBank = null;
    target.edCardNo = null;
    target.tvFaKaBank = null;
    target.tvRealName = null;
    target.edMobile = null;
    target.llModifyBottom = null;
    target.llNewBottom = null;

    // Each listener is removed before its reference is dropped, because the anonymous listeners
    // capture target.
    viewSelectBank.setOnClickListener(null);
    viewSelectBank = null;
    viewCardNo.setOnClickListener(null);
    viewCardNo = null;
    viewBankCardImg.setOnClickListener(null);
    viewBankCardImg = null;
    viewNewNext.setOnClickListener(null);
    viewNewNext = null;
    viewSelectBankNum.setOnClickListener(null);
    viewSelectBankNum = null;
    viewModifyCancel.setOnClickListener(null);
    viewModifyCancel = null;
    viewModifyNext.setOnClickListener(null);
    viewModifyNext = null;
  }
}
