/*
 * Parses an XML reply with one shared handler and hands back its body list typed by message type,
 * or null when parsing yields nothing or the type is not handled.
 */
package com.valtetro.tpsmessage.utility;

import android.content.Context;

import com.valtetro.tpsmessage.info.ErrorInfo;
import com.valtetro.tpsmessage.info.MessageInfo;
import com.valtetro.tpsmessage.info.TpsMessageInfo;
import com.valtetro.tpsmessage.info.XMLInfo;
import com.valtetro.tpsmessage.parser.XMLHandler;

import java.util.ArrayList;

public class XMLAssigner {

	/**
	 * Both methods use this handler and are synchronized on this instance, so their calls to it do
	 * not overlap.
	 */
	private XMLHandler mXmlHandler = null;

	public XMLAssigner() {
		mXmlHandler = new XMLHandler();
	}

	/**
	 * Returns the body list only for the error type; any other type, or a failed parse, gives
	 * null.
	 */
	public synchronized ArrayList<ErrorInfo> checkIsError(Context context,
			String xmlString) {

		XMLInfo info = mXmlHandler.parsingXML(context, xmlString);

		if (info == null) {

			return null;
		}

		switch (info.msgTypeId) {

		// Message type 12 carries a list of error items
		case ConstantTable.ERROR:

			@SuppressWarnings("unchecked")
			ArrayList<ErrorInfo> errors = (ArrayList<ErrorInfo>) info.bodyItems;
			return errors;

		}

		return null;

	}

	public synchronized ArrayList<?> parsingXML(Context context,
			String xmlString, TpsMessageInfo tpsMsgInfo) {

		XMLInfo info = mXmlHandler.parsingXML(context, xmlString);

		if (info == null) {

			return null;
		}

		// Exceptions here, such as a null body list or an element that is not a MessageInfo, are
		// logged and end in null.
		try {

			switch (info.msgTypeId) {

			case ConstantTable.TEACHER_MSG:
			case ConstantTable.PARENT_MSG:
			case ConstantTable.STUDENT_MSG:
				LogMsg.logDebug("parsing message");
				@SuppressWarnings("unchecked")
				ArrayList<MessageInfo> msgInfoArray = (ArrayList<MessageInfo>) info.bodyItems;
				LogMsg.logDebug("info.bodyItem=" + info.bodyItems);

				for (MessageInfo msg : msgInfoArray) {
					LogMsg.logDebug("msg title = " + msg.title);
				}
				return msgInfoArray;

			case ConstantTable.PARENT_SIGNATURE:

				@SuppressWarnings("unchecked")
				ArrayList<String> PSig = (ArrayList<String>) info.bodyItems;
				return PSig;

			}

		} catch (Exception e) {

			LogMsg.logError("Parsing XML error!", e);
		}

		return null;
	}

}
