/*
 * Keeps an activity's root content view as tall as the window area still visible, so a shown soft
 * keyboard shrinks the layout and a hidden one restores it. attach builds an instance that
 * registers a global-layout listener. On every layout pass, resizeContent compares the visible
 * frame's bottom edge with the last value it applied. When the value changes, it writes it into
 * the view's FrameLayout height and requests a new layout.
 */
package com.wellenex.newquickpay.components;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/*
Resizes the first child of the activity's content FrameLayout to the visible window area
whenever the soft keyboard changes it.

Call KeyboardHeightAdjuster.attach(activity) after setContentView(...).
*/


public class KeyboardHeightAdjuster {

    private View contentView;
    private int previousHeight;
    private FrameLayout.LayoutParams contentParams;

    /**
     * The instance is not returned; it stays reachable through the listener it registers on the
     * view tree.
     */
    public static void attach(Activity activity) {
        new KeyboardHeightAdjuster(activity);
    }

    private KeyboardHeightAdjuster(Activity activity) {
        // setContentView must already have run, or there is no child 0 and contentView is null.
        FrameLayout content = activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        resizeContent();
                    }
                });

        this.contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeContent() {
        int visibleHeight = getVisibleHeight();
        // previousHeight starts at 0, so the first layout pass always applies a height. Example:
        // with a root of 2000 and a visible bottom of 1200, dh is 800, above 500, so the height
        // becomes 1200. Once the keyboard is gone the bottom is 2000, dh is 0, and the height
        // becomes 2000.
        if (visibleHeight != previousHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int dh = rootViewHeight - visibleHeight;
            if (dh > rootViewHeight / 4) {
                // keyboard probably just became visible
                contentParams.height = rootViewHeight - dh;
            } else {
                // keyboard probably just became hidden
                contentParams.height = getVisibleHeight();
            }
            this.contentView.requestLayout();
            previousHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom);
    }
}
