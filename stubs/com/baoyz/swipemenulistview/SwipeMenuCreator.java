// Stand-in for SwipeMenuListView's SwipeMenuCreator (com.baoyz.swipemenulistview).
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of a SwipeMenuListView row with its items.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
