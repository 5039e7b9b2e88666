/*
 * One parsed comment from a message body. MessageHandler fills in the title, commenter type, book
 * date and comment date, and toString prints these together with the inherited header fields.
 */
package com.valtetro.tpsmessage.info;

import android.content.ContentValues;

public class MessageInfo extends BaseInfo {
	/**
	 * Starts at -1, and MessageHandler never sets it, so parsed messages keep -1.
	 */
	public long contactBookID = -1;
	public int commenterType;
	public String bookDate, commentDate;

	@Override
	public void onAddToDB(ContentValues cv) {
	}

	/**
	 * Prints this class's own fields first, then the inherited ones, ending with title.
	 */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("MessageInfo [contactBookID=");
		buf.append(contactBookID);
		buf.append(", commenterType=");
		buf.append(commenterType);
		buf.append(", bookDate=");
		buf.append(bookDate);
		buf.append(", commentDate=");
		buf.append(commentDate);
		buf.append(", docVersion=");
		buf.append(docVersion);
		buf.append(", protocolType=");
		buf.append(protocolType);
		buf.append(", msgType=");
		buf.append(msgType);
		buf.append(", msgTypeId=");
		buf.append(msgTypeId);
		buf.append(", docDate=");
		buf.append(docDate);
		buf.append(", msgVersion=");
		buf.append(msgVersion);
		buf.append(", id=");
		buf.append(id);
		buf.append(", title=");
		buf.append(title);
		buf.append("]");
		return buf.toString();
	}
}
