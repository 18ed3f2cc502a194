/*
 * Connects the fragment's view fields to their layout views by id and routes clicks on llDate to
 * onViewClicked through a debouncing listener. The constructor fills every bound field from
 * source. unbind nulls those fields, removes the click listener and clears target, so calling it a
 * second time throws IllegalStateException.
 */
package com.wellenex.newquickpay.activities.trade;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.wellenex.newquickpay.R;

public class StatisticsDetailFragment_ViewBinding implements Unbinder {
    private StatisticsDetailFragment target;

    /**
     * Kept so that unbind can detach the click listener from the same view it was set on.
     */
    private View viewLlDate;

    public StatisticsDetailFragment_ViewBinding(final StatisticsDetailFragment target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        // A single lookup serves both the llDate field and the click binding; the description
        // names both so the message is clear if the id is not found.
        view = Utils.findRequiredView(source, R.id.llDate, "field 'llDate' and method 'onViewClicked'");
        target.llDate = Utils.castView(view, R.id.llDate, "field 'llDate'", LinearLayout.class);
        viewLlDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvScanCardAmount = Utils.findRequiredViewAsType(source, R.id.tvScanCardAmount, "field 'tvScanCardAmount'", TextView.class);
        target.tvScanCount = Utils.findRequiredViewAsType(source, R.id.tvScanCount, "field 'tvScanCount'", TextView.class);
        target.tvQrAmount = Utils.findRequiredViewAsType(source, R.id.tvQrAmount, "field 'tvQrAmount'", TextView.class);
        target.tvQrCount = Utils.findRequiredViewAsType(source, R.id.tvQrCount, "field 'tvQrCount'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    }

    @Override
    public void unbind() {
        StatisticsDetailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call fail at the null check instead of
        // nulling the fields again.
        this.target = null;

        target.toolbar = null;
        target.tabLayout = null;
        target.llDate = null;
        target.tvScanCardAmount = null;
        target.tvScanCount = null;
        target.tvQrAmount = null;
        target.tvQrCount = null;
        target.tvDate = null;

        viewLlDate.setOnClickListener(null);
        viewLlDate = null;
    }
}
