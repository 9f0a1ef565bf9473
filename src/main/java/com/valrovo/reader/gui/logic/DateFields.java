package com.valrovo.reader.gui.logic;

import java.util.Calendar;
import java.util.Date;

/**
 * The year, month (1-12) and day of a date in the Persian (Jalali) calendar.
 */
public final class DateFields {
	private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

	public int year;
	public int month;
	public int day;

	public DateFields(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int gy = calendar.get(Calendar.YEAR);
		int gm = calendar.get(Calendar.MONTH) + 1;
		int gd = calendar.get(Calendar.DAY_OF_MONTH);

		// days since the start of the Jalali epoch, then whole 33-year cycles, 4-year groups and years
		int gy2 = gm > 2 ? gy + 1 : gy;
		long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + DAYS_BEFORE_MONTH[gm - 1];
		long jy = -1595 + 33 * (days / 12053);
		days %= 12053;
		jy += 4 * (days / 1461);
		days %= 1461;
		if (days > 365) {
			jy += (days - 1) / 365;
			days = (days - 1) % 365;
		}
		year = (int) jy;
		if (days < 186) {
			month = 1 + (int) (days / 31);
			day = 1 + (int) (days % 31);
		} else {
			month = 7 + (int) ((days - 186) / 30);
			day = 1 + (int) ((days - 186) % 30);
		}
	}
}
