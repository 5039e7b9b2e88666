/*
 * Drives the whole message screen under Robolectric, using the WiHome provider and WiWorks service
 * from the stubs package. Each test installs a student through WiHome, or none. It then installs,
 * configures or leaves out WiWorks and launches the activity. Finally it checks the labels, the
 * month spinner and the message rows, together with the rows the fetch wrote to the tpsmessage
 * table. The expected dates come from today, so the semester start and yesterday move with the
 * clock.
 */
package com.valtetro.tpsmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valtetro.tpsmessage.db.InfoReader;
import com.valtetro.tpsmessage.db.InfoWritter;
import com.valtetro.tpsmessage.db.TpsMessageTableColumns;
import com.valtetro.tpsmessage.info.StudentInfo;
import com.valtetro.tpsmessage.info.TpsMessageInfo;
import com.valtetro.tpsmessage.stubs.Device;
import com.valtetro.tpsmessage.stubs.WiWorksService;
import com.valtetro.tpsmessage.utility.DateUtility;
import com.valtetro.tpsmessage.utility.TpsMessageAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TPSMessageActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * First day the fetch asks for; semesterDays counts from here.
	 */
	private final String start = DateUtility.getSemesterStartDayString();
	/**
	 * Newest day a finished fetch should store, because semesterDays stops before today.
	 */
	private final String yesterday = yesterday();

	/**
	 * Steps back one day from today's {year, month, day}, with lastDay handling month and year
	 * ends.
	 */
	private static String yesterday() {
		int[] today = DateUtility.getCurrentDate();
		return DateUtility.getDateString(DateUtility.lastDay(today[0], today[1], today[2]));
	}

	private static StudentInfo student(String grade, String classNo, String name) {
		StudentInfo student = new StudentInfo();
		student.grade = grade;
		student.classNo = classNo;
		student.name = name;
		return student;
	}

	/**
	 * Month number without a leading zero, so "2026-03-09" gives "3", which is the form the
	 * spinner items are compared in.
	 */
	private static String month(String day) {
		return String.valueOf(DateUtility.trimDate(day)[1]);
	}

	/** Every day from the semester start to yesterday. */
	private List<String> semesterDays() {
		List<String> days = new ArrayList<String>();
		// Steps forward with nextDay until the string equals today's, so today is never included;
		// a start equal to today would give an empty list.
		for (int[] d = DateUtility.trimDate(start); !DateUtility.getDateString(d).equals(
				DateUtility.getCurrentDate(0)); d = DateUtility.nextDay(d[0], d[1], d[2])) {
			days.add(DateUtility.getDateString(d));
		}
		return days;
	}

	/** The stored days as "yyyy-MM-dd status signature", oldest first. */
	private List<String> storedDays() {
		// Sorted by the autoincrement id, which gives insertion order. Each row becomes text such
		// as "2026-03-09 1 0", so whole days can be compared as strings.
		Cursor c = context.getContentResolver().query(TpsMessageTableColumns.CONTENT_URI, null,
				null, null, TpsMessageTableColumns.MESSAGE_ID);
		List<String> days = new ArrayList<String>();
		while (c.moveToNext()) {
			// The column names are written out as literals, so a renamed column also breaks these
			// checks.
			days.add(DateUtility.getDateString(c.getInt(c.getColumnIndex("year")),
					c.getInt(c.getColumnIndex("month")), c.getInt(c.getColumnIndex("day")))
					+ " " + c.getInt(c.getColumnIndex("update_status"))
					+ " " + c.getInt(c.getColumnIndex("has_parent_signture")));
		}
		c.close();
		return days;
	}

	/**
	 * Writes one day straight to the table without notifying, so that rows exist before launch.
	 * Only the teacher message is set.
	 */
	private static void storeDay(String date, String teacher) {
		int[] d = DateUtility.trimDate(date);
		TpsMessageInfo info = new TpsMessageInfo();
		info.year = d[0];
		info.month = d[1];
		info.day = d[2];
		info.settMessage(teacher);
		InfoWritter.getInstance().insertInfo(RuntimeEnvironment.getApplication(), info, false);
	}

	@Test
	public void withoutAStudentTheCautionShowsAndOkCloses() throws Exception {
		// With no student, WiHome gives the activity nothing to fetch for, and the no-data popup
		// shows.
		Device.installWiHome(null);
		Device.installWiWorks();
		ActivityController<TPSMessageActivity> controller = Device.launch();
		assertEquals(context.getString(R.string.none_data_message), Device.popupMessage());
		assertEquals("", Device.text(controller.get(), R.id.name_text));
		Device.pressOk();
		assertTrue(controller.get().isFinishing());
		// Runs until the activity's updating flag clears, ignoring popups, so the empty-table
		// check sees the final state.
		Device.finishFetch(controller.get());
		assertTrue(storedDays().isEmpty());
	}

	@Test
	public void firstLaunchFetchesEveryDayAndListsThem() throws Exception {
		Device.installWiHome(student("3", "2", "Amy"));
		WiWorksService wiworks = Device.installWiWorks();
		// The message and the signature land on yesterday, so the last stored row must read status
		// 1 with signature 0. Signature 0 is the value hasParentSignuate reads as signed.
		wiworks.putMessage(yesterday, "teacher", "Bring the science notebook");
		wiworks.sign(yesterday);
		// Built without Device.launch, so the loading dialog can be checked before the looper runs
		// the fetch.
		TPSMessageActivity activity = Robolectric.buildActivity(TPSMessageActivity.class).setup()
				.get();
		assertTrue(Device.loadingDialogShowing());
		Device.settle(activity);

		assertFalse(Device.loadingDialogShowing());
		assertEquals("Amy", InfoReader.getInstance()
				.quearyLocalStudentInfo(context.getContentResolver()).name);
		assertEquals("3", Device.text(activity, R.id.grade_text));
		assertEquals("2", Device.text(activity, R.id.class_text));
		assertEquals("Amy", Device.text(activity, R.id.name_text));
		assertEquals(yesterday, Device.text(activity, R.id.update_date_text));
		List<String> days = semesterDays();
		// One stored row for every semester day, including days with no message.
		assertEquals(days.size(), storedDays().size());
		assertEquals(yesterday + " 1 0", storedDays().get(days.size() - 1));
		assertTrue(Device.months(activity).contains(month(start)));

		Device.pickMonth(activity, month(yesterday));
		List<String[]> rows = Device.rows(activity);
		assertEquals(1, rows.size());
		assertEquals(yesterday, rows.get(0)[0]);
		// The teacher text shows in 12-character lines joined by CRLF: "Bring the sc" is exactly
		// 12 characters.
		assertEquals("Bring the sc\r\nience notebo\r\nok", rows.get(0)[1]);
		// Columns 2 and 3 are the parent and student messages, which are empty here; column 4 is
		// the signature, which is set.
		assertEquals(context.getString(R.string.tms_none), rows.get(0)[2]);
		assertEquals(context.getString(R.string.tms_none), rows.get(0)[3]);
		assertEquals(context.getString(R.string.tms_iread), rows.get(0)[4]);
	}

	@Test
	public void reopeningForTheSameStudentShowsStoredDaysAndResumesFromTheNewest() throws Exception {
		// Seeds the same grade, class and name that WiHome will report, so the stored day is kept.
		InfoWritter.getInstance().updateStudentInfo(context, student("3", "2", "Amy"));
		storeDay(yesterday, "Stored");
		Device.installWiHome(student("3", "2", "Amy"));
		Device.installWiWorks();
		TPSMessageActivity activity = Robolectric.buildActivity(TPSMessageActivity.class).setup()
				.get();
		// Read before settle, so the label and spinner come from the stored table and not from a
		// fetch.
		assertEquals(yesterday, Device.text(activity, R.id.update_date_text));
		assertEquals(List.of(month(yesterday)), Device.months(activity));
		assertFalse(Device.loadingDialogShowing());
		Device.settle(activity);
		// The fetch resumes from the newest stored day, yesterday, so nothing is left to add.
		assertEquals(1, storedDays().size());
	}

	@Test
	public void anotherStudentErasesTheStoredDaysAndFetchesAgain() throws Exception {
		// The stored Amy differs from WiHome's Ben in class and name.
		InfoWritter.getInstance().updateStudentInfo(context, student("3", "2", "Amy"));
		storeDay(yesterday, "Old");
		Device.installWiHome(student("3", "5", "Ben"));
		Device.installWiWorks();
		TPSMessageActivity activity = Device.launch().get();
		assertEquals("5", InfoReader.getInstance()
				.quearyLocalStudentInfo(context.getContentResolver()).classNo);
		// The old day is erased and every semester day is fetched again; none of them has a
		// message, so the list to show is empty.
		assertEquals(semesterDays().size(), storedDays().size());
		assertTrue(InfoReader.getInstance().getMessageInfoToShow(context.getContentResolver())
				.isEmpty());
		assertEquals("Ben", Device.text(activity, R.id.name_text));
	}

	@Test
	public void pickingAMonthListsThatMonthsDays() throws Exception {
		Device.installWiHome(student("3", "2", "Amy"));
		WiWorksService wiworks = Device.installWiWorks();
		// A message on the first and on the last semester day, so both months have a row.
		wiworks.putMessage(start, "parent", "First day");
		wiworks.putMessage(yesterday, "student", "Last day");
		TPSMessageActivity activity = Device.launch().get();

		Device.pickMonth(activity, month(start));
		List<String[]> rows = Device.rows(activity);
		// Rows are newest first, so the month's earliest day, the semester start, comes last.
		assertEquals(start, rows.get(rows.size() - 1)[0]);
		for (String[] row : rows) {
			// The first 8 characters, "yyyy-MM-", pick out the month.
			assertTrue(row[0].startsWith(start.substring(0, 8)));
		}
		Device.pickMonth(activity, month(yesterday));
		assertEquals(yesterday, Device.rows(activity).get(0)[0]);
	}

	@Test
	public void notFoundRepliesCompleteTheDayAndASignatureMeansSigned() throws Exception {
		Device.installWiHome(student("3", "2", "Amy"));
		WiWorksService wiworks = Device.installWiWorks();
		// Only the semester start is signed. Every stored day ends with status 1, but only the
		// start has signature 0; the rest keep -1.
		wiworks.sign(start);
		Device.launch();
		List<String> stored = storedDays();
		assertEquals(start + " 1 0", stored.get(0));
		for (String day : stored.subList(1, stored.size())) {
			// Passing day as the message names the failing date.
			assertTrue(day, day.endsWith(" 1 -1"));
		}
	}

	@Test
	public void aClearedAdapterShowsTheDaysAddedAfterwards() {
		// A single-digit day checks zero padding: 6 shows as "06".
		TpsMessageInfo day = new TpsMessageInfo();
		day.year = 2026;
		day.month = 11;
		day.day = 6;
		TpsMessageAdapter adapter = new TpsMessageAdapter(context,
				new ArrayList<TpsMessageInfo>(List.of(day)));
		adapter.removeAllDate();
		adapter.add(day);
		View row = adapter.getView(0, null, null);
		assertEquals("2026-11-06", ((TextView) row.findViewById(R.id.tms_tv_date)).getText()
				.toString());
	}

	@Test
	public void anUnreachableServerShowsItsErrorAndStopsTheFetch() throws Exception {
		Device.installWiHome(student("3", "2", "Amy"));
		// WiWorks binds, but it reports the server as unreachable.
		Device.installWiWorks().serverReachable = false;
		Device.launch();
		assertEquals("Cannot connect to the school's server.", Device.popupMessage());
		// Twenty passes, each moving the looper clock 100 ms and sleeping 10 ms, give a fetch that
		// had not stopped the chance to store more.
		for (int i = 0; i < 20; i++) {
			Device.idle();
			Thread.sleep(10);
		}
		// Only the start day is stored, with status 2 and signature -1, so the error ended the
		// fetch on its first day.
		assertEquals(List.of(start + " 2 -1"), storedDays());
	}

	@Test
	public void withoutWiWorksTheErrorShowsAfterFiveTries() throws Exception {
		Device.installWiHome(student("3", "2", "Amy"));
		// Binding the WiWorks action fails, which makes the activity retry.
		Device.leaveOutWiWorks();
		long begin = System.nanoTime();
		ActivityController<TPSMessageActivity> controller = Device.launch();
		assertEquals(context.getString(R.string.error_message), Device.popupMessage());
		// The five tries take more than 9 seconds of wall-clock time.
		assertTrue(System.nanoTime() - begin > 9000000000L);
		assertTrue(storedDays().isEmpty());
		// The failed fetch has ended, so coming back to the screen starts it again.
		Device.pressOk();
		controller.pause().resume();
		assertTrue(Device.loadingDialogShowing());
		Device.settle(controller.get());
		assertEquals(context.getString(R.string.error_message), Device.popupMessage());
		// Tears the activity down and drains the looper before the test ends.
		controller.pause().stop().destroy();
		Device.idle();
	}

	@Test
	public void closingTheActivityDuringTheFetchStopsItAndUnbindsWiWorks() throws Exception {
		Device.installWiHome(student("3", "2", "Amy"));
		WiWorksService wiworks = Device.installWiWorks();
		ActivityController<TPSMessageActivity> controller = Robolectric
				.buildActivity(TPSMessageActivity.class).setup();
		// One message at a time, so that the screen closes right after the first day is stored.
		for (int i = 0; i < 5000 && storedDays().isEmpty(); i++) {
			// Runs one main-looper task at a time and sleeps only when the looper is idle, so
			// control comes back right after the first stored day. The loop is capped at 5000
			// passes.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(2);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// While the fetch runs, exactly one service connection is bound.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()
				.size());
		controller.pause().stop().destroy();
		// Counted after destroy; later looper passes must not add rows.
		int stored = storedDays().size();
		for (int i = 0; i < 20; i++) {
			Device.idle();
			Thread.sleep(10);
		}
		assertEquals(stored, storedDays().size());
		assertTrue(stored < semesterDays().size());
		// After destroy the service's client is null, and the one connection has moved from bound
		// to unbound.
		assertNull(wiworks.client);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()
				.isEmpty());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
				.getUnboundServiceConnections().size());
	}
}
