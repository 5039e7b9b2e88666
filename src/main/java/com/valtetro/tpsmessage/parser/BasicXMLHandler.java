/*
 * SAX handler for the envelope of a message document. It reads the version attribute of info and
 * the text of the type, msgType, date and msgVersion elements into an XMLInfo, and maps msgType to
 * a numeric id. Boolean flags mark which element is open, so characters keeps only that element's
 * text in a shared buffer; each endElement then decodes the text, stores it and clears the buffer.
 * The result object is created in startDocument, so getBasicXMLInfo returns null until a parse has
 * started.
 */
package com.valtetro.tpsmessage.parser;

import com.valtetro.tpsmessage.info.XMLInfo;
import com.valtetro.tpsmessage.utility.ConstantTable;
import com.valtetro.tpsmessage.utility.LogMsg;
import com.valtetro.tpsmessage.utility.Utility;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BasicXMLHandler extends DefaultHandler {

	private final String 
		TAG_INFO = "info", 
			TAG_HEADER = "header",
				TAG_H_TYPE="type", TAG_H_MSG_TYPE = "msgType", TAG_H_DATE = "date", TAG_H_MSG_VERSION = "msgVersion",
			TAG_BODY = "body",
		ATTR_VERSION = "version";
	
	private boolean	in_info, 
		in_header, in_h_type, in_h_msgType, in_h_date, in_h_msgVersion, 
		in_body;
	
	private String hMsgType;
	
	private StringBuffer buf;
	private XMLInfo xmlInfo;

	public XMLInfo getBasicXMLInfo() {
		return xmlInfo;
	}
	
	public BasicXMLHandler() {
		in_info = false;
		
		in_header = false;
		in_h_type = false;
		in_h_msgType = false;
		in_h_date = false;
		in_h_msgVersion = false;
		
		in_body = false;
		
		buf = new StringBuffer();
	}

	@Override
	public void startDocument() {
		xmlInfo = new XMLInfo();
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals(TAG_INFO)) {
			
			try {
				// A version string that is not a float is only logged, which leaves docVersion at
				// 0 and lets parsing continue.
				xmlInfo.docVersion = Float.parseFloat(atts.getValue(ATTR_VERSION));
			} catch (NumberFormatException nfe) {
				LogMsg.logError("Version format error.", nfe);
			}
			
			in_info = true;
		}
		else if (localName.equals(TAG_HEADER)) in_header = true;
			else if(localName.equals(TAG_H_TYPE)) in_h_type = true;
			else if(localName.equals(TAG_H_MSG_TYPE)) in_h_msgType = true;
			else if(localName.equals(TAG_H_DATE)) in_h_date = true;
			else if(localName.equals(TAG_H_MSG_VERSION)) in_h_msgVersion = true;
	}
	
	@Override
	public void endElement(String nqmespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals(TAG_INFO)) in_info = false;
		else if (localName.equals(TAG_HEADER)) in_header = false;
			else if(localName.equals(TAG_H_TYPE)) {
				// The buffer must be cleared after each element, or the next header value would
				// carry this text in front of it.
				xmlInfo.protocolType = Utility.decodeXMLSpecialCharacters(buf.toString().trim());
				buf.setLength(0);
				in_h_type = false;
			} else if(localName.equals(TAG_H_MSG_TYPE)) {
				hMsgType = Utility.decodeXMLSpecialCharacters(buf.toString().trim());
				xmlInfo.msgType = hMsgType;
				buf.setLength(0);
				in_h_msgType = false;
				
				// Called after hMsgType is set, because the lookup reads that field.
				findMsgTypeId();
			} else if(localName.equals(TAG_H_DATE)) {
				xmlInfo.docDate = Utility.decodeXMLSpecialCharacters(buf.toString().trim());
				buf.setLength(0);
				in_h_date = false;
			} else if(localName.equals(TAG_H_MSG_VERSION)) {
				xmlInfo.msgVersion = Utility.decodeXMLSpecialCharacters(buf.toString().trim());
				buf.setLength(0);
				in_h_msgVersion = false;
			}
	}
	
	/**
	 * Compares the header text with the ConstantTable names; text matching none of them leaves
	 * msgTypeId at 0, the int default of the XMLInfo made in startDocument.
	 */
	private void findMsgTypeId() {
		System.out.println("hMsgType="+hMsgType);
		if (hMsgType.equals(ConstantTable.MSG_TEACHER_MSG))
			xmlInfo.msgTypeId = ConstantTable.TEACHER_MSG;
		else if (hMsgType.equals(ConstantTable.MSG_PARENT_MSG))
			xmlInfo.msgTypeId = ConstantTable.PARENT_MSG;
		else if (hMsgType.equals(ConstantTable.MSG_ERROR))
			xmlInfo.msgTypeId = ConstantTable.ERROR;		
		else if (hMsgType.equals(ConstantTable.MSG_PARENT_SIGNATURE))
			xmlInfo.msgTypeId = ConstantTable.PARENT_SIGNATURE;
		else if (hMsgType.equals(ConstantTable.MSG_STUDENT_MSG))
			xmlInfo.msgTypeId = ConstantTable.STUDENT_MSG;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// Only text inside an open header child, or text arriving while in_body is set, reaches
		// the buffer, so whitespace between elements is kept out of the header values.
		if (in_h_type || in_h_msgType || in_h_date || in_h_msgVersion)
			buf.append(ch, start, length);
		else if(in_body)
			buf.append(ch, start, length);
	}
}
