/*
 * Orders TimeLine records by their yyyy-MM-dd date string, with the newest first.
 */
package com.teltalix.mexpense.timeline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class TimeLineDateComparator implements Comparator<TimeLine> {
	Date date1, date2;

	@Override
	public int compare(TimeLine timeLine1, TimeLine timeLine2) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		try {
			date1 = format.parse(timeLine1.getStrDate());
			date2 = format.parse(timeLine2.getStrDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Negating the natural Date order reverses it: a later date gives a negative result and
		// sorts ahead of an earlier one.
		return date1.compareTo(date2) * -1;
	}
}
