/*
 * Abstract record carrying parsed header fields; each subclass puts its own columns into a
 * ContentValues through onAddToDB.
 */
package com.valtetro.tpsmessage.info;

import android.content.ContentValues;

public abstract class BaseInfo {
	public CharSequence title;
	public long id;
	public String msgVersion, docDate;
	public int msgTypeId;
	public String msgType, protocolType;
	public float docVersion;

	public abstract void onAddToDB(ContentValues cv);
}
