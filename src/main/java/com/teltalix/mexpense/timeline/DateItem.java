package com.teltalix.mexpense.timeline;

/**
 * Timeline header row holding the day (yyyy-MM-dd) of the records below it; it reports TYPE_DATE.
 */
public class DateItem extends ListItem {

    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int getType() {
        return TYPE_DATE;
    }
}
