/*
 * Finds the layout's views and assigns them to MerchantTypeActivity's fields. It routes clicks on
 * the next button and on the two picker rows to onViewClicked through DebouncingOnClickListener.
 * unbind reverses this by clearing the fields and detaching the listeners.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class MerchantTypeActivity_ViewBinding implements Unbinder {
    private MerchantTypeActivity target;

    /**
     * Kept separately so unbind can still detach the listeners after the target's fields are
     * nulled.
     */
    private View btnNextView;
    private View merchantTypeView;
    private View hyTypeView;

    public MerchantTypeActivity_ViewBinding(final MerchantTypeActivity target, View source) {
        this.target = target;

        View view;
        target.tvMerType = Utils.findRequiredViewAsType(source, R.id.tvMerType, "field 'tvMerType'", TextView.class);
        // A single lookup serves both the btnNext field and its click routing. If the layout lacks
        // a required view, ButterKnife throws.
        view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
        btnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rbHadLicense = Utils.findRequiredViewAsType(source, R.id.rbHadLicense, "field 'rbHadLicense'", RadioGroup.class);
        target.rbHad = Utils.findRequiredViewAsType(source, R.id.rbHad, "field 'rbHad'", RadioButton.class);
        target.rbNoHad = Utils.findRequiredViewAsType(source, R.id.rbNoHad, "field 'rbNoHad'", RadioButton.class);
        target.tvHyType = Utils.findRequiredViewAsType(source, R.id.tvHyType, "field 'tvHyType'", TextView.class);
        target.cb_check = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cb_check'", CheckBox.class);
        target.tvAgreenMent = Utils.findRequiredViewAsType(source, R.id.tvAgreenMent, "field 'tvAgreenMent'", TextView.class);

        view = Utils.findRequiredView(source, R.id.llMerchantType, "method 'onViewClicked'");
        merchantTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.llHYeType, "method 'onViewClicked'");
        hyTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MerchantTypeActivity target = this.target;
        // A second call throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMerType = null;
        target.btnNext = null;
        target.rbHadLicense = null;
        target.rbHad = null;
        target.rbNoHad = null;
        target.tvHyType = null;
        target.cb_check = null;
        target.tvAgreenMent = null;

        // Detaching the listeners drops the anonymous classes that hold the activity reference.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        merchantTypeView.setOnClickListener(null);
        merchantTypeView = null;
        hyTypeView.setOnClickListener(null);
        hyTypeView = null;
    }

}
