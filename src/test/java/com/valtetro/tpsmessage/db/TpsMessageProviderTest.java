/*
 * Checks the storage layer through TpsMessageProvider's real SQLite tables under Robolectric, with
 * InfoWritter writing and InfoReader reading. Days are built in 2026 with updateStatus 1. The
 * tests cover one row per date, newest-first month and list queries that skip days without a
 * message, the single stored student, and notify-only observer calls.
 */
package com.valtetro.tpsmessage.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.valtetro.tpsmessage.info.StudentInfo;
import com.valtetro.tpsmessage.info.TpsMessageInfo;
import com.valtetro.tpsmessage.utility.DateUtility;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TpsMessageProviderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver cr = context.getContentResolver();
	private final InfoWritter writer = InfoWritter.getInstance();
	private final InfoReader reader = InfoReader.getInstance();

	private static TpsMessageInfo day(int month, int day, String teacher, String parent) {
		TpsMessageInfo info = new TpsMessageInfo();
		info.year = 2026;
		info.month = month;
		info.day = day;
		info.settMessage(teacher);
		info.setpMessage(parent);
		info.updateStatus = 1;
		return info;
	}

	private static StudentInfo student(String name, String grade, String classNo, String lms) {
		StudentInfo student = new StudentInfo();
		student.name = name;
		student.grade = grade;
		student.classNo = classNo;
		student.LMS = lms;
		return student;
	}

	@Test
	public void aDayIsStoredOncePerDateAndReadBackAsTheNewest() {
		TpsMessageInfo signed = day(11, 3, "Bring your paints", null);
		// Signature 0 is what hasParentSignuate reads as signed.
		signed.setParentSignuate(0);
		// insertInfo returns the new row id and also writes it into the info's id field.
		int id = writer.insertInfo(context, signed, false);
		assertTrue(id > 0);
		assertEquals(id, signed.id);
		// A second day with the same date returns -1.
		assertEquals(-1, writer.insertInfo(context, day(11, 3, "Again", null), false));

		TpsMessageInfo newest = reader.getLastestTpsMessageInfo(cr);
		assertEquals(id, newest._id);
		// "Bring your paints" comes back with CRLF after the 12th character.
		assertEquals("Bring your p\r\naints", newest.gettMessage());
		assertNull(newest.getpMessage());
		assertEquals(3, newest.day);
		assertEquals(1, newest.updateStatus);
		assertTrue(newest.hasParentSignuate());
		// createDate comes from the table default. It must fall on a later day than yesterday,
		// which means today.
		assertTrue(newest.createDate.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		int[] today = DateUtility.getCurrentDate();
		assertTrue(DateUtility.checkCBCreateDateAfterSpecificTime(newest.createDate,
				DateUtility.lastDay(today[0], today[1], today[2])));
	}

	@Test
	public void monthsAndListsHoldOnlyDaysWithAMessageNewestFirst() {
		writer.insertInfo(context, day(10, 30, "a", null), false);
		// 11-02 has no message and must be left out of every list, while 11-05 has only a parent
		// message and still counts.
		writer.insertInfo(context, day(11, 2, null, null), false);
		writer.insertInfo(context, day(11, 3, "b", null), false);
		writer.insertInfo(context, day(11, 5, null, "c"), false);

		// Two months: 10 and 11.
		assertEquals(2, reader.getTpsMessageMonth(cr).length);
		List<TpsMessageInfo> november = reader.getMessageInfoToShowWithMonth(cr, 11);
		assertEquals(2, november.size());
		assertEquals(5, november.get(0).day);
		assertEquals(3, november.get(1).day);
		// All three days with a message, newest first, so October 30 comes last.
		assertEquals(3, reader.getMessageInfoToShow(cr).size());
		assertEquals(30, reader.getMessageInfoToShow(cr).get(2).day);
		assertEquals(5, reader.getLastestTpsMessageInfo(cr).day);

		// Erasing also empties the day table, so there is no month and no newest day.
		writer.eraseAllData(context);
		assertEquals(0, reader.getTpsMessageMonth(cr).length);
		assertNull(reader.getLastestTpsMessageInfo(cr));
	}

	@Test
	public void theStoredStudentIsReplacedAndUpdateToDBKeepsGradeClassAndLms() {
		assertNull(reader.quearyLocalStudentInfo(cr));
		writer.updateStudentInfo(context, student("Amy", "3", "2", "lms-host"));
		writer.updateStudentInfo(context, student("Amy", "3", "2", "lms-host"));
		// updateToDB replaces the name but keeps the stored grade, class and LMS host, as the
		// checks below show.
		student("Ben", "9", "9", "other-host").updateToDB(context);

		StudentInfo stored = reader.quearyLocalStudentInfo(cr);
		assertEquals("Ben", stored.name);
		assertEquals("3", stored.grade);
		assertEquals("2", stored.classNo);
		assertEquals("lms-host", StudentInfo.getLMSIP(context));

		writer.eraseAllData(context);
		assertNull(StudentInfo.getLMSIP(context));
	}

	@Test
	public void onlyNotifyTrueReachesObservers() {
		final int[] changes = { 0 };
		cr.registerContentObserver(Uri.parse("content://com.valtetro.tpsmessage.settings/tpsmessage"),
				false, new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange) {
						changes[0]++;
					}
				});
		writer.insertInfo(context, day(11, 3, "quiet", null), false);
		assertEquals(0, changes[0]);
		writer.insertInfo(context, day(11, 4, "loud", null), true);
		assertEquals(1, changes[0]);
		// The quiet insert was still stored, so both days appear under month 11.
		assertArrayEquals(new String[] { "11" }, reader.getTpsMessageMonth(cr));
	}
}
