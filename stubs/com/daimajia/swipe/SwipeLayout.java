// Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A row whose last child (the surface) can be dragged to the left, or opened with open(), to
 * reveal the drag view added for the right edge; it snaps open when dragged past half of the drag
 * view's width, else closed. In PullOut mode the drag view slides in beside the surface, in
 * LayDown mode it lies still under it.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Right
    }

    public enum ShowMode {
        LayDown, PullOut
    }

    /** Told when the layout starts to open, is open, and is closed. */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final ArrayList<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.LayDown;
    private View dragView;
    private boolean opened;
    private boolean dragging;
    private int dragOffset;
    private int startOffset;
    private float downX;
    private float downY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    /** Makes the child the view revealed when the surface moves away from that edge. */
    public void addDrag(DragEdge dragEdge, View child) {
        dragView = child;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void open() {
        if (!opened) {
            for (SwipeListener listener : swipeListeners) {
                listener.onStartOpen(this);
            }
        }
        settle(true);
    }

    public void close() {
        settle(false);
    }

    private void settle(boolean open) {
        boolean wasOpen = opened;
        opened = open;
        place();
        if (open && !wasOpen) {
            for (SwipeListener listener : swipeListeners) {
                listener.onOpen(this);
            }
        } else if (!open && wasOpen) {
            for (SwipeListener listener : swipeListeners) {
                listener.onClose(this);
            }
        }
    }

    private int offset() {
        if (dragging) {
            return dragOffset;
        }
        return opened ? dragView.getMeasuredWidth() : 0;
    }

    /** Puts the surface and the drag view where the current offset says. */
    private void place() {
        if (dragView == null || getChildCount() == 0) {
            return;
        }
        View surface = getChildAt(getChildCount() - 1);
        int offset = offset();
        int left = getPaddingLeft() - offset;
        surface.layout(left, surface.getTop(), left + surface.getMeasuredWidth(), surface.getBottom());
        int width = dragView.getMeasuredWidth();
        int dragLeft = showMode == ShowMode.PullOut ? surface.getRight() : getWidth() - getPaddingRight() - width;
        dragView.layout(dragLeft, dragView.getTop(), dragLeft + width, dragView.getBottom());
        // hidden while closed, so that taps on the surface never reach its buttons
        dragView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return false;
        }
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }
        track(ev);
        return true;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - ev.getX();
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    startOffset = offset();
                    dragOffset = startOffset;
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (!opened && dx > 0) {
                        for (SwipeListener listener : swipeListeners) {
                            listener.onStartOpen(this);
                        }
                    }
                }
                if (dragging) {
                    dragOffset = Math.max(0, Math.min(dragView.getMeasuredWidth(), startOffset + (int) dx));
                    place();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle(dragOffset > dragView.getMeasuredWidth() / 2);
                }
                break;
        }
    }
}
