// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows each carry a menu made by the SwipeMenuCreator: swiping a row to the left
 * pulls the menu's buttons in from the right edge (it stays open when pulled past half its width);
 * a tap on a button calls the OnMenuItemClickListener with the row position and the button index,
 * and the menu closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;

    /** Told when a menu button is tapped; returning false closes the menu. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** Told when a swipe on a row starts and ends. */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private int direction = DIRECTION_LEFT;

    private MenuRow touchRow;
    private int touchPosition;
    private float downX;
    private float downY;
    private int startOffset;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    /**
     * MenuRow always puts the menu beyond the right edge, so only DIRECTION_LEFT matches it here;
     * the library also has DIRECTION_RIGHT (-1) and then places the menu at the left edge.
     */
    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    /** Shows each row of the adapter with a swipe menu behind it. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new MenuAdapter(adapter));
    }

    /** Opens the menu of the row at this position, if it is on screen, closing any other. */
    public void smoothOpenMenu(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        // Opens the menu at once, where the library's smoothOpenMenu animates it open.
        if (child instanceof MenuRow) {
            closeRowsExcept((MenuRow) child);
            ((MenuRow) child).setOffset(((MenuRow) child).menuWidth);
        }
    }

    private void closeRowsExcept(MenuRow row) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow && child != row) {
                ((MenuRow) child).setOffset(0);
            }
        }
    }

    private void onMenuItemClicked(MenuRow row, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen) {
            // Snaps the row shut at once, where the library animates the close.
            row.setOffset(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            beginTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(ev)) {
                    int offset = startOffset + (int) ((downX - ev.getX()) * direction);
                    touchRow.setOffset(Math.max(0, Math.min(touchRow.menuWidth, offset)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Only the half-width rule decides here, and the row jumps to its end; the
                    // library also opens or closes on a fast fling whatever the distance, and
                    // animates the settle.
                    touchRow.setOffset(touchRow.offset > touchRow.menuWidth / 2 ? touchRow.menuWidth : 0);
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchPosition);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Notes the row under the finger and closes the menus of the other rows. */
    private void beginTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        touchPosition = pointToPosition((int) downX, (int) downY);
        View child = getChildAt(touchPosition - getFirstVisiblePosition());
        touchRow = child instanceof MenuRow ? (MenuRow) child : null;
        closeRowsExcept(touchRow);
    }

    /** Whether the gesture is a row swipe, starting one when the finger has moved sideways enough. */
    private boolean startSwipe(MotionEvent ev) {
        float dx = downX - ev.getX();
        if (swiping || touchRow == null || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
            return swiping;
        }
        swiping = true;
        // the list itself must not scroll, press or click the row for this gesture
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        getParent().requestDisallowInterceptTouchEvent(true);
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeStart(touchPosition);
        }
        // the row follows the finger from where it is now (the listener may have opened it)
        startOffset = touchRow.offset - (int) (dx * direction);
        return true;
    }

    /** A row: the adapter's view, with the menu buttons just beyond its right edge. */
    private class MenuRow extends FrameLayout {
        final SwipeMenu menu;
        final LinearLayout menuView;
        int menuWidth;
        View content;
        int position;
        int offset;

        MenuRow(Context context, View content, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                ImageView button = new ImageView(context);
                button.setBackground(item.getBackground());
                button.setImageDrawable(item.getIcon());
                button.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                button.setOnClickListener(v -> onMenuItemClicked(this, index));
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            setContent(content);
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
        }

        void setOffset(int value) {
            offset = value;
            place();
        }

        private void place() {
            content.layout(-offset, content.getTop(), getWidth() - offset, content.getBottom());
            int menuLeft = getWidth() - offset;
            menuView.layout(menuLeft, menuView.getTop(), menuLeft + menuView.getMeasuredWidth(), menuView.getBottom());
            invalidate();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            place();
        }
    }

    /** Wraps the caller's adapter, putting each of its views in a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            if (convertView == null) {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new MenuRow(getContext(), adapter.getView(position, null, parent), menu);
            } else {
                row = (MenuRow) convertView;
                row.setContent(adapter.getView(position, row.content, parent));
                row.setOffset(0);
            }
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
