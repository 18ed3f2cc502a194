/*
 * Looks up the required tvTime text view and btnDF button in the given root view and stores them
 * in the activity's fields. unbind sets those fields to null again. Because the held activity
 * reference is cleared on the first unbind, a second unbind throws IllegalStateException.
 */
package com.wellenex.newquickpay.activities.trade;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class TradeWaitSuccessActivity_ViewBinding implements Unbinder {
    private TradeWaitSuccessActivity activity;

    public TradeWaitSuccessActivity_ViewBinding(TradeWaitSuccessActivity activity, View view) {
        this.activity = activity;
        activity.tvTime = Utils.findRequiredViewAsType(view, R.id.tvTime, "field 'tvTime'", TextView.class);
        activity.btnDF = Utils.findRequiredViewAsType(view, R.id.btnDF, "field 'btnDF'", Button.class);
    }

    @Override
    public void unbind() {
        TradeWaitSuccessActivity target = this.activity;
        // The null check means each binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.activity = null;
        target.tvTime = null;
        target.btnDF = null;
    }
}
