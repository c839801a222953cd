// Stand-in for AndroidSwipeLayout's SwipeItemRecyclerMangerImpl (com.daimajia.swipe.implments).
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which adapter position is open (one at most) and opens or closes each bound row's
 * SwipeLayout to match.
 */
public class SwipeItemRecyclerMangerImpl {

    private final RecyclerSwipeAdapter<?> adapter;
    private final Set<SwipeLayout> shownLayouts = new HashSet<SwipeLayout>();
    private int openPosition = -1;

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /** Ties the row's SwipeLayout to the position and shows it open only if that position is. */
    public void bindView(View view, int position) {
        int resId = adapter.getSwipeLayoutResourceId(position);
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(resId);
        PositionListener listener = (PositionListener) swipeLayout.getTag(resId);
        if (listener == null) {
            listener = new PositionListener();
            swipeLayout.addSwipeListener(listener);
            swipeLayout.setTag(resId, listener);
            shownLayouts.add(swipeLayout);
        }
        listener.position = position;
        if (position == openPosition) {
            swipeLayout.open();
        } else {
            swipeLayout.close();
        }
    }

    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout swipeLayout : shownLayouts) {
            if (swipeLayout != layout) {
                swipeLayout.close();
            }
        }
    }

    public void closeAllItems() {
        openPosition = -1;
        for (SwipeLayout swipeLayout : shownLayouts) {
            swipeLayout.close();
        }
    }

    private class PositionListener implements SwipeLayout.SwipeListener {
        int position;

        /**
         * Empty in this stub; in the library's default single mode, starting to open one row
         * closes every other shown row.
         */
        @Override
        public void onStartOpen(SwipeLayout layout) {
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            openPosition = position;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (openPosition == position) {
                openPosition = -1;
            }
        }
    }
}
