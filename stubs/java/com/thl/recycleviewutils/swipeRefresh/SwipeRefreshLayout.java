/* Replacement for the list library's pull layout: a pull down at the top of its list refreshes, a
 * pull up at the bottom loads more, as far as the direction allows. */
package com.thl.recycleviewutils.swipeRefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    private SwipeRefreshLayoutDirection direction = SwipeRefreshLayoutDirection.BOTH;
    private OnRefreshListener listener;
    private final int touchSlop;
    private final float trigger;
    private float startY;
    private SwipeRefreshLayoutDirection pulling;
    private boolean refreshing;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 64 * getResources().getDisplayMetrics().density;
    }

    public void setDirection(SwipeRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    private boolean allows(SwipeRefreshLayoutDirection d) {
        return direction == d || direction == SwipeRefreshLayoutDirection.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows a gesture; true while it pulls the list. */
    private boolean track(MotionEvent ev) {
        View child = getChildAt(0);
        if (child == null || refreshing) return false;
        float dy = ev.getY() - startY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling != null) {
                    child.setTranslationY(dy / 2);
                } else if (dy > touchSlop && !child.canScrollVertically(-1) && allows(SwipeRefreshLayoutDirection.TOP)) {
                    pulling = SwipeRefreshLayoutDirection.TOP;
                } else if (dy < -touchSlop && !child.canScrollVertically(1) && allows(SwipeRefreshLayoutDirection.BOTTOM)) {
                    pulling = SwipeRefreshLayoutDirection.BOTTOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                SwipeRefreshLayoutDirection pulled = pulling;
                pulling = null;
                child.setTranslationY(0);
                if (pulled != null && ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= trigger && listener != null) {
                    refreshing = true;
                    listener.onRefresh(pulled);
                }
                break;
        }
        return pulling != null;
    }

    public interface OnRefreshListener {
        void onRefresh(SwipeRefreshLayoutDirection direction);
    }
}
