// Stand-in for CoolRefreshView (com.shizhefei:CoolRefreshView, not served): a pull-to-refresh
// container around one content view. Pulling down past the header's height while the content is
// at its top starts a refresh (OnPullListener); setRefreshing(false) hides the header again.
package com.shizhefei.view.coolrefreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shizhefei.view.coolrefreshview.header.DefaultHeader;

import java.util.ArrayList;
import java.util.List;

public class CoolRefreshView extends FrameLayout {

    private static IPullHeaderFactory pullHeaderFactory;

    private final List<OnPullListener> pullListeners = new ArrayList<>();
    private final int touchSlop;
    private HeaderView headerView;
    private boolean pinContent;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float lastY;
    private float offset;
    private ValueAnimator animator;

    public CoolRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoolRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (pullHeaderFactory != null) {
            pinContent = pullHeaderFactory.isPinContent();
            setPullHeader(pullHeaderFactory.made(context));
        } else {
            setPullHeader(new DefaultHeader());
        }
    }

    public static void setPullHeaderFactory(IPullHeaderFactory factory) {
        pullHeaderFactory = factory;
    }

    public void setPullHeader(PullHeader header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header.createHeaderView(getContext());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        moveTo(offset);
    }

    /** The first child that is not the header (null before the content is added). */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    public void addOnPullListener(OnPullListener listener) {
        pullListeners.add(listener);
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            headerView.onRefreshing();
            animateTo(refreshDistance());
            for (OnPullListener listener : new ArrayList<>(pullListeners)) {
                listener.onRefreshing(this);
            }
        } else {
            headerView.onReset();
            animateTo(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the header sits just above the top edge and comes into view as the content moves down
        int height = headerView.getMeasuredHeight();
        headerView.layout(0, -height, right - left, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !refreshing && ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !refreshing && ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    // half the finger's travel, so the pull feels heavy
                    moveTo(Math.max(0, offset + (ev.getY() - lastY) / 2));
                    lastY = ev.getY();
                    headerView.onPull((int) offset, refreshDistance());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= refreshDistance()) {
                        setRefreshing(true);
                    } else {
                        headerView.onReset();
                        animateTo(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean contentCanScrollUp() {
        View content = getContentView();
        return content != null && content.canScrollVertically(-1);
    }

    private int refreshDistance() {
        int height = headerView.getMeasuredHeight();
        return height > 0 ? height : headerView.getLayoutParams().height;
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> moveTo((Float) animation.getAnimatedValue()));
        animator.start();
    }

    private void moveTo(float newOffset) {
        offset = newOffset;
        headerView.setTranslationY(offset);
        for (int i = 0; i < getChildCount() && !pinContent; i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }
}
