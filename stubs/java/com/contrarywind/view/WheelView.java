// Stand-in for WheelView (com.contrarywind:wheelview, used by Android-PickerView; not served): a
// drawn wheel of items that scrolls with the finger, flings and settles on the item at its
// centre. Flinging and settling run through the tree's own copies of the library's helpers:
// com.contrarywind.listener.LoopViewGestureListener, listener.OnItemSelectedListener,
// timer.InertiaTimerTask and timer.MessageHandler.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.LoopViewGestureListener;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.timer.InertiaTimerTask;
import com.contrarywind.timer.MessageHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Draws its items flat, never loops, and on release jumps straight to the nearest item; the
 * library's WheelView draws a curved 3D wheel, can loop when setCyclic is on, and animates the
 * settling.
 */
public class WheelView extends View {

    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    /**
     * Fixed at seven rows here; the library lets setItemsVisibleCount change how many rows show.
     */
    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING = 2.2f;
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WheelView");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler handler = new MessageHandler(this);
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private ScheduledFuture<?> future;
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private String label;
    private boolean centerLabel = true;
    private int initPosition;
    /** How far the wheel has turned from initPosition, in pixels (one item = itemHeight). */
    private volatile float totalScrollY;
    private float itemHeight;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;
    private float downY;
    private float previousY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int currentItem) {
        cancelFuture();
        initPosition = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        return Math.max(0, Math.min(count - 1, index));
    }

    /**
     * Always false in this stub; in the library it follows setCyclic and lets the wheel wrap from
     * the last item to the first.
     */
    public final boolean isLoop() {
        return false;
    }

    /** @param size text size in dp */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                getResources().getDisplayMetrics()));
        itemHeight = paint.getTextSize() * LINE_SPACING;
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** true: only the centre item carries the label. */
    public void isCenterLabel(boolean isCenterLabel) {
        centerLabel = isCenterLabel;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public final void onItemSelected() {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getCurrentItem());
        }
    }

    /** Starts the inertia run of a fling with the given vertical speed (pixels per second). */
    public final void scrollBy(float velocityY) {
        cancelFuture();
        future = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 5,
                TimeUnit.MILLISECONDS);
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /** Settles on the nearest item (kept inside the items) and reports it. */
    public void smoothScroll(ACTION action) {
        cancelFuture();
        // Snaps straight to the target and then reports it, whereas the library moves there step
        // by step on a timer task before reporting.
        float target = Math.round(totalScrollY / itemHeight) * itemHeight;
        target = Math.max(-initPosition * itemHeight,
                Math.min((getItemsCount() - 1 - initPosition) * itemHeight, target));
        totalScrollY = target;
        invalidate();
        handler.sendEmptyMessage(3000);
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The wheel's own handler (message codes 1000 redraw, 2000 settle, 3000 report). */
    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            width = Math.max(width, paint.measureText(textOf(i, true)));
        }
        setMeasuredDimension(resolveSize((int) (width + itemHeight), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        int count = getItemsCount();
        if (count > 0) {
            int change = (int) Math.floor(totalScrollY / itemHeight);
            float offset = totalScrollY - change * itemHeight;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
                int index = initPosition + change + i;
                if (index < 0 || index >= count) {
                    continue;
                }
                float y = centerY + i * itemHeight - offset;
                boolean center = Math.abs(y - centerY) < itemHeight / 2;
                paint.setColor(center ? textColorCenter : textColorOut);
                canvas.drawText(textOf(index, center), getWidth() / 2f,
                        y - (metrics.ascent + metrics.descent) / 2, paint);
            }
        }
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
    }

    private String textOf(int index, boolean center) {
        Object item = adapter.getItem(index);
        String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                : String.valueOf(item);
        return label != null && (center || !centerLabel) ? text + label : text;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean fling = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                downY = event.getRawY();
                previousY = downY;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY += previousY - event.getRawY();
                previousY = event.getRawY();
                // a quarter item of give past the first and last items
                float top = (-initPosition - 0.25f) * itemHeight;
                float bottom = (getItemsCount() - 1 - initPosition + 0.25f) * itemHeight;
                totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                invalidate();
                break;
            default:
                if (!fling) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(event.getRawY() - downY) < touchSlop) {
                        // a tap turns the tapped item to the centre
                        totalScrollY += Math.round((event.getY() - getHeight() / 2f) / itemHeight) * itemHeight;
                        smoothScroll(ACTION.CLICK);
                    } else {
                        smoothScroll(ACTION.DAGGLE);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        super.onDetachedFromWindow();
    }
}
