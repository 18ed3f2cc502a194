/*
 * Binds tvAmount and passwordKeyboardView by id and routes debounced btnCancel clicks to
 * onViewClicked. unbind nulls both fields, detaches the click listener and clears target, so a
 * second call throws IllegalStateException.
 */
package com.wellenex.newquickpay.activities.trade;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.PasswordKeyboardView;

public class SwipeCardActivity_ViewBinding implements Unbinder {
    private SwipeCardActivity target;

    private View viewBtnCancel;

    public SwipeCardActivity_ViewBinding(final SwipeCardActivity target, View source) {
        this.target = target;

        View view;
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
        target.passwordKeyboardView = Utils.findRequiredViewAsType(source, R.id.passwordKeyboardView, "field 'passwordKeyboardView'", PasswordKeyboardView.class);
        // btnCancel has no field; its view is looked up only to attach the click handler and is
        // kept in viewBtnCancel for unbind.
        view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onViewClicked'");
        viewBtnCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SwipeCardActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a repeated unbind fail at the null check.
        this.target = null;

        target.tvAmount = null;
        target.passwordKeyboardView = null;

        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
    }
}
