/*
 * Base for rows of a mixed list; getType tells parent headers (0) from general rows (1).
 */
package com.teltalix.mexpense.category;

public abstract class SubCateListItem {
    public static final int TYPE_PARENT = 0;
    public static final int TYPE_GENERAL = 1;

    public abstract int getType();
}
