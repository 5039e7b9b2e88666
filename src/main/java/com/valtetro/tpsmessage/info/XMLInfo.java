/*
 * Header values plus a body list whose element type follows msgTypeId.
 */
package com.valtetro.tpsmessage.info;

import java.util.ArrayList;

public class XMLInfo {
	public float docVersion;
	public String protocolType, msgType;
	public int msgTypeId;
	public String docDate, msgVersion;
	public ArrayList<?> bodyItems;
}
