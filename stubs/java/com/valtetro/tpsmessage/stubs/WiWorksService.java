package com.valtetro.tpsmessage.stubs;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.valtetro.tpsmessage.utility.ConstantTable;
import com.valtetro.tpsmessage.utility.DateUtility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for WiWorks, another app: the bound service for "RequestInfoService". Over a Messenger,
 * what 1 registers replyTo and 2 unregisters it; a request (31 parent signature, 17 teacher, 33
 * parent, 35 student message, the day under "date") is answered to the registered messenger with
 * what = request + 100 and the reply document under "wiworkRequestInfoService". It answers from the
 * messages and signed days that it is given, with the "not found" error where it has none, and
 * with error 101 for every request while the school's server is unreachable.
 */
public class WiWorksService extends Service {
	private static final int[] REQUESTS = {
			ConstantTable.HANDLER_GET_SPECIFIC_DAY_TEACHER_MESSAGE_LIST,
			ConstantTable.HANDLER_GET_PARENT_MESSAGE, ConstantTable.HANDLER_GET_STUDENT_MESSAGE };
	private static final String[] KINDS = { "teacher", "parent", "student" };
	private static final String[] TYPES = { ConstantTable.MSG_TEACHER_MSG,
			ConstantTable.MSG_PARENT_MSG, ConstantTable.MSG_STUDENT_MSG };
	private static final int[] NOT_FOUND = { ConstantTable.ERROR_CODE_TEACHER_MSG_NOT_FOUND,
			ConstantTable.ERROR_CODE_PARENT_MSG_NOT_FOUND,
			ConstantTable.ERROR_CODE_STUDENT_MSG_NOT_FOUND };

	private final Map<String, String> messages = new HashMap<String, String>();
	private final Set<String> signedDays = new HashSet<String>();
	public boolean serverReachable = true;
	/** The registered reply messenger, or null. */
	public Messenger client;

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				client = msg.replyTo;
			} else if (msg.what == 2) {
				if (msg.replyTo != null && msg.replyTo.equals(client)) {
					client = null;
				}
			} else if (client != null) {
				Message reply = Message.obtain(null, msg.what + 100);
				Bundle data = new Bundle();
				data.putString(ConstantTable.HANDLER_RETURN_KEY,
						answer(msg.what, msg.getData().getString("date")));
				reply.setData(data);
				try {
					client.send(reply);
				} catch (RemoteException e) {
					client = null;
				}
			}
		}
	});

	/** Kind is teacher, parent or student; the day is yyyy-MM-dd. */
	public void putMessage(String day, String kind, String text) {
		messages.put(kind + " " + day, text);
	}

	public void sign(String day) {
		signedDays.add(day);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	private String answer(int request, String day) {
		if (!serverReachable) {
			return error(ConstantTable.ERROR_CODE_CAN_NOT_CONNECT_SERVER,
					"Cannot connect to the school's server.");
		}
		if (request == ConstantTable.HANDLER_GET_PARENT_SIGNATURE) {
			return signedDays.contains(day) ? document(ConstantTable.MSG_PARENT_SIGNATURE,
					"<parentSig bookDay=\"" + day + "\" date=\"" + day + "\"/>")
					: error(ConstantTable.ERROR_CODE_PARENT_SIGNATURE_NOT_FOUND, "No signature.");
		}
		for (int i = 0; i < REQUESTS.length; i++) {
			if (REQUESTS[i] == request) {
				String text = messages.get(KINDS[i] + " " + day);
				if (text == null) {
					return error(NOT_FOUND[i], "No " + KINDS[i] + " message.");
				}
				String element = KINDS[i] + "Msg";
				// The text is escaped twice: once for XML, once more for the app's own decoding.
				return document(TYPES[i], "<" + element + " bookDay=\"" + day + "\" date=\"" + day
						+ "\">" + escape(escape(text)) + "</" + element + ">");
			}
		}
		return error(-1, "Unknown request " + request + ".");
	}

	private static String error(int code, String description) {
		return document(ConstantTable.MSG_ERROR, "<error><code>" + code + "</code><description>"
				+ escape(escape(description)) + "</description></error>");
	}

	private static String document(String msgType, String body) {
		return "<info version=\"1.0\"><header><type>response</type><msgType>" + msgType
				+ "</msgType><date>" + DateUtility.getCurrentDate(DateUtility.DATE_STRING_LONG)
				+ "</date><msgVersion>1.0</msgVersion></header><body>" + body + "</body></info>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
