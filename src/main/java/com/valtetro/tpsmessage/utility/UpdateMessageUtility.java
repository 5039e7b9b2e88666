/*
 * Asks a bound service, reached through the 'RequestInfoService' intent action, for one day's
 * teacher message, parent signature, parent message and student message. The constructor starts
 * binding; when the connection arrives, the binder is wrapped in a Messenger and a code 1 message
 * carrying the caller's reply messenger is sent, after which bindServices is set. Each request
 * method puts the date in a Bundle and sends it with a HANDLER_GET code from ConstantTable through
 * sendWiWorksMessage. finish, or a dropped connection, sends code 2 with the same reply messenger
 * before the link is given up.
 */
package com.valtetro.tpsmessage.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.valtetro.tpsmessage.info.TpsMessageInfo;

/**
 * This class contacts the WiWorks service to update the teacher message,
 * parent signature, parent message and student message.
 */

public class UpdateMessageUtility {

	private Context context;
	/**
	 * Null until onServiceConnected and again after a disconnect; sendWiWorksMessage uses it as
	 * the bound test.
	 */
	private Messenger mService = null;
	/**
	 * Supplied by the caller; sent as replyTo in the code 1 and code 2 messages, and given a what
	 * 0 message when a request is made while unbound.
	 */
	Messenger mWiWorksMsger = null;
	/**
	 * Set only after the code 1 message was sent without error, and cleared only on disconnect.
	 */
	private boolean bindServices = false;
    
	

	public boolean isBindServices() {
		return bindServices;
	}

	public void setBindServices(boolean bindServices) {
		this.bindServices = bindServices;
	}

	public UpdateMessageUtility(Context context, Messenger mWiWorksMsger) {
		this.context = context;
		this.mWiWorksMsger = mWiWorksMsger;
		// Binding is asynchronous, so requests made before onServiceConnected take the unbound
		// path in sendWiWorksMessage.
		context.bindService(new Intent("RequestInfoService"), sConnection,
				Context.BIND_AUTO_CREATE);
	}

	public synchronized void getParentSignature(String date) {
		try {
			Message msg = Message.obtain(null,ConstantTable.HANDLER_GET_PARENT_SIGNATURE);
			Bundle bundle = new Bundle();
			bundle.putString("date", date);
			// The same date goes under both keys.
			bundle.putString("bookDay", date);
			msg.setData(bundle);
			sendWiWorksMessage(msg);
		} catch (RemoteException e) {
			// Failures are only logged; the caller gets no reply for this request.
			LogMsg.logError("Get Parent Signature Error!", e);
		}
	}

	public synchronized void getTeacherMessage(String date) {
		try {
			Message msg = Message.obtain(null,ConstantTable.HANDLER_GET_SPECIFIC_DAY_TEACHER_MESSAGE_LIST);
			Bundle bundle = new Bundle();
			bundle.putString("date", date);
			bundle.putString("bookDay", date);
			msg.setData(bundle);
			sendWiWorksMessage(msg);
		} catch (RemoteException e) {
			LogMsg.logError("Get Teacher Message Error!", e);
		}
	}
	
	public synchronized void getParentMessage(String date) {
		try {
			Message msg = Message.obtain(null,ConstantTable.HANDLER_GET_PARENT_MESSAGE);
			Bundle bundle = new Bundle();
			bundle.putString("date", date);
			bundle.putString("bookDay", date);
			msg.setData(bundle);
			sendWiWorksMessage(msg);
		} catch (RemoteException e) {
			LogMsg.logError("Get Parent Message Error!", e);
		}
	}
	
	public synchronized void getStudentMessage(String date) {
		try {
			Message msg = Message.obtain(null,ConstantTable.HANDLER_GET_STUDENT_MESSAGE);
			Bundle bundle = new Bundle();
			bundle.putString("date", date);
			bundle.putString("bookDay", date);
			msg.setData(bundle);
			sendWiWorksMessage(msg);
		} catch (RemoteException e) {
			LogMsg.logError("Get Student Message Error!", e);
		}
	}
	
	

	// sends to the bound service, or an empty message to the caller when not bound
	private void sendWiWorksMessage(Message msg) throws RemoteException {
		if (mService != null) {
			mService.send(msg);
		} else {
			Message msg2 = new Message();
			msg2.what = 0;
			mWiWorksMsger.send(msg2);
		}
	}
	
	public void removeMessage() {
		
		// Code 2 with the reply messenger is sent from onServiceDisconnected and finish(). It must
		// run before mService is cleared, because it sends through mService.
		Message msg = Message.obtain(null, 2);
		msg.replyTo = mWiWorksMsger;
		try {
			mService.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private ServiceConnection sConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			LogMsg.logDebug("TPSMessage -> ServiceConnection -> onServiceConnected");
			mService = new Messenger(service);
			Message msg;
			try {
				msg = Message.obtain(null,1);
				msg.replyTo = mWiWorksMsger;
				mService.send(msg);
				// Left false when the send fails, so finish then skips removeMessage.
				bindServices = true;
			} catch (RemoteException e) {
				LogMsg.logError("Connect to WiWork Service error!",
						e);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			LogMsg.logDebug("TPSMessage -> ServiceConnection -> onServiceDisconnected");
			removeMessage();
			mService = null;
			bindServices = false;
		}
	};

	public void finish() {
		// unbindService does not call onServiceDisconnected, so mService and bindServices keep
		// their values after this. The reply messenger is unregistered first.
		if (bindServices) {
			removeMessage();
		}
		context.unbindService(sConnection);
	}
	
	public void getMessage(TpsMessageInfo info) {
		// For year 2012, month 4, day 6 this is '2012-04-06'; the four requests below then go out
		// in this order, each call taking this object's lock in turn.
		String day = DateUtility.getDateString(info.year, info.month, info.day);
		System.out.println("Update day=" + day);
		getParentSignature(day);
		getParentMessage(day);
		getStudentMessage(day);
		getTeacherMessage(day);
	}
}
