/*
 * Wraps one TimeLine record as a list item whose type code is TYPE_GENERAL, so list code can tell
 * it from items of other types.
 */
package com.teltalix.mexpense.timeline;

public class GeneralItem extends ListItem {

    private TimeLine pojoOfJsonArray;

    public TimeLine getPojoOfJsonArray() {
        return pojoOfJsonArray;
    }

    public void setPojoOfJsonArray(TimeLine pojoOfJsonArray) {
        this.pojoOfJsonArray = pojoOfJsonArray;
    }

    @Override
    public int getType() {
        return TYPE_GENERAL;
    }

}
