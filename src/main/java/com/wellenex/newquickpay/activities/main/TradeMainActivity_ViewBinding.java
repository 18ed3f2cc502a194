/*
 * Fills TradeMainActivity's four view fields from the activity's root view by id, typed to each
 * field, and nulls them on unbind. ButterKnife.bind(this) in onCreate runs it right after
 * setContentView, so the layout must hold all four ids.
 */
package com.wellenex.newquickpay.activities.main;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.ViewPagerSlide;

public class TradeMainActivity_ViewBinding implements Unbinder {
    private TradeMainActivity target;

    public TradeMainActivity_ViewBinding(TradeMainActivity target, View source) {
        this.target = target;

        target.llTopNav = Utils.findRequiredViewAsType(source, R.id.llTopNav, "field 'llTopNav'", RadioGroup.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPagerSlide.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ConstraintLayout.class);
        target.btn_left = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btn_left'", ImageButton.class);
    }

    @Override
    public void unbind() {
        TradeMainActivity target = this.target;
        // Unbinding twice throws, since the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llTopNav = null;
        target.viewpager = null;
        target.toolbar = null;
        target.btn_left = null;
    }
}
