/*
 * Connects FeedbackActivity's views and clicks. The constructor finds each required view in
 * source, casts it into the activity's field, and adds a debouncing click listener that forwards
 * to onViewClicked. It keeps its own references to each clicked view so that unbind can remove
 * those listeners. unbind clears the activity fields and those references and works once; a second
 * call throws IllegalStateException.
 */
package com.wellenex.newquickpay.activities.person;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellenex.newquickpay.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which marks the bindings as already cleared.
     */
    private FeedbackActivity target;

    /**
     * Clicked views, held only so that unbind can detach their listeners.
     */
    private View checkbox1View;
    private View checkbox2View;
    private View checkbox3View;
    private View checkbox4View;
    private View checkbox5View;
    private View btnNextView;
    private View checkbox6View;

    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        this.target = target;

        // Throws if the id is missing from source; the text names the field and method for that
        // error.
        View checkbox1Found = Utils.findRequiredView(source, R.id.checkbox1,
                "field 'checkbox1' and method 'onViewClicked'");
        // Throws if the found view is not a CheckBox.
        target.checkbox1 = Utils.castView(checkbox1Found, R.id.checkbox1, "field 'checkbox1'", CheckBox.class);
        checkbox1View = checkbox1Found;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables them,
        // which limits repeated taps reaching onViewClicked.
        checkbox1Found.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View checkbox2Found = Utils.findRequiredView(source, R.id.checkbox2,
                "field 'checkbox2' and method 'onViewClicked'");
        target.checkbox2 = Utils.castView(checkbox2Found, R.id.checkbox2, "field 'checkbox2'", CheckBox.class);
        checkbox2View = checkbox2Found;
        checkbox2Found.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View checkbox3Found = Utils.findRequiredView(source, R.id.checkbox3,
                "field 'checkbox3' and method 'onViewClicked'");
        target.checkbox3 = Utils.castView(checkbox3Found, R.id.checkbox3, "field 'checkbox3'", CheckBox.class);
        checkbox3View = checkbox3Found;
        checkbox3Found.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View checkbox4Found = Utils.findRequiredView(source, R.id.checkbox4,
                "field 'checkbox4' and method 'onViewClicked'");
        target.checkbox4 = Utils.castView(checkbox4Found, R.id.checkbox4, "field 'checkbox4'", CheckBox.class);
        checkbox4View = checkbox4Found;
        checkbox4Found.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View checkbox5Found = Utils.findRequiredView(source, R.id.checkbox5,
                "field 'checkbox5' and method 'onViewClicked'");
        target.checkbox5 = Utils.castView(checkbox5Found, R.id.checkbox5, "field 'checkbox5'", CheckBox.class);
        checkbox5View = checkbox5Found;
        checkbox5Found.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tvNum, recyclerView and edContent are only assigned, with no listener.
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        View btnNextFound = Utils.findRequiredView(source, R.id.btnNext,
                "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(btnNextFound, R.id.btnNext, "field 'btnNext'", Button.class);
        btnNextView = btnNextFound;
        // The submit button shares the same debouncing, which limits double submissions.
        btnNextFound.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.edContent = Utils.findRequiredViewAsType(source, R.id.edContent, "field 'edContent'", EditText.class);
        // checkbox6 gets a click route only; the activity has no field for it.
        checkbox6View = Utils.findRequiredView(source, R.id.checkbox6, "method 'onViewClicked'");
        checkbox6View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Activity fields are cleared so the activity no longer holds its views.
        target.checkbox1 = null;
        target.checkbox2 = null;
        target.checkbox3 = null;
        target.checkbox4 = null;
        target.checkbox5 = null;
        target.tvNum = null;
        target.recyclerView = null;
        target.btnNext = null;
        target.edContent = null;

        // Each listener is removed before its reference is dropped, so a view that is still alive
        // stops calling the activity.
        checkbox1View.setOnClickListener(null);
        checkbox1View = null;
        checkbox2View.setOnClickListener(null);
        checkbox2View = null;
        checkbox3View.setOnClickListener(null);
        checkbox3View = null;
        checkbox4View.setOnClickListener(null);
        checkbox4View = null;
        checkbox5View.setOnClickListener(null);
        checkbox5View = null;
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        checkbox6View.setOnClickListener(null);
        checkbox6View = null;
    }
}
