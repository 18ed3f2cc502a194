/*
 * Adds a tap-to-clear icon to an edit text. The view registers itself as its own text watcher and
 * focus listener. The icon sits in the right compound-drawable slot whenever the field is focused
 * and not empty. onTouchEvent clears the text when a finger is lifted inside the icon's horizontal
 * band.
 */
package com.wellenex.newquickpay.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.wellenex.newquickpay.R;

public class ClearWriteEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearIcon;

    public ClearWriteEditText(Context context) {
        this(context, null);
    }

    public ClearWriteEditText(Context context, AttributeSet set) {
        this(context, set, android.R.attr.editTextStyle);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws with whatever bounds the drawable already has.
        clearIcon = getResources().getDrawable(R.drawable.ic_clear);
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so the icon appears with the first character and disappears when the
        // text is emptied.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Rebuilds all four slots from the current ones, so only the right drawable changes and
        // any left, top or bottom drawables are kept.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right slot means the icon is showing, so taps are only checked while it is
        // visible.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // For width 300, right padding 20 and a 40px icon, the clear zone is x between 240
                // and 280. The vertical position is not checked.
                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearIcon
                        .getIntrinsicWidth()) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still goes to the superclass after a clear, so the usual cursor placement and
        // focus handling happen too.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            // Losing focus always hides the icon, even when text remains.
            setClearIconVisible(false);
        }
    }

    public Drawable getClearDrawable() {
        return clearIcon;
    }

    public void setClearDrawable(Drawable drawable) {
        // The new drawable is used the next time setClearIconVisible runs and in the touch hit
        // test; nothing here sets its bounds.
        this.clearIcon = drawable;
    }
}
