/*
 * A header row in the mixed subcategory list that holds a parent category's name and reports
 * TYPE_PARENT.
 */
package com.teltalix.mexpense.category;

public class SubCateParentName extends SubCateListItem {
    private String strParentName;

    public String getParentName() {
        return strParentName;
    }

    public void setParentName(String strParentName) {
        this.strParentName = strParentName;
    }

    @Override
    public int getType() {
        return SubCateListItem.TYPE_PARENT;
    }
}
