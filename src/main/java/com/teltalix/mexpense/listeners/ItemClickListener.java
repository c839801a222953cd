/*
 * Callback interface that reports a clicked item's string id and its position.
 */
package com.teltalix.mexpense.listeners;

public interface ItemClickListener {
    void itemClicked(String id, int position);
}
