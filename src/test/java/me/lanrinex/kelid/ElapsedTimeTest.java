/*
 * Checks two AppUtils date helpers directly, with no activity: the elapsed-time label built from a
 * sent and a current date and time, and the conversion of Gregorian dates to Persian ones.
 */
package me.lanrinex.kelid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ElapsedTimeTest extends AppTestBase {
	/**
	 * Fixes the argument order: the sent date and time come first, then the current ones, with
	 * dates as {year, month, day} and times as {hour, minute, second}.
	 */
	static String since(int[] sentDate, int[] sentTime, int[] nowDate, int[] nowTime) {
		return AppUtils.getElapsedTime(sentDate, sentTime, nowDate, nowTime);
	}

	@Test
	public void elapsedTimeNamesTheLargestWholeUnit() {
		int[] sent = {1403, 1, 25}, ten = {10, 0, 0};
		assertEquals("time-2-34-56", since(sent, ten, sent, new int[] {12, 34, 56}));
		assertEquals("time-0-0-0", since(sent, ten, sent, ten));
		assertEquals("date-16", since(sent, ten, new int[] {1403, 2, 10}, new int[] {9, 0, 0}));
		// Days follow calendar dates, not full 24-hour spans: the 26th at 9:00 is only 23 hours
		// after the 25th at 10:00, yet it gives date-1.
		assertEquals("date-1", since(sent, ten, new int[] {1403, 1, 26}, new int[] {9, 0, 0}));
		assertEquals("month-2", since(sent, ten, new int[] {1403, 3, 30}, ten));
		assertEquals("month-2-5", since(sent, ten, new int[] {1403, 4, 9}, ten));
		assertEquals("month-11-5", since(sent, ten, new int[] {1404, 1, 12}, ten));
		assertEquals("year-1", since(sent, ten, new int[] {1404, 1, 25}, ten));
		assertEquals("year-2", since(sent, ten, new int[] {1405, 12, 1}, ten));
		// A current moment earlier than the sent one gives null: one second before on the same
		// date, or 23:00 on the previous date.
		assertNull(since(sent, ten, sent, new int[] {9, 59, 59}));
		assertNull(since(sent, ten, new int[] {1403, 1, 24}, new int[] {23, 0, 0}));
	}

	@Test
	public void gregorianDatesBecomePersianDates() {
		// 1403 begins on 2024-03-20, so the day before is the last day of 1402 and 2025-03-20 is
		// still day 30 of month 12.
		assertArrayEquals(new int[] {1403, 1, 1}, AppUtils.toLocalDate(2024, 3, 20));
		assertArrayEquals(new int[] {1402, 12, 29}, AppUtils.toLocalDate(2024, 3, 19));
		assertArrayEquals(new int[] {1403, 12, 30}, AppUtils.toLocalDate(2025, 3, 20));
	}
}
