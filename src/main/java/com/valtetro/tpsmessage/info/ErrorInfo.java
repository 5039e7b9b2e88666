/*
 * Plain holder for one reply error's numeric code, text and source.
 */
package com.valtetro.tpsmessage.info;

/**
 * One error element of an Error reply, filled by ErrorHandler.
 */
public class ErrorInfo {
	public int code;
	public String description;
	public int source;
}
