/*
 * Looks up the thirteen text views of the merchant info screen in a root view and stores them in
 * MerchantInfoActivity's fields. No click handlers are attached, so the binding keeps no View
 * references of its own. unbind only nulls the activity fields and throws IllegalStateException if
 * called twice.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class MerchantInfoActivity_ViewBinding implements Unbinder {
  private MerchantInfoActivity target;

  /**
   * Any id missing from source, or bound to a view of another type, makes the lookup fail at once,
   * so the layout and these fields must stay in step.
   */
  public MerchantInfoActivity_ViewBinding(MerchantInfoActivity target, View source) {
    this.target = target;

    target.tvMerchant = Utils.findRequiredViewAsType(source, R.id.tvMerchant, "field 'tvMerchant'", TextView.class);
    target.tvMerchantType = Utils.findRequiredViewAsType(source, R.id.tvMerchantType, "field 'tvMerchantType'", TextView.class);
    target.tvHyType = Utils.findRequiredViewAsType(source, R.id.tvHyType, "field 'tvHyType'", TextView.class);
    target.tvMerchantName = Utils.findRequiredViewAsType(source, R.id.tvMerchantName, "field 'tvMerchantName'", TextView.class);
    target.tvICName = Utils.findRequiredViewAsType(source, R.id.tvICName, "field 'tvICName'", TextView.class);
    target.tvICCard = Utils.findRequiredViewAsType(source, R.id.tvICCard, "field 'tvICCard'", TextView.class);
    target.tvICValidDate = Utils.findRequiredViewAsType(source, R.id.tvICValidDate, "field 'tvICValidDate'", TextView.class);
    target.tvICAddress = Utils.findRequiredViewAsType(source, R.id.tvICAddress, "field 'tvICAddress'", TextView.class);
    // Bound only as a field; its click listener is attached in the activity's initData.
    target.tvModifyBankCard = Utils.findRequiredViewAsType(source, R.id.tvModifyBankCard, "field 'tvModifyBankCard'", TextView.class);
    target.tvBankAccName = Utils.findRequiredViewAsType(source, R.id.tvBankAccName, "field 'tvBankAccName'", TextView.class);
    target.tvBankCardNo = Utils.findRequiredViewAsType(source, R.id.tvBankCardNo, "field 'tvBankCardNo'", TextView.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tvBankName, "field 'tvBankName'", TextView.class);
    target.tvPreMobileNo = Utils.findRequiredViewAsType(source, R.id.tvPreMobileNo, "field 'tvPreMobileNo'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the activity fields can be cleared after this.target is nulled to mark
    // the binding as used.
    MerchantInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMerchant = null;
    target.tvMerchantType = null;
    target.tvHyType = null;
    target.tvMerchantName = null;
    target.tvICName = null;
    target.tvICCard = null;
    target.tvICValidDate = null;
    target.tvICAddress = null;
    target.tvModifyBankCard = null;
    target.tvBankAccName = null;
    target.tvBankCardNo = null;
    target.tvBankName = null;
    target.tvPreMobileNo = null;
  }
}
