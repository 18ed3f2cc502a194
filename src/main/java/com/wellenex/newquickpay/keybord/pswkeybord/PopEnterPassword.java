/*
 * Builds a full-width popup from the pop_enter_password layout and wires the PasswordView inside
 * it. The finish callback is handed straight to that view, so the caller gets the typed password
 * only through the OnPasswordInputFinish passed in. The amount label is filled once at
 * construction. Nothing is shown until the caller displays the window.
 */
package com.wellenex.newquickpay.keybord.pswkeybord;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.util.StringUtils;

/**
 * Popup that shows an amount above a password field and a keyboard. The cancel image (after the
 * caller's click listener) and the keyboard's back control both dismiss it.
 */
public class PopEnterPassword extends PopupWindow {
    private Activity mContext;
    private View mMenuView;
    private PasswordView pwdView;

    public PopEnterPassword(Activity context, String amount, OnPasswordInputFinish onPasswordInputFinish, View.OnClickListener onClickListener) {
        super(context);
        this.mContext = context;

        LayoutInflater mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = mInflater.inflate(R.layout.pop_enter_password, null);
        pwdView = mMenuView.findViewById(R.id.pwd_view);

        pwdView.setOnFinishInput(onPasswordInputFinish);
        // The caller's listener runs before dismiss, so it still sees the popup showing. A null
        // listener is skipped and the popup closes anyway.
        pwdView.getImgCancel().setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
            dismiss();
        });
        pwdView.getAmountText().setText(StringUtils.toSafeString(amount));
        pwdView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(view -> dismiss());

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus and a background drawable set, the PopupWindow takes key input and closes on
        // a touch outside it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.pop_add_ainm);
        // A partly transparent ARGB colour behind the content.
        this.setBackgroundDrawable(new ColorDrawable(0x66000000));
    }
}
