package com.valtetro.tpsmessage.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtetro.tpsmessage.R;
import com.valtetro.tpsmessage.TPSMessageActivity;
import com.valtetro.tpsmessage.info.StudentInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for the device around TPSMessage under Robolectric: installs the WiHome and WiWorks
 * stand-ins as those apps would be installed, launches the activity, lets the main looper run as
 * the device would, and reads what the screen shows.
 */
public class Device {
	private static final String WIWORKS_ACTION = "RequestInfoService";
	private static final int[] ROW_IDS = { R.id.tms_tv_date, R.id.tms_tv_tmessage,
			R.id.tms_tv_pmessage, R.id.tms_tv_smessage, R.id.tms_tv_signature };

	public static WiHomeProvider installWiHome(StudentInfo student) {
		WiHomeProvider provider = Robolectric.setupContentProvider(WiHomeProvider.class,
				"com.valtetro.wihome.settings");
		provider.student = student;
		return provider;
	}

	/** WiWorks installed: binding "RequestInfoService" reaches the returned service. */
	public static WiWorksService installWiWorks() {
		WiWorksService service = Robolectric.setupService(WiWorksService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(WIWORKS_ACTION), new ComponentName("com.valtetro.wiworks",
						WiWorksService.class.getName()), service.onBind(null));
		return service;
	}

	/** WiWorks not installed: binding fails, as on a device where no app serves the intent. */
	public static void leaveOutWiWorks() {
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(WIWORKS_ACTION);
	}

	/** Launches the activity and waits until its fetch reaches today or a popup shows. */
	public static ActivityController<TPSMessageActivity> launch() throws Exception {
		// Android's unbindService never calls onServiceDisconnected; Robolectric does by default.
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
		ActivityController<TPSMessageActivity> controller = Robolectric
				.buildActivity(TPSMessageActivity.class).setup();
		settle(controller.get());
		return controller;
	}

	/** Runs the main looper, as the device does, until the fetch stops or a popup shows. */
	public static void settle(TPSMessageActivity activity) throws Exception {
		run(activity, true);
	}

	/** Runs the main looper until the fetch stops, whatever popups show. */
	public static void finishFetch(TPSMessageActivity activity) throws Exception {
		run(activity, false);
	}

	/** At most a minute. */
	private static void run(TPSMessageActivity activity, boolean untilPopup) throws Exception {
		// The activity's own flag, true while its day-by-day fetch runs.
		Field updating = TPSMessageActivity.class.getDeclaredField("updating");
		updating.setAccessible(true);
		long end = System.nanoTime() + 60000000000L;
		while (System.nanoTime() < end && !(untilPopup && popupMessage() != null)
				&& updating.getBoolean(activity)) {
			idle();
			Thread.sleep(2);
		}
		idle();
	}

	public static void idle() {
		// Each call moves Robolectric's looper clock 100 ms ahead, while run sleeps only 2 ms of
		// real time between calls. Posted delays therefore pass far faster than on a device.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The message of the popup on screen, or null. */
	public static String popupMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView message = dialog.findViewById(R.id.dialog_message);
		return message == null ? null : message.getText().toString();
	}

	public static boolean loadingDialogShowing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && popupMessage() == null;
	}

	public static String text(TPSMessageActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static List<String> months(TPSMessageActivity activity) {
		Adapter adapter = ((Spinner) activity.findViewById(R.id.month_spinner)).getAdapter();
		List<String> months = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			months.add((String) adapter.getItem(i));
		}
		return months;
	}

	/** Each row's date, teacher, parent and student message and signature, as shown. */
	public static List<String[]> rows(TPSMessageActivity activity) {
		ListView list = activity.findViewById(R.id.message_list);
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String[] texts = new String[ROW_IDS.length];
			for (int j = 0; j < ROW_IDS.length; j++) {
				texts[j] = ((TextView) row.findViewById(ROW_IDS[j])).getText().toString();
			}
			rows.add(texts);
		}
		return rows;
	}

	/** Picks a month in the spinner, as a user would. */
	public static void pickMonth(TPSMessageActivity activity, String month) {
		Spinner spinner = activity.findViewById(R.id.month_spinner);
		spinner.setSelection(months(activity).indexOf(month));
		idle();
	}

	/** Presses OK on the popup on screen. */
	public static void pressOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
		idle();
	}
}
