// Stand-in for Matisse's OnCheckedListener (com.zhihu.android:matisse, not served). The stand-in
// has no "original" check box, so it is never called.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {

    void onCheck(boolean isChecked);
}
