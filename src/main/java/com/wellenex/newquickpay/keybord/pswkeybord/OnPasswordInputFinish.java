/*
 * Callback that receives the entered password string once input completes.
 */
package com.wellenex.newquickpay.keybord.pswkeybord;

public interface OnPasswordInputFinish {
    void inputFinish(String pwd);
}
