/*
 * SAX handler that turns each teacherMsg, parentMsg or studentMsg element into a MessageInfo whose
 * title is the element's decoded text. The start tag records the bookDay and date attributes and
 * the commenter type in fields. The matching end tag copies them into a new MessageInfo, appends
 * it to the list and clears the buffer. The list is rebuilt in startDocument for each parse.
 */
package com.valtetro.tpsmessage.parser;

import com.valtetro.tpsmessage.info.MessageInfo;
import com.valtetro.tpsmessage.utility.ConstantTable;
import com.valtetro.tpsmessage.utility.Utility;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MessageHandler extends DefaultHandler implements IHandler {

	private final String 
		TAG_TEACHER_MSG = "teacherMsg",
		TAG_PARENT_MSG = "parentMsg",
		TAG_STUDENT_MSG = "studentMsg";
	
	private final String 
		ATTR_BOOK_DAY = "bookDay",
		ATTR_DATE = "date";
	
	private boolean in_teacherMsg, in_parentMsg, in_studentMsg;
	
	private String bookDay, commentDate;
	private int commenterType;
	
	private StringBuffer buf;
	ArrayList<MessageInfo> msgList;

	@Override
	public ArrayList<MessageInfo> getList() {
		return msgList;
	}
	
	public MessageHandler() {
		in_teacherMsg = false;
		in_parentMsg = false;
		in_studentMsg = false;
		
		buf = new StringBuffer();
	}

	@Override
	public void startDocument() {
		msgList = new ArrayList<MessageInfo>();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals(TAG_TEACHER_MSG)) {
			
			in_teacherMsg = true;
			// Attribute values are trimmed directly, so a message element missing bookDay or date
			// throws NullPointerException, which XMLHandler turns into its error result.
			bookDay = atts.getValue(ATTR_BOOK_DAY).trim();
			commentDate = atts.getValue(ATTR_DATE).trim();
			commenterType = ConstantTable.TEACHER_MSG;
		} else if (localName.equals(TAG_PARENT_MSG)) {
			
			in_parentMsg = true;
			bookDay = atts.getValue(ATTR_BOOK_DAY).trim();
			commentDate = atts.getValue(ATTR_DATE).trim();
			commenterType = ConstantTable.PARENT_MSG;
		} else if (localName.equals(TAG_STUDENT_MSG)) {
			
			in_studentMsg = true;
			bookDay = atts.getValue(ATTR_BOOK_DAY).trim();
			commentDate = atts.getValue(ATTR_DATE).trim();
			commenterType = ConstantTable.STUDENT_MSG;
		}
	}

	@Override
	public void endElement(String nqmespaceURI, String localName, String qName)
			throws SAXException {
		
		if (localName.equals(TAG_TEACHER_MSG)
				|| localName.equals(TAG_PARENT_MSG)
				|| localName.equals(TAG_STUDENT_MSG)) {

			// Everything collected between start and end tag becomes the title, including text of
			// child elements, because characters checks only the three flags.
			final String msgS = Utility.decodeXMLSpecialCharacters(buf.toString().trim());
			MessageInfo msg = new MessageInfo();
			msg.title = msgS;
			msg.commentDate = commentDate;
			msg.commenterType = commenterType;
			msg.bookDate = bookDay;

			msgList.add(msg);
			buf.setLength(0);
			// All three flags reset together, since only one message element is expected to be
			// open at a time.
			in_teacherMsg = false;
			in_parentMsg = false;
			in_studentMsg = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (in_teacherMsg || in_parentMsg || in_studentMsg)
			buf.append(ch, start, length);
	}
}
