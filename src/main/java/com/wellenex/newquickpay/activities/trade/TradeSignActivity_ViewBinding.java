/*
 * Binds TradeSignActivity's amount and card number fields and sends clicks on btnSign to
 * onViewClicked. unbind clears both fields and the listener, and throws if run again.
 */
package com.wellenex.newquickpay.activities.trade;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class TradeSignActivity_ViewBinding implements Unbinder {
    private TradeSignActivity target;
    private View btnSignView;

    public TradeSignActivity_ViewBinding(final TradeSignActivity target, View source) {
        this.target = target;
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
        target.tvCardNo = Utils.findRequiredViewAsType(source, R.id.tvCardNo, "field 'tvCardNo'", TextView.class);
        // btnSign has no field in the activity; it is kept here only so unbind can remove its
        // listener.
        btnSignView = Utils.findRequiredView(source, R.id.btnSign, "method 'onViewClicked'");
        // Debounced, so a quick double tap opens the signature screen once rather than twice.
        btnSignView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TradeSignActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvAmount = null;
        target.tvCardNo = null;
        btnSignView.setOnClickListener(null);
        btnSignView = null;
    }
}
