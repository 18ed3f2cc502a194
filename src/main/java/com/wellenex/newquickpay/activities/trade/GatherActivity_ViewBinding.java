/*
 * Looks up six required views by id in the source and assigns them to GatherActivity's fields; no
 * click handling is wired. unbind nulls those fields once and throws if called again after the
 * target is cleared.
 */
package com.wellenex.newquickpay.activities.trade;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.GatherKeyboardView;

public class GatherActivity_ViewBinding implements Unbinder {
    private GatherActivity target;

    /**
     * Each lookup throws if its id is absent or the view is not of the given type, naming the
     * field in the message.
     */
    public GatherActivity_ViewBinding(GatherActivity target, View source) {
        this.target = target;

        target.edAmount = Utils.findRequiredViewAsType(source, R.id.edAmount, "field 'edAmount'", EditText.class);
        target.tvRate = Utils.findRequiredViewAsType(source, R.id.tvRate, "field 'tvRate'", TextView.class);
        target.tvMerchantInfo = Utils.findRequiredViewAsType(source, R.id.tvMerchantInfo, "field 'tvMerchantInfo'", TextView.class);
        target.gatherKeyboardView = Utils.findRequiredViewAsType(source, R.id.gatherKeyboardView, "field 'gatherKeyboardView'", GatherKeyboardView.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
        target.tvFee = Utils.findRequiredViewAsType(source, R.id.tvFee, "field 'tvFee'", TextView.class);
    }

    @Override
    public void unbind() {
        GatherActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edAmount = null;
        target.tvRate = null;
        target.tvMerchantInfo = null;
        target.gatherKeyboardView = null;
        target.tvError = null;
        target.tvFee = null;
    }
}
