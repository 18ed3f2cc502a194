/*
 * Binds the three TextViews of a BankNumListAdapter.ViewHolder by view id from the row's root
 * view. Utils.findRequiredViewAsType fails with an error naming the field when an id is absent or
 * has another view type. unbind nulls those fields and forgets the target, so the binding can be
 * cleared only once.
 */
package com.wellenex.newquickpay.mvc.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class BankNumListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BankNumListAdapter.ViewHolder target;

  public BankNumListAdapter$ViewHolder_ViewBinding(BankNumListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvBankFullName = Utils.findRequiredViewAsType(source, R.id.tvBankFullName, "field 'tvBankFullName'", TextView.class);
    target.tvLhhno = Utils.findRequiredViewAsType(source, R.id.tvLhhno, "field 'tvLhhno'", TextView.class);
    target.tvBankAddress = Utils.findRequiredViewAsType(source, R.id.tvBankAddress, "field 'tvBankAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    BankNumListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call hits the null check and
    // throws IllegalStateException.
    this.target = null;

    target.tvBankFullName = null;
    target.tvLhhno = null;
    target.tvBankAddress = null;
  }
}
