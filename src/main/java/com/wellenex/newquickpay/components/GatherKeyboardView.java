/*
 * Provides an in-app numeric keypad that edits one EditText. initView inflates the key layout into
 * this frame, walks it with collectKeys, and makes this view the click listener for every TextView
 * and ImageView key and for the delete row. onClick appends characters up to maxLength, allows one
 * decimal point that is not first, deletes the last character, clears the text, or passes the text
 * to the confirm listener. setObserver or setObserverAlways must bind an EditText before any key
 * is pressed or hideKeyboard is called, because both use inputView. Showing and hiding run a 500
 * ms slide from and to the bottom of the parent.
 */
package com.wellenex.newquickpay.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.util.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GatherKeyboardView extends FrameLayout implements View.OnClickListener {

    private EditText inputView;
    private OnKeyboardClickListener keyboardClickListener;
    /**
     * Default limit of six characters in the bound field; setMaxLength changes it.
     */
    private int maxLength = 6;
    private Context context;
    private LinearLayout contentLayout;

    public GatherKeyboardView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GatherKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GatherKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void initView() {
        // attachToRoot is true, so the keypad layout becomes a child of this FrameLayout and root
        // is this view itself.
        View root = LayoutInflater.from(context).inflate(R.layout.view_gather_keyboard, GatherKeyboardView.this, true);
        contentLayout = (LinearLayout) root.findViewById(R.id.contentView);
        for (View v : collectKeys(contentLayout)) {
            v.setOnClickListener(this);
        }
        LinearLayout llDelete = (LinearLayout) root.findViewById(R.id.llDelete);
        // The delete row is registered separately because collectKeys only collects TextView and
        // ImageView leaves, never LinearLayouts.
        llDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The branch is picked by view type first and id second, so an id is only handled when its
        // view has the matching type.
        if (v instanceof TextView) {
            String content = StringUtils.toSafeString(inputView.getText());
            switch (v.getId()) {
                case R.id.imgDismiss:
                    inputView.setText("");
                    break;
                case R.id.tvOkey:
                    // Without a listener, confirm does nothing.
                    if (keyboardClickListener == null) {
                        return;
                    }
                    String keyboardText = "";
                    if (inputView != null) {
                        keyboardText = StringUtils.toSafeString(inputView.getText());
                    }
                    keyboardClickListener.onConfirm(keyboardText);
                    break;
                default:
                    // Once the text reaches maxLength, every character key, the decimal point
                    // included, is ignored. With the default 6, "123456" cannot grow.
                    if (content.length() >= maxLength) {
                        return;
                    }
                    TextView tv = (TextView) v;
                    // A decimal point is rejected when the field is empty or already has one. So
                    // "12" becomes "12.", and a second "." is ignored.
                    if (tv.getText().equals(".")) {
                        if (content.length() == 0) {
                            return;
                        }
                        if (content.contains(".")) {
                            return;
                        }
                    }
                    inputView.setText(StringUtils.toSafeString(content + tv.getText()));
                    // Keeps the cursor at the end after each setText, which would otherwise move
                    // it to the start.
                    inputView.setSelection(inputView.getText().length());
                    break;
            }
        } else if (v instanceof ImageView) {
            if (v.getId() == R.id.imgDelete) {
                String del = StringUtils.toSafeString(inputView.getText());
                if (StringUtils.isBlank(del)) {
                    return;
                }
                // Drops the last character. Blank text returns early, so substring never gets a
                // negative end.
                inputView.setText(del.substring(0, del.length() - 1));
                inputView.setSelection(inputView.getText().length());
            }
        } else if (v instanceof LinearLayout) {
            if (v.getId() == R.id.llDelete) {
                String del = StringUtils.toSafeString(inputView.getText());
                if (StringUtils.isBlank(del)) {
                    return;
                }
                inputView.setText(del.substring(0, del.length() - 1));
                inputView.setSelection(inputView.getText().length());
            }
        }
    }

    public List<View> collectKeys(LinearLayout contentContainer) {
        List<View> keyList = new ArrayList<>();
        // Recurses into nested rows so keys at any depth are collected, in layout order.
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            View view = contentContainer.getChildAt(i);
            if (view instanceof TextView || view instanceof ImageView) {
                keyList.add(view);
            } else if (view instanceof LinearLayout) {
                keyList.addAll(collectKeys((LinearLayout) view));
            }
        }
        return keyList;
    }

    public void showKeyboard(EditText editText) {
        setObserver(editText);
        setVisibility(View.VISIBLE);
        editText.requestFocus();
        // 光标可见
        editText.setCursorVisible(true);
        // Starts one parent height below its resting place and slides up to it. fillAfter keeps
        // the final position after the animation.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f
                , Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f
                , Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    public void hideKeyboard() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f
                , Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f
                , Animation.RELATIVE_TO_PARENT, 1f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        // The view stays visible while it slides down and is set GONE only in onAnimationEnd.
        startAnimation(animation);
        // 光标不可见
        inputView.setCursorVisible(false);
        inputView.clearFocus();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setOkeyboardClickListener(OnKeyboardClickListener keyboardClickListener) {
        this.keyboardClickListener = keyboardClickListener;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * 设置键盘监听输入框
     */
    public void setObserver(final EditText editText) {
        this.inputView = editText;
        disableSoftInput(editText);
        // This replaces any focus listener already on the EditText, so gaining focus shows the
        // keypad and losing it hides the keypad.
        editText.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(editText, v, hasFocus));
    }

    private void onFocusChanged(EditText editText, View v, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard(editText);
        } else {
            hideKeyboard();
        }
    }


    /**
     * 设置键盘监听输入框->不带焦点处理
     */
    public void setObserverAlways(final EditText editText) {
        this.inputView = editText;
        disableSoftInput(editText);
        // Unlike setObserver, no focus listener is installed, so the keypad is shown now and focus
        // changes do not hide it.
        showKeyboard(editText);
    }

    /**
     * 禁止系统键盘
     */
    public void disableSoftInput(EditText editText) {
        try {
            // The method is looked up reflectively and any exception is swallowed. If the call
            // fails, the system keyboard setting is left unchanged.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
        }
    }

    public interface OnKeyboardClickListener {
        /**
         * Receives the full current text of the bound field when the confirm key is pressed.
         */
        void onConfirm(String keyboardText);
    }

    /**
     * 按屏幕高度比例设置键盘内容高度
     */
    public void setContentHeightRatio(AppCompatActivity activity, double ratio) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // A 1920px-high display with ratio 0.4 gives a content height of 768px. The value is
        // written into the existing layout params and takes effect on the next layout pass.
        contentLayout.getLayoutParams().height = (int) (display.getHeight() * ratio);
    }
}
