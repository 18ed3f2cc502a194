/*
 * Binds TradeResultActivity's four display fields and routes clicks on the home and bill buttons
 * to onViewClicked. Both buttons are kept so unbind can detach their listeners; unbind runs once
 * and then throws.
 */
package com.wellenex.newquickpay.activities.trade;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class TradeResultActivity_ViewBinding implements Unbinder {
    private TradeResultActivity target;
    private View btnHomeView;
    private View btnBillView;

    /**
     * target is final so the anonymous listeners can call it; they keep the activity reachable
     * until unbind clears them.
     */
    public TradeResultActivity_ViewBinding(final TradeResultActivity target, View source) {
        this.target = target;
        // A layout without one of these ids, or with a view of another type, makes the lookup
        // throw here.
        target.imgStatus = Utils.findRequiredViewAsType(source, R.id.imgStatus, "field 'imgStatus'", ImageView.class);
        target.tvTradeStatus = Utils.findRequiredViewAsType(source, R.id.tvTradeStatus, "field 'tvTradeStatus'", TextView.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
        target.tvTradeMsg = Utils.findRequiredViewAsType(source, R.id.tvTradeMsg, "field 'tvTradeMsg'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btnHome, "method 'onViewClicked'");
        btnHomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBill, "method 'onViewClicked'");
        btnBillView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TradeResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks the binding as spent before any field is touched.
        this.target = null;
        target.imgStatus = null;
        target.tvTradeStatus = null;
        target.tvAmount = null;
        target.tvTradeMsg = null;
        // Removing the listeners drops the last references from the views back to the activity.
        btnHomeView.setOnClickListener(null);
        btnHomeView = null;
        btnBillView.setOnClickListener(null);
        btnBillView = null;
    }
}
