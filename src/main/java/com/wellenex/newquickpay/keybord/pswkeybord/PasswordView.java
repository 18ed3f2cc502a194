/*
 * Builds a vertical password pad in code: cancel icon, amount line, a line of dots and a
 * VirtualKeyboardView. The grid's item clicks go to onKey, which edits the held digits, redraws
 * the dots and calls OnPasswordInputFinish once six digits are held.
 */
package com.wellenex.newquickpay.keybord.pswkeybord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A six-digit password entry: the cancel icon and the amount, the typed digits shown as dots, and
 * the keypad. The sixth digit hands the password to the OnPasswordInputFinish.
 */
public class PasswordView extends LinearLayout {

    private static final int PASSWORD_LENGTH = 6;

    public ImageView imgCancel;
    private final TextView amountText;
    private final TextView passwordText;
    private final VirtualKeyboardView virtualKeyboardView;
    private final StringBuilder password = new StringBuilder();
    private OnPasswordInputFinish onFinishInput;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        imgCancel = new ImageView(context);
        imgCancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(imgCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        amountText = new TextView(context);
        amountText.setGravity(Gravity.CENTER);
        addView(amountText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        passwordText = new TextView(context);
        passwordText.setGravity(Gravity.CENTER);
        addView(passwordText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        virtualKeyboardView = new VirtualKeyboardView(context);
        addView(virtualKeyboardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        virtualKeyboardView.getGridView().setOnItemClickListener((parent, view, position, id) -> onKey(position));
    }

    /**
     * Position is the grid index into VirtualKeyboardView's list. Index 11 deletes the last digit
     * and index 9 is the blank key, which adds nothing. Any other index appends that entry's name,
     * so index 10 appends 0.
     */
    private void onKey(int position) {
        if (position == 11) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (position != 9 && password.length() < PASSWORD_LENGTH) {
            // Digits past the sixth are dropped, so the password never grows beyond
            // PASSWORD_LENGTH.
            password.append(virtualKeyboardView.getValueList().get(position).get("name"));
        }
        // A new char array starts filled with '\0', so replacing that character gives one dot per
        // held digit; three digits show ●●●.
        passwordText.setText(new String(new char[password.length()]).replace('\0', '●'));
        // This check runs after every key press, not only after an append. While six digits are
        // held, each further digit or blank key press calls inputFinish again with the same
        // password.
        if (password.length() == PASSWORD_LENGTH && onFinishInput != null) {
            onFinishInput.inputFinish(password.toString());
        }
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        this.onFinishInput = onFinishInput;
    }

    public ImageView getImgCancel() {
        return imgCancel;
    }

    public TextView getAmountText() {
        return amountText;
    }

    public VirtualKeyboardView getVirtualKeyboardView() {
        return virtualKeyboardView;
    }
}
