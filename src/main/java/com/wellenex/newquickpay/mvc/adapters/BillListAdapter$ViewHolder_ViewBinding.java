/*
 * Binds the four trade TextViews of a BillListAdapter.ViewHolder by view id from the row view:
 * type, date, amount and status. A missing id or a view of another type makes the lookup fail with
 * an error naming the field. unbind nulls all four fields and the stored target.
 */
package com.wellenex.newquickpay.mvc.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class BillListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BillListAdapter.ViewHolder target;

  public BillListAdapter$ViewHolder_ViewBinding(BillListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTradeType = Utils.findRequiredViewAsType(source, R.id.tvTradeType, "field 'tvTradeType'", TextView.class);
    target.tvTradeDate = Utils.findRequiredViewAsType(source, R.id.tvTradeDate, "field 'tvTradeDate'", TextView.class);
    target.tvTradeAmount = Utils.findRequiredViewAsType(source, R.id.tvTradeAmount, "field 'tvTradeAmount'", TextView.class);
    target.tvTradeStatus = Utils.findRequiredViewAsType(source, R.id.tvTradeStatus, "field 'tvTradeStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    BillListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so calling unbind a second time throws
    // IllegalStateException instead of silently doing nothing.
    this.target = null;

    target.tvTradeType = null;
    target.tvTradeDate = null;
    target.tvTradeAmount = null;
    target.tvTradeStatus = null;
  }
}
