/*
 * Parses a message document in two passes. BasicXMLHandler first reads the header of the whole
 * string. The text from the first <body> to the end of the first </body> is then cut out and
 * parsed again with a handler chosen by message type. Any exception in either pass, including a
 * missing body, is logged and replaced by a synthetic error document, so callers get an XMLInfo
 * back instead of an exception.
 */
package com.valtetro.tpsmessage.parser;

import android.content.Context;
import android.util.Xml;

import com.valtetro.tpsmessage.R;
import com.valtetro.tpsmessage.info.ErrorInfo;
import com.valtetro.tpsmessage.info.XMLInfo;
import com.valtetro.tpsmessage.utility.ConstantTable;
import com.valtetro.tpsmessage.utility.DateUtility;
import com.valtetro.tpsmessage.utility.LogMsg;

import java.util.ArrayList;

import org.xml.sax.helpers.DefaultHandler;

public class XMLHandler {
	
	private final String 
		BODY_START_TAG = "<body>",
		BODY_END_TAG = "</body>";
	
	private float docVersion = 0.0f;
	private String hType;
	
	private String hMsgType;
	private int msgTypeId;

	private String hDate, hMsgVersion;
	
	public XMLInfo parsingXML(Context context, String xml) {
		XMLInfo rv = null;

		try {
			BasicXMLHandler basicHandler = new BasicXMLHandler();
			Xml.parse(xml, basicHandler);
			rv = basicHandler.getBasicXMLInfo();
			
			final int msgType = rv.msgTypeId;
			
			// Without <body>, startIndex is -1 and substring throws, which ends in the error
			// result; the tag must appear exactly as <body>, without attributes.
			int startIndex = xml.indexOf(BODY_START_TAG);
			int endIndex = xml.indexOf(BODY_END_TAG)
					+ BODY_END_TAG.length();
			final String bodyXML = xml.substring(startIndex, endIndex);
			

			rv.bodyItems = parsingBody(msgType, bodyXML);
		} catch (Exception e) {
			LogMsg.logError("Error for parsing XML - ");
			LogMsg.logError(xml);
			LogMsg.logError("Execption information - ", e);
			rv = parsingError(context, e);
		}
		return rv;
	}
	
	public XMLInfo parsingXML(Context context, String xml, int type) {
		XMLInfo rv = null;

		try {
			BasicXMLHandler basicHandler = new BasicXMLHandler();
			Xml.parse(xml, basicHandler);
			rv = basicHandler.getBasicXMLInfo();
			
			// UNKNOWN means the id found in the header is used; any other value overrides it, for
			// example ERROR forces the body to be read as error entries.
			final int msgType = (type == ConstantTable.UNKNOWN)? rv.msgTypeId : type;
			
			int startIndex = xml.indexOf(BODY_START_TAG);
			int endIndex = xml.indexOf(BODY_END_TAG)
					+ BODY_END_TAG.length();
			final String bodyXML = xml.substring(startIndex, endIndex);
			

			rv.bodyItems = parsingBody(msgType, bodyXML);
		} catch (Exception e) {
			LogMsg.logError("Error for parsing XML - ");
			LogMsg.logError(xml);
			LogMsg.logError("Execption information - ", e);
			rv = parsingError(context, e);
		}
		return rv;
	}
	
	/**
	 * Builds one ErrorInfo with code and source -1 and a localized description, dated now and
	 * typed ERROR, so parse failures reach callers through the same path as an error document.
	 */
	private XMLInfo parsingError(Context context, Exception e) {
		XMLInfo rv = new XMLInfo();
		rv.docDate = DateUtility.getCurrentDate(DateUtility.DATE_STRING_LONG);
		rv.msgType = ConstantTable.MSG_ERROR;
		rv.msgTypeId = ConstantTable.ERROR;
		
		final ArrayList<ErrorInfo> errors = new ArrayList<ErrorInfo>();
		
		final ErrorInfo error = new ErrorInfo();
		error.code = -1;
		error.description = context.getString(R.string.xml_parsing_error);
		error.source = -1;
		errors.add(error);
		rv.bodyItems = errors;
		
		return rv;
	}
	
	private ArrayList<?> parsingBody(int msgTypeId, final String bodyXML)
			throws Exception {
		DefaultHandler handler = null;

		switch (msgTypeId) {
		case ConstantTable.TEACHER_MSG:
		case ConstantTable.PARENT_MSG:
		case ConstantTable.STUDENT_MSG:
			handler = new MessageHandler();
			break;
		case ConstantTable.ERROR:
			handler = new ErrorHandler();
			break;
		}

		// Ids with no handler here, such as PARENT_SIGNATURE, give null bodyItems rather than an
		// empty list.
		if (handler == null)
			return null;
		else {
			Xml.parse(bodyXML, handler);
			return ((IHandler) handler).getList();
		}
	}
}
