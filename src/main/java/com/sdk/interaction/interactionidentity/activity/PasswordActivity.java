/*
 * Builds a small numeric password form in code and hands the result to IdentityRouter.callback. A
 * non-empty entry goes out as a Msg with status 0000000 and the typed text as its msg. A back
 * press reports -1.
 */
package com.sdk.interaction.interactionidentity.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.identity.route.IdentityRouter;

import com.sdk.interaction.interactionidentity.vo.Msg;

/**
 * 密码输入：确认后把密码作为msg交给IdentityRouter.callback
 */
public class PasswordActivity extends Activity {
    public EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView titleView = new TextView(this);
        titleView.setText("请输入密码");
        titleView.setTextSize(18);
        passwordView = new EditText(this);
        // Only digits are accepted, and they are shown masked.
        passwordView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        Button okButton = new Button(this);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordView.getText().toString();
                // An empty entry shows a toast and leaves the screen open; no callback is made.
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(PasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                Msg msg = new Msg();
                msg.setStatus("0000000");
                msg.setMsg(password);
                // The activity is finished before the callback, so the receiver gets the password
                // while this screen is closing.
                finish();
                IdentityRouter.callback.onMsgReceived(msg);
            }
        });
        layout.addView(titleView);
        // The input spans the full width, while the title and the button wrap their content.
        layout.addView(passwordView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(okButton);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed closes the screen first, then the cancel is reported with -1.
        super.onBackPressed();
        IdentityRouter.callback.onError("-1", "用户取消操作");
    }
}
