package com.valtetro.tpsmessage.stubs;

import com.valtetro.tpsmessage.R;
import com.valtetro.tpsmessage.TPSMessageActivity;
import com.valtetro.tpsmessage.info.StudentInfo;
import com.valtetro.tpsmessage.utility.DateUtility;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs TPSMessageActivity on the device stand-in as a user would, driven by the input
 * file named by -Dinput (see stubs/sample-input.txt for its lines), and prints what the screen
 * shows after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class TPSMessageStart {
	private StudentInfo student;
	private boolean wiworksInstalled = true;
	private WiWorksService wiworks;
	private ActivityController<TPSMessageActivity> controller;

	/** What the start prints; the app's own console output is left out. */
	private final PrintStream out = System.out;

	@Test
	public void run() throws Exception {
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("input")))) {
			String[] words = line.trim().split("\\s+", 4);
			if (words[0].isEmpty() || words[0].startsWith("#")) {
				continue;
			}
			out.println("> " + line.trim());
			step(words);
		}
	}

	private void step(String[] words) throws Exception {
		switch (words[0]) {
		case "student":
			student = words[1].equals("none") ? null : new StudentInfo();
			if (student != null) {
				student.grade = words[1];
				student.classNo = words[2];
				student.name = words[3];
			}
			break;
		case "wiworks":
			wiworksInstalled = words[1].equals("installed");
			break;
		case "server":
			wiworks().serverReachable = words[1].equals("reachable");
			break;
		case "message":
			wiworks().putMessage(day(words[1]), words[2], words[3]);
			break;
		case "signed":
			wiworks().sign(day(words[1]));
			break;
		case "launch":
			Device.installWiHome(student);
			if (wiworksInstalled) {
				wiworks();
			} else {
				Device.leaveOutWiWorks();
			}
			controller = Device.launch();
			printScreen();
			break;
		case "month":
			Device.pickMonth(controller.get(), words[1]);
			printList();
			break;
		case "ok":
			Device.pressOk();
			out.println("Activity finished: " + controller.get().isFinishing());
			break;
		case "close":
			controller.pause().stop().destroy();
			Device.idle();
			out.println("Activity closed.");
			break;
		default:
			throw new IllegalArgumentException("Unknown line: " + String.join(" ", words));
		}
	}

	/** The stand-in that WiWorks installs with; its messages stay across launches. */
	private WiWorksService wiworks() {
		if (wiworks == null) {
			wiworks = Device.installWiWorks();
		}
		return wiworks;
	}

	/** A day as yyyy-MM-dd, or as -N for N days before today. */
	private static String day(String word) {
		if (!word.startsWith("-")) {
			return word;
		}
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(word));
		return DateUtility.getDateString(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH));
	}

	private void printScreen() {
		TPSMessageActivity activity = controller.get();
		out.println("Grade: " + Device.text(activity, R.id.grade_text) + "  Class: "
				+ Device.text(activity, R.id.class_text) + "  Name: "
				+ Device.text(activity, R.id.name_text) + "  Updated: "
				+ Device.text(activity, R.id.update_date_text));
		out.println("Months: " + Device.months(activity));
		printList();
		if (Device.popupMessage() != null) {
			out.println("Popup: " + Device.popupMessage() + " [OK]");
		} else if (Device.loadingDialogShowing()) {
			out.println("Loading dialog showing");
		}
	}

	/** The app wraps messages with "\r\n"; continuation lines are indented here. */
	private static String wrapped(String message) {
		return message.replace("\r\n", "\n             ");
	}

	private void printList() {
		List<String[]> rows = Device.rows(controller.get());
		out.println("List: " + rows.size() + " day(s)");
		for (String[] row : rows) {
			out.println("  " + row[0] + "  " + row[4]);
			out.println("    teacher: " + wrapped(row[1]) + "\n    parent:  " + wrapped(row[2])
					+ "\n    student: " + wrapped(row[3]));
		}
	}
}
