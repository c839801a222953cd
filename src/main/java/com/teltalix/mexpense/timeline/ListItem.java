/*
 * Base for list entries that report an integer type code, either TYPE_DATE or TYPE_GENERAL.
 */
package com.teltalix.mexpense.timeline;

public abstract class ListItem {
    public static final int TYPE_DATE = 0;
    public static final int TYPE_GENERAL = 1;

    public abstract int getType();
}
