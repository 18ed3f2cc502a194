/*
 * Connects TradeDetailActivity's view fields to the views in a given layout and can later release
 * them. The constructor looks up each view by id and casts it to the field's type, and unbind
 * nulls the same fields. The two must run in that order, once each.
 */
package com.wellenex.newquickpay.activities.trade;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class TradeDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are live; unbind sets it to null to mark them cleared.
     */
    private TradeDetailActivity target;

    /**
     * Each findRequiredViewAsType call fails with an exception when the id is missing from source
     * or the view has another type. The quoted field name is used in that error message.
     */
    public TradeDetailActivity_ViewBinding(TradeDetailActivity target, View source) {
        this.target = target;

        // Each assignment is independent, so the lookup order does not affect the result.
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
        target.tvTradeStatus = Utils.findRequiredViewAsType(source, R.id.tvTradeStatus, "field 'tvTradeStatus'", TextView.class);
        target.tvBank4No = Utils.findRequiredViewAsType(source, R.id.tvBank4No, "field 'tvBank4No'", TextView.class);
        target.tvTradeTime = Utils.findRequiredViewAsType(source, R.id.tvTradeTime, "field 'tvTradeTime'", TextView.class);
        target.tvBookedStatus = Utils.findRequiredViewAsType(source, R.id.tvBookedStatus, "field 'tvBookedStatus'", TextView.class);
        target.tvBookedTime = Utils.findRequiredViewAsType(source, R.id.tvBookedTime, "field 'tvBookedTime'", TextView.class);
        target.btnAuthor = Utils.findRequiredViewAsType(source, R.id.btnAuthor, "field 'btnAuthor'", Button.class);
        target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tvOrderId, "field 'tvOrderId'", TextView.class);
        target.tvAmountS = Utils.findRequiredViewAsType(source, R.id.tvAmountS, "field 'tvAmountS'", TextView.class);
        target.tvAmountFee = Utils.findRequiredViewAsType(source, R.id.tvAmountFee, "field 'tvAmountFee'", TextView.class);
        target.tvPaidAmount = Utils.findRequiredViewAsType(source, R.id.tvPaidAmount, "field 'tvPaidAmount'", TextView.class);
        target.tvMerNo = Utils.findRequiredViewAsType(source, R.id.tvMerNo, "field 'tvMerNo'", TextView.class);
        target.tvPaidCardNo = Utils.findRequiredViewAsType(source, R.id.tvPaidCardNo, "field 'tvPaidCardNo'", TextView.class);
        target.imgOrderSign = Utils.findRequiredViewAsType(source, R.id.imgOrderSign, "field 'imgOrderSign'", ImageView.class);
        target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottomView, "field 'bottomView'", LinearLayout.class);
        target.tvRradeStatus = Utils.findRequiredViewAsType(source, R.id.tvRradeStatus, "field 'tvRradeStatus'", TextView.class);
        target.imgStatus = Utils.findRequiredViewAsType(source, R.id.imgStatus, "field 'imgStatus'", ImageView.class);
        target.llSettlementStatus = Utils.findRequiredViewAsType(source, R.id.llSettlementStatus, "field 'llSettlementStatus'", LinearLayout.class);
        target.llSettlementTime = Utils.findRequiredViewAsType(source, R.id.llSettlementTime, "field 'llSettlementTime'", LinearLayout.class);
        target.tvTradeMsg = Utils.findRequiredViewAsType(source, R.id.tvTradeMsg, "field 'tvTradeMsg'", TextView.class);
        target.llTradeMsg = Utils.findRequiredViewAsType(source, R.id.llTradeMsg, "field 'llTradeMsg'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TradeDetailActivity target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views.
        target.tvAmount = null;
        target.tvTradeStatus = null;
        target.tvBank4No = null;
        target.tvTradeTime = null;
        target.tvBookedStatus = null;
        target.tvBookedTime = null;
        target.btnAuthor = null;
        target.tvOrderId = null;
        target.tvAmountS = null;
        target.tvAmountFee = null;
        target.tvPaidAmount = null;
        target.tvMerNo = null;
        target.tvPaidCardNo = null;
        target.imgOrderSign = null;
        target.bottomView = null;
        target.tvRradeStatus = null;
        target.imgStatus = null;
        target.llSettlementStatus = null;
        target.llSettlementTime = null;
        target.tvTradeMsg = null;
        target.llTradeMsg = null;
    }
}
