/*
 * A subcategory row in the mixed list that carries its ManageCategory data and reports
 * TYPE_GENERAL, which tells it apart from parent headers.
 */
package com.teltalix.mexpense.category;

public class GeneralItemSubcat extends SubCateListItem {

    private ManageCategory pojoOfJsonArray;

    public ManageCategory getPojoOfJsonArray() {
        return pojoOfJsonArray;
    }

    public void setPojoOfJsonArray(ManageCategory pojoOfJsonArray) {
        this.pojoOfJsonArray = pojoOfJsonArray;
    }
    @Override
    public int getType() {
        return SubCateListItem.TYPE_GENERAL;
    }
}
