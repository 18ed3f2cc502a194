/*
 * An on-screen keypad for entering a masked password. initView inflates the layout and routes
 * every key, the delete row and the confirm key to this view's onClick. onClick appends a key's
 * text, removes the last character, or hands the finished password to OkeyClickListener. The
 * characters are held only in the password field, and the display shows one asterisk per
 * character. showWithAnimation slides the keypad up into place, and setHeightRatio sizes the key
 * area from the display height.
 */
package com.wellenex.newquickpay.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PasswordKeyboardView extends FrameLayout implements View.OnClickListener{
    private TextView passwordView;
    private TextView cancelView;
    /**
     * Null until the first key press; onClick reads it through StringUtils.toSafeString before
     * measuring its length.
     */
    private String password;
    /**
     * Caps how many characters the default key branch accepts; setMaxLength changes it.
     */
    private int maxLength = 6;
    private LinearLayout keyboardLayout;
    private Context context;
    private OkeyClickListener keyboardListener;
    public PasswordKeyboardView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PasswordKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PasswordKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_gather_keyboard2, this, true);
        LinearLayout ll = view.findViewById(R.id.llKeyboard);
        // Key views are collected at any nesting depth, and each one gets this view as its click
        // listener.
        List<View> viewList = collectKeyViews(ll);
        for (View v : viewList) {
            v.setOnClickListener(this);
        }
        // The delete row is a LinearLayout, so its clicks reach the LinearLayout branch of
        // onClick.
        view.findViewById(R.id.llDelete).setOnClickListener(this);
        keyboardLayout = ll;

        passwordView = view.findViewById(R.id.tvPassword);
        cancelView = view.findViewById(R.id.tvCancel);

        TextView tvOkey = view.findViewById(R.id.tvOkey1);
        tvOkey.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        // Branch order matters: Button extends TextView, so any button key lands in this first
        // branch, ahead of the ImageView and LinearLayout tests.
        if (view instanceof TextView) {
            String password = StringUtils.toSafeString(this.password);
            switch (view.getId()) {
                case R.id.tvOkey1:
                case R.id.tvOkey:// 点击了确定按钮

                    // Confirmation needs exactly six characters and does not consult maxLength.
                    // With no listener set, the press is ignored.
                    if (keyboardListener == null || StringUtils.toSafeString(this.password).length() != 6) {
                        break;
                    }

                    keyboardListener.okeyClickLister(this.password);
                    break;
                default:
                    // Once the length reaches maxLength, further key presses are dropped. Example:
                    // with the default of 6 and "12345" entered, pressing 7 gives "123457", shown
                    // as "******", and a seventh press does nothing.
                    if (password.length() >= maxLength) {
                        return;
                    }
                    // 点击了非确定按钮，将数字加到文本框内容的后面
                    this.password = StringUtils.toSafeString(password + ((TextView) view).getText());
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < this.password.length(); i++) {
                        sb.append("*");
                    }
                    passwordView.setText(sb.toString());
                    break;
            }
        }else if(view instanceof  ImageView){
            switch (view.getId()){
                case R.id.imgDelete:
                    String password = StringUtils.toSafeString(this.password);
                    if(StringUtils.isBlank(password)){
                        return;
                    }
                    // Removes the last character; the early return above handles the blank case.
                    // Example: "123" becomes "12", shown as "**".
                    this.password = this.password.substring(0, password.length()-1);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < this.password.length(); i++) {
                        sb.append("*");
                    }
                    passwordView.setText(sb);
                    break;

            }
        } else if (view instanceof LinearLayout) {
            switch (view.getId()){
                case R.id.llDelete:
                    String password = StringUtils.toSafeString(this.password);
                    if(StringUtils.isBlank(password)){
                        return;
                    }
                    this.password = this.password.substring(0, password.length()-1);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < this.password.length(); i++) {
                        sb.append("*");
                    }
                    passwordView.setText(sb);
                    break;
            }

        }
    }
    /**
     * Recurses into nested LinearLayouts and keeps TextView and ImageView children. Other view
     * types are skipped together with everything inside them.
     */
    public List<View> collectKeyViews(LinearLayout ll) {
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            View view = ll.getChildAt(i);
            if(view instanceof TextView || view instanceof ImageView){
                viewList.add(view);
            }else if(view instanceof LinearLayout){
                viewList.addAll(collectKeyViews((LinearLayout) view));
            }

        }
        return viewList;
    }

    public void showWithAnimation() {
        this.setVisibility(VISIBLE);

        // Moves from one parent height below up to the final position along Y over 500 ms.
        // fillAfter keeps the end position once the animation finishes.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,0.0f,
                Animation.RELATIVE_TO_PARENT,1.0f, Animation.RELATIVE_TO_PARENT,0.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        this.startAnimation(animation);
    }
    public void setOkeyboardClickListener(OkeyClickListener listener) {
        this.keyboardListener = listener;
    }

    public void setCancelClickLister(OnClickListener listener) {
        // The null check covers a layout that has no tvCancel view.
        if (null != cancelView) {
            cancelView.setOnClickListener(listener);
        }
    }
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setHeightRatio(AppCompatActivity activity, double ratio) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The height is a truncated fraction of the display height, for example 1920 px with ratio
        // 0.4 gives 768. Only the layout params change, so the new height takes effect at the next
        // layout pass.
        this.keyboardLayout.getLayoutParams().height = (int) (display.getHeight() * ratio);
    }

    //回调接口
    public interface OkeyClickListener {
        /**
         * Called by the confirm key with the unmasked password.
         */
        void okeyClickLister(String password);
    }

}
