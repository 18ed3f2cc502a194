/*
 * Fills the seven view fields of TradeListFragment from the fragment's inflated root, finding each
 * by id and casting it to the field's type, and empties them on unbind. It is what
 * ButterKnife.bind(this, view) in onCreateView runs. A missing id or a view of another type fails
 * the whole bind, and each field name here must match a field declared in the fragment.
 */
package com.wellenex.newquickpay.activities.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.wellenex.newquickpay.R;

public class TradeListFragment_ViewBinding implements Unbinder {
    private TradeListFragment target;

    public TradeListFragment_ViewBinding(TradeListFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.coolRefreshView = Utils.findRequiredViewAsType(source, R.id.coolRefreshView, "field 'coolRefreshView'", CoolRefreshView.class);
        target.imgScreening = Utils.findRequiredViewAsType(source, R.id.imgScreening, "field 'imgScreening'", ImageView.class);
        target.tvMonthDate = Utils.findRequiredViewAsType(source, R.id.tvMonthDate, "field 'tvMonthDate'", TextView.class);
        target.imgMonthDate = Utils.findRequiredViewAsType(source, R.id.imgMonthDate, "field 'imgMonthDate'", ImageView.class);
        target.tvSummaryAmount = Utils.findRequiredViewAsType(source, R.id.tvSummaryAmount, "field 'tvSummaryAmount'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        TradeListFragment target = this.target;
        // Guards against a double unbind: after the first call target is null, so a second call
        // throws instead of touching a fragment that was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.coolRefreshView = null;
        target.imgScreening = null;
        target.tvMonthDate = null;
        target.imgMonthDate = null;
        target.tvSummaryAmount = null;
        target.tvStatus = null;
    }
}
