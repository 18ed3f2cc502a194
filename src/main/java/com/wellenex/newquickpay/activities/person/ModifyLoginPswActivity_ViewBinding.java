/*
 * Connects the three password fields and the submit button of ModifyLoginPswActivity, and sends
 * button clicks through a debouncing listener to onViewClicked. unbind clears the fields and
 * detaches the listener, and throws if called twice.
 */
package com.wellenex.newquickpay.activities.person;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.ClearWriteEditText;

public class ModifyLoginPswActivity_ViewBinding implements Unbinder {
    private ModifyLoginPswActivity target;

    private View btnNextView;

    public ModifyLoginPswActivity_ViewBinding(ModifyLoginPswActivity target, View source) {
        this.target = target;

        // Throws when the id is missing or the view is not a ClearWriteEditText.
        target.edOldPassword = Utils.findRequiredViewAsType(source, R.id.edOldPassword, "field 'edOldPassword'", ClearWriteEditText.class);
        target.edNewPassword = Utils.findRequiredViewAsType(source, R.id.edNewPassword, "field 'edNewPassword'", ClearWriteEditText.class);
        target.edOkPassword = Utils.findRequiredViewAsType(source, R.id.edOkPassword, "field 'edOkPassword'", ClearWriteEditText.class);
        View btnNextFound = Utils.findRequiredView(source, R.id.btnNext,
                "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(btnNextFound, R.id.btnNext, "field 'btnNext'", Button.class);
        btnNextView = btnNextFound;
        btnNextFound.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ModifyLoginPswActivity target = this.target;
        // target becomes null after the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edOldPassword = null;
        target.edNewPassword = null;
        target.edOkPassword = null;
        target.btnNext = null;

        // Removes the listener so the button no longer calls into the activity.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
    }
}
