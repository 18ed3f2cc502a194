/*
 * Wraps a PopupWindow built from the settings collected in its Builder. create() measures the
 * content view once to record its height. It then applies the focus, touch, clipping, dismiss and
 * animation options. dismiss and showAsDropDown act on the popupWindow that create() sets, so they
 * need a helper made by create().
 */
package app.popup.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow的封装：Builder设置后create()，高度取内容的测量高度
 */
public class PopWindowHelper {
    public PopupWindow popupWindow;
    /**
     * Height is measured once in create(); it does not follow later changes to the content.
     */
    public int height;

    public void dismiss() {
        popupWindow.dismiss();
    }

    public int getHeight() {
        return height;
    }

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

    public static class Builder {
        public Context context;
        public View view;
        /**
         * -1 means the window keeps PopupWindow's default animation.
         */
        public int animationStyle = -1;
        public boolean focusable;
        public boolean outsideTouchable;
        public View.OnTouchListener touchInterceptor;
        /**
         * Clipping stays on unless setClippingEnabled(false) is called.
         */
        public boolean clippingEnabled = true;
        public PopupWindow.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each setter returns the Builder, so calls can chain before create().
         */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setTouchInterceptor(View.OnTouchListener touchInterceptor) {
            this.touchInterceptor = touchInterceptor;
            return this;
        }

        public Builder setClippingEnabled(boolean clippingEnabled) {
            this.clippingEnabled = clippingEnabled;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public PopWindowHelper create() {
            PopWindowHelper helper = new PopWindowHelper();
            // Measuring with UNSPECIFIED lets the view report its natural height before it is
            // attached; setView must be called first, or view is null here.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            helper.height = view.getMeasuredHeight();
            // Width and height wrap the content; the focusable flag is passed to the constructor
            // rather than set afterwards.
            PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
            // 设置背景后点击外部才能关闭
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(outsideTouchable);
            window.setTouchInterceptor(touchInterceptor);
            window.setClippingEnabled(clippingEnabled);
            window.setOnDismissListener(onDismissListener);
            // For example setAnimationStyle(0) is applied, while the default -1 skips the call and
            // keeps the window's own style.
            if (animationStyle != -1) {
                window.setAnimationStyle(animationStyle);
            }
            helper.popupWindow = window;
            return helper;
        }
    }
}
