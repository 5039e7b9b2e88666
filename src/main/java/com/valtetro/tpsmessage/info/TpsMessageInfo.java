/*
 * Daily message record holding three message texts, a date split into year, month and day, a
 * parent-signature flag and update-status values. The text setters store raw strings and onAddToDB
 * writes them raw, while the getters return a wrapped copy through wordWrap, so stored and
 * displayed text differ. The signature flag is kept as a boolean but converted to and from the
 * HAS_SIGNATURE/NO_SIGNATURE ints used by the database columns.
 */
package com.valtetro.tpsmessage.info;

import android.content.ContentValues;

import com.valtetro.tpsmessage.db.TpsMessageTableColumns;
import com.valtetro.tpsmessage.utility.ConstantTable;

public class TpsMessageInfo extends BaseInfo {

	public int _id;

	private String tMessage, sMessage, pMessage;
	public String createDate;
	public int year, month, day;

	/**
	 * Each update flag starts at NOT_YET_UPDATE until something sets it.
	 */
	public int updateStatus, tMessageUpdated = TpsMessageTableColumns.NOT_YET_UPDATE,
			sMessageUpdated = TpsMessageTableColumns.NOT_YET_UPDATE,
			pMessageUpdated = TpsMessageTableColumns.NOT_YET_UPDATE,
			pSignuateUpdate = TpsMessageTableColumns.NOT_YET_UPDATE;

	private boolean parentSignuate;

	public boolean hasParentSignuate() {
		return parentSignuate;
	}

	public void setParentSignuate(boolean parentSignuate) {
		this.parentSignuate = parentSignuate;
	}
	/**
	 * Any int other than HAS_SIGNATURE clears the flag, including NO_SIGNATURE or an unknown
	 * value.
	 */
	public void setParentSignuate(int parentSignuate) {
		if(parentSignuate==TpsMessageTableColumns.HAS_SIGNATURE)
			this.parentSignuate = true;
		else
			this.parentSignuate = false;
	}
	/**
	 * Inverse of the int setter; an unknown int passed there comes back here as NO_SIGNATURE.
	 */
	public int hasParentSignuateToInt() {
		if(parentSignuate)
			return TpsMessageTableColumns.HAS_SIGNATURE;
		else
			return TpsMessageTableColumns.NO_SIGNATURE;
	}

	/**
	 * Writes only the columns listed; _id, createDate and the per-message update flags are not
	 * part of the row built here.
	 */
	@Override
	public void onAddToDB(ContentValues cv) {
		cv.put("t_message", tMessage);
		cv.put("p_message", pMessage);
		cv.put("s_message", sMessage);
		cv.put("year", year);
		cv.put("month", month);
		cv.put("day", day);
		cv.put("has_parent_signture", hasParentSignuateToInt());
		cv.put("update_status", updateStatus);
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("TpsMessageInfo [_id=");
		buf.append(_id);
		buf.append(", tMessage=");
		buf.append(tMessage);
		buf.append(", sMessage=");
		buf.append(sMessage);
		buf.append(", pMessage=");
		buf.append(pMessage);
		buf.append(", createDate=");
		buf.append(createDate);
		buf.append(", year=");
		buf.append(year);
		buf.append(", month=");
		buf.append(month);
		buf.append(", day=");
		buf.append(day);
		buf.append(", updateStatus=");
		buf.append(updateStatus);
		buf.append(", tMessageUpdated=");
		buf.append(tMessageUpdated);
		buf.append(", sMessageUpdated=");
		buf.append(sMessageUpdated);
		buf.append(", pMessageUpdated=");
		buf.append(pMessageUpdated);
		buf.append(", pSignuateUpdate=");
		buf.append(pSignuateUpdate);
		buf.append(", parentSignuate=");
		buf.append(parentSignuate);
		buf.append("]");
		return buf.toString();
	}

	public String gettMessage() {
		return wordWrap(tMessage);
	}

	public void settMessage(String tMessage) {
		this.tMessage = tMessage;
	}

	public String getsMessage() {
		return wordWrap(sMessage);
	}

	public void setsMessage(String sMessage) {
		this.sMessage = sMessage;
	}

	public String getpMessage() {
		return wordWrap(pMessage);
	}

	public void setpMessage(String pMessage) {
		this.pMessage = pMessage;
	}

	// Inserts a line break after every 12 characters
	private String wordWrap(final String message) {

		// Null passes through unchanged, so the getters return null for unset messages.
		if (message == null)
			return message;

		StringBuilder msgBuilder = new StringBuilder(message);
		final int char_in_line = ConstantTable.WRAP_WORD_LENGTH;
		// Example: a length of 25 gives number 2, and breaks go in at 12 and 26 (12*2 + 2 for the
		// first break), for 29 chars in all. A length of exactly 24 ends with a break.
		final int number = message.length() / char_in_line;

		// Each earlier insertion shifts later text by WRAPWORD.length(), so the i-th break goes at
		// char_in_line*(i+1) plus i times that length. When number is 0, because the message is
		// shorter than one line, nothing is inserted.
		for (int i = 0; i != number; ++i)
			msgBuilder.insert(char_in_line * (i + 1) + (ConstantTable.WRAPWORD.length() * i),
					ConstantTable.WRAPWORD);

		String rv = msgBuilder.toString();

		msgBuilder.delete(0, msgBuilder.length());
		msgBuilder = null;

		System.gc();

		return rv;
	}
}
