// Stand-in for AndroidSwipeLayout's SimpleSwipeListener (com.daimajia.swipe).
package com.daimajia.swipe;

/**
 * A SwipeListener that does nothing, to override only the callbacks wanted.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onStartOpen(SwipeLayout layout) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
