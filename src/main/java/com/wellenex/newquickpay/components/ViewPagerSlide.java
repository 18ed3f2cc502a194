/*
 * A ViewPager whose swipe paging stays off until setCanScroll(true). While the flag is false it
 * neither intercepts nor consumes touches, so the touches pass to the pager's children.
 */
package com.wellenex.newquickpay.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerSlide extends ViewPager {

    private boolean canScroll = false;

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean isCanScroll) {
        this.canScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
         * canScroll为false的时候禁止滑动，
         * 为true的时候调用super对象的相应方法进行事件处理
         */
        return canScroll && super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false lets an unhandled touch go back up to the parent. Page changes made
        // through setCurrentItem do not depend on this flag.
        return canScroll && super.onTouchEvent(ev);

    }

}
