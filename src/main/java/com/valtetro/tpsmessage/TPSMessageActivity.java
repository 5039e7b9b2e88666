/*
 * Shows a student's stored daily messages month by month, and on launch or resume fetches the
 * missing days one at a time from a bound service. onCreate compares the student reported by
 * WiHome with the locally stored one. A mismatch or no local record starts from the semester
 * start; otherwise fetching resumes from the latest stored day. For each day, UpdateThread waits
 * for the binding and requests that day, and WiWorkMsgHandler collects four kinds of replies on
 * the main thread into the shared tpsMessageInfo, stores the day, then requests the next one. The
 * chain stops on reaching today, on a popup message or on the can't-connect error, and the
 * updating flag keeps onResume from starting a second chain.
 */
package com.valtetro.tpsmessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtetro.tpsmessage.db.InfoReader;
import com.valtetro.tpsmessage.db.InfoWritter;
import com.valtetro.tpsmessage.db.TpsMessageTableColumns;
import com.valtetro.tpsmessage.info.ErrorInfo;
import com.valtetro.tpsmessage.info.MessageInfo;
import com.valtetro.tpsmessage.info.StudentInfo;
import com.valtetro.tpsmessage.info.TpsMessageInfo;
import com.valtetro.tpsmessage.utility.ConstantTable;
import com.valtetro.tpsmessage.utility.DateUtility;
import com.valtetro.tpsmessage.utility.LogMsg;
import com.valtetro.tpsmessage.utility.TpsMessageAdapter;
import com.valtetro.tpsmessage.utility.UpdateMessageUtility;
import com.valtetro.tpsmessage.utility.XMLAssigner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TPSMessageActivity extends Activity {
	// for view address
	private ProgressDialog mProgress;
	private TextView grade;
	private TextView classText;
	private TextView name;
	private TextView updateDate;
	private Spinner selectMonth;
	private ListView messageList;

	/**
	 * True from each updateMessage(Calendar) call until the chain stops; onResume reads it so a
	 * running chain isn't restarted.
	 */
	private boolean updating = false;
	/**
	 * Month the list currently shows, starting at -1, so a change of month clears the old
	 * adapter's rows in fillDate(int).
	 */
	private int oldMonth = -1;
	// for current selected month position
	private int selectMonthPosition = -1;
	// for adapter
	private TpsMessageAdapter adapter;
	/**
	 * Cleared only by the can't-connect error, which makes the handler stop instead of requesting
	 * the next day.
	 */
	private boolean connectServier = true;
	private boolean destroyed = false;

	private UpdateMessageUtility updateUtil;
	private XMLAssigner mAssigner;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * replies run on the main thread. The same Messenger is given to updateUtil for service
	 * replies and is used by UpdateThread to report a failed bind.
	 */
	final  Messenger mWiWorksMsger = new Messenger(new WiWorkMsgHandler());
	// the info saving in get from wiworks
	private TpsMessageInfo tpsMessageInfo;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// new the view
		initView();

		// for parsing xml
		mAssigner=new XMLAssigner();
		// for check wiworks
		updateUtil = new UpdateMessageUtility(getApplicationContext(),
				mWiWorksMsger);
		// check WiHome student
		InfoReader reader = InfoReader.getInstance();
		// Without a WiHome student nothing can be fetched: a caution popup whose OK button
		// finishes the activity is shown instead, and mProgress stays null.
		StudentInfo wiHomeStudentInfo = reader
				.quearyWiHomeStudentInfo(getContentResolver());
		if (wiHomeStudentInfo != null) {
			mProgress = new ProgressDialog(this);
			StudentInfo localStudentInfo = reader
					.quearyLocalStudentInfo(getContentResolver());
			if (localStudentInfo != null) {
				// A different student from WiHome means stored messages belong to someone else,
				// so everything is erased and refetched from semester start.
				if (!localStudentInfo
						.compareWithAnotherStudentInfo(wiHomeStudentInfo)) {
					InfoWritter.getInstance().eraseAllData(
							getApplicationContext());
					InfoWritter.getInstance().updateStudentInfo(
							getApplicationContext(), wiHomeStudentInfo);
					firstUpdate();
				} else {
					// Same student as stored, so fetching resumes from the latest stored day.
					updateMessage();

				}
			} else {
				InfoWritter.getInstance().updateStudentInfo(
						getApplicationContext(), wiHomeStudentInfo);
				// First run for any student: record them, then fetch everything from the semester
				// start.
				firstUpdate();
			}
		} else {
			popupDialog(0, getString(R.string.none_data_message),
					true, finishClickListener);
			// Returning here skips initViewText, which would dereference the null student.
			return;
		}
		initViewText(wiHomeStudentInfo);
	}

	private void initView() {
		grade = findViewById(R.id.grade_text);
		classText = findViewById(R.id.class_text);
		name = findViewById(R.id.name_text);
		updateDate = findViewById(R.id.update_date_text);
		selectMonth = findViewById(R.id.month_spinner);
		selectMonth.setOnItemSelectedListener(selectedListener);
		messageList = findViewById(R.id.message_list);
	}

	private void initViewText(StudentInfo studentInfo) {
		grade.setText(studentInfo.grade);
		classText.setText(studentInfo.classNo);
		name.setText(studentInfo.name);
	}

	/**
	 * Shows the loading dialog once; the custom layout is applied after show() so it replaces the
	 * dialog's default content.
	 */
	private void showInitinalDialog() {
		if (mProgress != null) {
			if (!mProgress.isShowing()) {
				mProgress.show();
				mProgress.setContentView(R.layout.initialdialog);
			}
		}
	}

	/**
	 * type 0, 1 and 2 choose the caution, error and confirm icons, and any other value leaves the
	 * icon unset. A null listener is replaced by one that only dismisses, and the Cancel button
	 * has no listener. Any popup also cancels the loading dialog.
	 */
	private void popupDialog(int type, String msg, boolean SingleBtn,
			View.OnClickListener firstBtnClickListner) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.popup_dialog);
		ImageView icon = dialog.findViewById(R.id.dialog_icon);
		switch (type) {
		case 0:
			icon.setImageResource(R.drawable.icon_caution);
			break;
		case 1:
			icon.setImageResource(R.drawable.icon_error);
			break;
		case 2:
			icon.setImageResource(R.drawable.icon_confirm);
			break;
		}

		TextView mText = dialog.findViewById(R.id.dialog_message);
		mText.setText(msg);
		if (firstBtnClickListner == null) {
			firstBtnClickListner = new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			};
		}
		String string = getString(R.string.btn_ok);
		Button positiveB = dialog
				.findViewById(R.id.positive_button);
		positiveB.setText(string);
		positiveB.setOnClickListener(firstBtnClickListner);

		Button negativeB = dialog
				.findViewById(R.id.negative_button);
		if (!SingleBtn) {
			negativeB.setVisibility(View.VISIBLE);
			string = getString(R.string.btn_cancel);
			negativeB.setText(string);
			negativeB.setOnClickListener(null);
		} else {
			negativeB.setVisibility(View.GONE);
		}

		if (mProgress != null) {
			if (mProgress.isShowing()) {
				mProgress.cancel();

			}
		}
	}

	private AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView adapterview, View view,
				int position, long id) {
			// Kept for selectMonthCountChanged, which restores a selection when the spinner is
			// rebuilt.
			selectMonthPosition = position;
			String selectItem = (String) adapterview.getAdapter().getItem(position);
			System.out.println("--------------month="+selectItem+"------------------");
			// Spinner items are month numbers as strings; a non-numeric item would throw here.
			fillDate(Integer.parseInt(selectItem));
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}

	};

	// for while first run
	private void firstUpdate() {
		showInitinalDialog();
		Calendar start = checkSemesterStartDay();
		System.out.println("start day=" + start.getTime().toString());
		// Fetches from the semester's first day forward, one day per round trip.
		updateMessage(start);
	}

	// for handle update message
	private void updateMessage() {
		// The latest stored day is requested again, so a day saved with NEED_UPDATE parts gets
		// another try. With no stored row this falls back to a full first update.
		InfoReader reader = InfoReader.getInstance();
		TpsMessageInfo info = reader.getLastestTpsMessageInfo(getContentResolver());
		if (info != null) {
			// Shows the stored rows for the current month before any new replies arrive.
			fillDate();
			Calendar start = Calendar.getInstance();
			start.set(Calendar.YEAR, info.year);
			start.set(Calendar.MONTH, info.month - 1);
			start.set(Calendar.DAY_OF_MONTH, info.day);
			updateMessage(start);
		} else {
			firstUpdate();
		}
	}

	private void updateMessage(Calendar day) {
		updating = true;
		connectServier = true;
		Calendar nowcalen = Calendar.getInstance();
		// Stops when the day is not before now or falls on today's date. Example: now is 15 March
		// 10:00; a day of 14 March is fetched, while 15 March at 08:00 compares as earlier but
		// matches today's date, so the chain ends and the loading dialog closes.
		if (nowcalen.compareTo(day) != 1
				|| (day.get(Calendar.YEAR) == nowcalen.get(Calendar.YEAR) && day
						.get(Calendar.DAY_OF_YEAR) == nowcalen.get(Calendar.DAY_OF_YEAR))) {
			if (mProgress != null) mProgress.dismiss();
			updating = false;
			return;
		}
		UpdateThread mThread = new UpdateThread();
		mThread.setDay(day);
		mThread.start();
	}

	// for first login check
	private Calendar checkSemesterStartDay() {
		Calendar calen = Calendar.getInstance();
		if (calen.get(Calendar.MONTH) + 1 >= ConstantTable.NEXT_SEMESTER_START_MONTH
				&& calen.get(Calendar.MONTH) + 1 <= ConstantTable.NEXT_SEMESTER_END_MONTH) {
			calen.set(Calendar.MONTH, ConstantTable.NEXT_SEMESTER_START_MONTH - 1);
		} else {
			if (calen.get(Calendar.MONTH) + 1 <= ConstantTable.LAST_SEMESTER_END_MONTH) {
				calen.add(Calendar.YEAR, -1);
			}
			calen.set(Calendar.MONTH, ConstantTable.LAST_SEMESTER_START_MONTH - 1);

		}
		calen.set(Calendar.DAY_OF_MONTH, 1);
		return calen;
	}

	private class WiWorkMsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int requestType = msg.what;
			ErrorInfo mError = null;
			String info = msg.getData().getString(
					ConstantTable.HANDLER_RETURN_KEY);
			// After onDestroy, replies would start new days and show popups on a closed screen.
			if (destroyed) {
				return;
			}
			// avoid don't close dialog
			if ((info == null || tpsMessageInfo == null)
					&& requestType != 2
					&& requestType != 1
					&& requestType != 0) {
				return;
			}
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
				// For these types msg.obj carries the text and the type doubles as the icon
				// choice.
				popupDialog(requestType, (String) msg.obj, true, null);
				// A popup is no reply for the day: the fetch ends here, and onResume may start it
				// again.
				updating = false;
				return;
			case ConstantTable.HANDLER_RETURN_SPECIFIC_DAY_TEACHER_MESSAGE_LIST:
				// Each non-blank parsed title is added as a teacher message. "Not found" counts as
				// success with no message, and any other error leaves the part as NEED_UPDATE.
				mError = checkError(info);
				if (mError == null) {
					List<MessageInfo> list = (List<MessageInfo>) mAssigner
							.parsingXML(getBaseContext(),
									info, tpsMessageInfo);
					for (MessageInfo mMessageInfo : list) {
						if (mMessageInfo.title.toString().trim().length() > 0) {
							tpsMessageInfo.settMessage(mMessageInfo.title
									.toString());
						}
					}

					tpsMessageInfo.tMessageUpdated = TpsMessageTableColumns.UPDATE_SUCCESS;
				} else if (mError.code == ConstantTable.ERROR_CODE_TEACHER_MSG_NOT_FOUND) {
					tpsMessageInfo.tMessageUpdated = TpsMessageTableColumns.UPDATE_SUCCESS;
				} else {
					tpsMessageInfo.tMessageUpdated = TpsMessageTableColumns.NEED_UPDATE;
				}
				break;
			case ConstantTable.HANDLER_RETURN_PARENT_SIGNATURE:
				LogMsg.logDebug("HANDLER_RETURN_PARENT_SIGNATURE");
				LogMsg.logDebug("info - " + info);
				mError = checkError(info);
				LogMsg.logDebug("error = " + mError);
				if (mError == null) {
					// The parse result is not read here; a non-error reply alone marks
					// HAS_SIGNATURE.
					mAssigner.parsingXML(getApplicationContext(), info,
							tpsMessageInfo);
					tpsMessageInfo.setParentSignuate(TpsMessageTableColumns.HAS_SIGNATURE);
					tpsMessageInfo.pSignuateUpdate = TpsMessageTableColumns.UPDATE_SUCCESS;
				} else if (mError.code == ConstantTable.ERROR_CODE_PARENT_SIGNATURE_NOT_FOUND) {
					tpsMessageInfo.setParentSignuate(TpsMessageTableColumns.NO_SIGNATURE);
					tpsMessageInfo.pSignuateUpdate = TpsMessageTableColumns.UPDATE_SUCCESS;
				} else {
					tpsMessageInfo.pSignuateUpdate = TpsMessageTableColumns.NEED_UPDATE;
				}
				break;
			case ConstantTable.HANDLER_RETURN_STUDENT_MESSAGE:
				LogMsg.logDebug("HANDLER_RETURN_STUDENT_MESSAGE");
				LogMsg.logDebug("info - " + info);
				mError = checkError(info);
				if (mError == null) {
					List<MessageInfo> list = (List<MessageInfo>) mAssigner
							.parsingXML(getBaseContext(), info,
									tpsMessageInfo);
					for (MessageInfo mMessageInfo : list) {
						if (mMessageInfo.title.toString().trim().length() > 0) {
							tpsMessageInfo.setsMessage(mMessageInfo.title
									.toString());
						}
					}
					tpsMessageInfo.sMessageUpdated = TpsMessageTableColumns.UPDATE_SUCCESS;
				} else if (mError.code == ConstantTable.ERROR_CODE_STUDENT_MSG_NOT_FOUND) {
					tpsMessageInfo.sMessageUpdated = TpsMessageTableColumns.UPDATE_SUCCESS;
				} else {
					tpsMessageInfo.sMessageUpdated = TpsMessageTableColumns.NEED_UPDATE;
				}
				break;
			case ConstantTable.HANDLER_RETURN_PARENT_MESSAGE:
				LogMsg.logDebug("HANDLER_RETURN_PARENT_MESSAGE");
				LogMsg.logDebug("info - " + info);
				mError = checkError(info);
				if (mError == null) {
					List<MessageInfo> list = (List<MessageInfo>) mAssigner
							.parsingXML(getBaseContext(), info,
									tpsMessageInfo);
					for (MessageInfo mMessageInfo : list) {
						if (mMessageInfo.title.toString().trim().length() > 0) {
							tpsMessageInfo.setpMessage(mMessageInfo.title
									.toString());
						}
					}
					tpsMessageInfo.pMessageUpdated = TpsMessageTableColumns.UPDATE_SUCCESS;
				} else if (mError.code == ConstantTable.ERROR_CODE_PARENT_MSG_NOT_FOUND) {
					tpsMessageInfo.pMessageUpdated = TpsMessageTableColumns.UPDATE_SUCCESS;
				} else {
					tpsMessageInfo.pMessageUpdated = TpsMessageTableColumns.NEED_UPDATE;
				}
				break;
			}
			// While any of the four parts is still NOT_YET_UPDATE the day is incomplete; wait
			// for the remaining replies before storing or advancing.
			if (tpsMessageInfo.tMessageUpdated == TpsMessageTableColumns.NOT_YET_UPDATE
					|| tpsMessageInfo.sMessageUpdated == TpsMessageTableColumns.NOT_YET_UPDATE
					|| tpsMessageInfo.pMessageUpdated == TpsMessageTableColumns.NOT_YET_UPDATE
					|| tpsMessageInfo.pSignuateUpdate == TpsMessageTableColumns.NOT_YET_UPDATE) {
				return;
			}
			// All four parts must succeed for the day to be complete; the list for that month is
			// then redrawn.
			if (tpsMessageInfo.tMessageUpdated == TpsMessageTableColumns.UPDATE_SUCCESS
					&& tpsMessageInfo.sMessageUpdated == TpsMessageTableColumns.UPDATE_SUCCESS
					&& tpsMessageInfo.pMessageUpdated == TpsMessageTableColumns.UPDATE_SUCCESS
					&& tpsMessageInfo.pSignuateUpdate == TpsMessageTableColumns.UPDATE_SUCCESS) {
				tpsMessageInfo.updateStatus = TpsMessageTableColumns.UPDATE_SUCCESS;
				fillDate(tpsMessageInfo.month);
			} else {
				// A day with any failed part is still stored below, marked NEED_UPDATE.
				tpsMessageInfo.updateStatus = TpsMessageTableColumns.NEED_UPDATE;
				if (mError != null) {
					// Only this code stops the day-by-day chain; the Error type matches no icon
					// case, so the popup shows none.
					if (mError.code == ConstantTable.ERROR_CODE_CAN_NOT_CONNECT_SERVER) {
						popupDialog(ConstantTable.ERROR, mError.description, true, null);
						connectServier = false;
					}
				}
			}

			// The rebuilt date takes now's time of day, so the comparison below turns on the date
			// alone.
			Calendar nowcalen = Calendar.getInstance();
			Calendar dclendar = Calendar.getInstance();
			dclendar.set(Calendar.YEAR, tpsMessageInfo.year);
			dclendar.set(Calendar.MONTH, tpsMessageInfo.month - 1);
			dclendar.set(Calendar.DAY_OF_MONTH, tpsMessageInfo.day);
			// only store days before today
			if (nowcalen.compareTo(dclendar) == 1
					&& (dclendar.get(Calendar.YEAR) != nowcalen.get(Calendar.YEAR) || dclendar
							.get(Calendar.DAY_OF_YEAR) != nowcalen.get(Calendar.DAY_OF_YEAR))) {
				// A newly stored day may add a month, so the spinner is rebuilt afterwards.
				InfoWritter.getInstance().insertInfo(getApplicationContext(),
						tpsMessageInfo, false);

				selectMonthCountChanged();
			}

			if (connectServier) {
				// Advances one day; updateMessage(Calendar) ends the chain once this reaches
				// today.
				dclendar.add(Calendar.DAY_OF_MONTH, 1);
				updateMessage(dclendar);
			} else {
				// After the can't-connect error, the chain ends with the list showing the last
				// fetched month.
				fillDate(tpsMessageInfo.month);
				updating = false;
			}
		}
	}

	/**
	 * Runs off the main thread so the wait for the binding does not block the UI. It replaces the
	 * shared tpsMessageInfo with a fresh day whose four parts the handler then fills in.
	 */
	private class UpdateThread extends Thread {
		Calendar day;

		public void setDay(Calendar day) {
			this.day = day;
		}

		@Override
		public void run() {
			int count = 0;
			tpsMessageInfo = new TpsMessageInfo();
			tpsMessageInfo.year = day.get(Calendar.YEAR);
			tpsMessageInfo.month = day.get(Calendar.MONTH) + 1;
			tpsMessageInfo.day = day.get(Calendar.DAY_OF_MONTH);
			// check wiworks can bind or nor
			while (true) {
				if (updateUtil.isBindServices()) {
					updateUtil.getMessage(tpsMessageInfo);
					break;
				} else {
					try {
						Thread.sleep(ConstantTable.RETRY_INTERVAL_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (count++ > ConstantTable.RETRY_COUNT_LIMIT) {
					// 限次重試次數
					LogMsg.logError("Can't bind wiworks services");
					// what = 0 makes the handler show a caution popup and clear updating, so
					// onResume can retry later.
					Message sMsg = new Message();
					sMsg.what = 0;
					sMsg.obj = getString(R.string.error_message);
					try {
						mWiWorksMsger.send(sMsg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}

	}
	
	/**
	 * Returns the first error found in a reply, or null when the reply is not an error; callers
	 * treat null as success.
	 */
	private ErrorInfo checkError(String info){
		ErrorInfo mError =null;
		ArrayList<ErrorInfo> errorList = mAssigner.checkIsError(
				getApplicationContext(), info);
		if (errorList != null && errorList.size() > 0) {
			mError = errorList.get(0);
		}
		return mError;
	}

	@Override
	protected void onDestroy() {
		// Set before updateUtil.finish so any reply arriving afterwards is dropped by the handler.
		destroyed = true;
		updateUtil.finish();
		super.onDestroy();
	}

	/**
	 * Rebuilds the month spinner, then shows the current month's rows.
	 */
	private void fillDate() {
		selectMonthCountChanged();
		Calendar nowcalen = Calendar.getInstance();
		fillDate(nowcalen.get(Calendar.MONTH) + 1);
	}

	/**
	 * Shows the latest stored date as the update date, then always builds a fresh adapter for the
	 * given month's stored rows.
	 */
	private void fillDate(int month) {
		InfoReader reader = InfoReader.getInstance();
		TpsMessageInfo info = reader
				.getLastestTpsMessageInfo(getContentResolver());
		if (info != null) {
			updateDate.setText(DateUtility.getDateString(info.year, info.month,
					info.day));
		}

		// The old adapter is emptied only when the month changes; on the first call oldMonth stays
		// -1 because no adapter exists yet.
		if (adapter != null && oldMonth != month) {
			oldMonth = month;
			adapter.removeAllDate();
		}
		List<TpsMessageInfo> list = reader.getMessageInfoToShowWithMonth(
				getContentResolver(), month);
		adapter = new TpsMessageAdapter(getApplicationContext(), list);
		messageList.setAdapter(adapter);
	}

	/**
	 * Rebuilds the spinner from the months that have stored rows.
	 */
	private void selectMonthCountChanged() {
		InfoReader reader = InfoReader.getInstance();
		String[] months = reader.getTpsMessageMonth(getContentResolver());
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, months);
		if (selectMonth.getAdapter() != null
				&& adapter.getCount() != selectMonth.getAdapter().getCount()) {
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectMonth.setAdapter(adapter);
			// When the month count changes and a position was chosen, the selection is mirrored
			// from the other end. Example: 3 months and position 0 give selection 2.
			if (selectMonthPosition != -1) {
				selectMonth.setSelection(adapter.getCount()
						- selectMonthPosition - 1);
			}
		}else{
			// Also taken on the first call, when the spinner has no adapter yet, or when the count
			// is unchanged.
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectMonth.setAdapter(adapter);
		}

	}

	private View.OnClickListener finishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Skips starting a second chain while one is still running, as after onCreate, and any
		// chain without a student: mProgress is created only when WiHome has one.
		if(!updating && mProgress != null){
			updateMessage();
		}
		
	}
}
