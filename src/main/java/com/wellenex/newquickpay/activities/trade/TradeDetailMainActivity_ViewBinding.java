/*
 * Connects TradeDetailMainActivity's four view fields to views in a given layout and later
 * releases them. The constructor assigns them, and unbind nulls them once.
 */
package com.wellenex.newquickpay.activities.trade;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.ViewPagerSlide;

public class TradeDetailMainActivity_ViewBinding  implements Unbinder {

    private TradeDetailMainActivity target;

    /**
     * Each lookup throws when the id is missing or the view has a different type, naming the field
     * in the error.
     */
    public TradeDetailMainActivity_ViewBinding(TradeDetailMainActivity target, View source) {
        this.target = target;

        target.llTopNav = Utils.findRequiredViewAsType(source, R.id.llTopNav, "field 'llTopNav'", RadioGroup.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPagerSlide.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
        target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tvLeft, "field 'tvLeft'", ImageView.class);
    }

    @Override
    public void unbind() {
        TradeDetailMainActivity target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llTopNav = null;
        target.viewpager = null;
        target.toolbar = null;
        target.tvLeft = null;
    }
}
