/*
 * Pins DateUtility's formatting, parsing, day stepping and semester rules with fixed dates, so no
 * check depends on today.
 */
package com.valtetro.tpsmessage.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateUtilityTest {

	@Test
	public void datesAreWrittenReadAndStepped() {
		assertEquals("2012-04-06", DateUtility.getDateString(2012, 4, 6));
		assertEquals("2012-04-06-09:05:07", DateUtility.getDateString(2012, 4, 6, 9, 5, 7));
		// A missing seconds field reads as 0.
		assertArrayEquals(new int[] { 2012, 4, 16, 16, 55, 0 },
				DateUtility.trimDateTime("2012-04-16-16:55"));
		// An unreadable month field reads as 0 instead of throwing.
		assertArrayEquals(new int[] { 2012, 0, 16 }, DateUtility.trimDate("2012-x-16"));
		assertArrayEquals(new int[] { 2013, 1, 1 }, DateUtility.nextDay(2012, 12, 31));
		assertArrayEquals(new int[] { 2012, 2, 29 }, DateUtility.lastDay(2012, 3, 1));
		assertEquals(28, DateUtility.DaysOfMonth(2100, 2));
		// Month 13 rolls over to January of the next year.
		assertEquals("2013-01-05", DateUtility.getKey(2012, 13, 5));
		assertTrue(DateUtility.validateDate(2012, 2, 29));
		assertFalse(DateUtility.validateDate(2013, 2, 29));
		assertFalse(DateUtility.validateDate("2012", "", "1"));
	}

	@Test
	public void semesterStartAndCreateDateLimit() {
		// August through January belong to the semester that starts August 1 of its first year;
		// February through July start on February 1.
		assertArrayEquals(new int[] { 2012, 8, 1 }, DateUtility.getSemesterStartDay(new int[] { 2012, 10, 3 }));
		assertArrayEquals(new int[] { 2012, 8, 1 }, DateUtility.getSemesterStartDay(new int[] { 2013, 1, 9 }));
		assertArrayEquals(new int[] { 2012, 2, 1 }, DateUtility.getSemesterStartDay(new int[] { 2012, 7, 3 }));
		int[] day = { 2012, 2, 3 };
		// True only when the create date falls on a later day than the given one; a null create
		// date counts as later.
		assertTrue(DateUtility.checkCBCreateDateAfterSpecificTime("2012-02-04 00:00:00", day));
		assertFalse(DateUtility.checkCBCreateDateAfterSpecificTime("2012-02-03 23:59:59", day));
		assertTrue(DateUtility.checkCBCreateDateAfterSpecificTime(null, day));
	}
}
