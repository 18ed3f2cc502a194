// Stand-in for Android-PickerView's BasePickerView (com.contrarywind:Android-PickerView, not
// served): shows a picker's views, built in code, in a dialog at the bottom of the screen.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

/**
 * Shows the picker in a Dialog anchored to the bottom of the screen, with no animations; the
 * library's BasePickerView by default lays its views over the activity's decor view and uses a
 * dialog only on request.
 */
public class BasePickerView {

    protected final PickerOptions options;
    private final Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void setContentView(View content) {
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Cancel on the left, the title in the middle, submit on the right. */
    protected View createTitleBar(View.OnClickListener onSubmit) {
        LinearLayout bar = new LinearLayout(options.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(orDefault(options.bgColorTitle, 0xFFF5F5F5));
        int padding = dp(12);
        bar.setPadding(padding, padding, padding, padding);
        TextView cancel = createText(options.textContentCancel, orDefault(options.textColorCancel, 0xFF057DFF));
        cancel.setOnClickListener(v -> dismiss());
        TextView title = createText(options.textContentTitle, orDefault(options.textColorTitle, Color.BLACK));
        title.setGravity(Gravity.CENTER);
        TextView submit = createText(options.textContentConfirm, orDefault(options.textColorConfirm, 0xFF057DFF));
        submit.setOnClickListener(onSubmit);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        return bar;
    }

    protected WheelView createWheel() {
        WheelView wheel = new WheelView(options.context);
        styleWheel(wheel);
        return wheel;
    }

    protected void styleWheel(WheelView wheel) {
        wheel.setTextSize(options.textSizeContent);
        wheel.setTextColorCenter(orDefault(options.textColorCenter, 0xFF2A2A2A));
        wheel.setDividerColor(orDefault(options.dividerColor, 0xFFD5D5D5));
        wheel.isCenterLabel(options.isCenterLabel);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private TextView createText(String text, int color) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                options.context.getResources().getDisplayMetrics());
    }

    /**
     * Colour 0 counts as unset here, so a fully transparent colour cannot be set; the library's
     * option fields start at their defaults and take 0 as given.
     */
    private static int orDefault(int color, int defaultColor) {
        return color != 0 ? color : defaultColor;
    }
}
