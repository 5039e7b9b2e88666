/*
 * Static helper that turns XML entity escapes back into characters by chained string replacement.
 */
package com.valtetro.tpsmessage.utility;

public class Utility {

	/**
	 * Turns XML's escaped special characters back into characters. "&amp;" goes last, so
	 * "&amp;lt;" becomes "&lt;" and is not decoded twice.
	 */
	public static String decodeXMLSpecialCharacters(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}
}
