/*
 * SAX handler that turns each error element of a body into an ErrorInfo with a numeric code,
 * description text and numeric source, collecting them in document order in a list. Flags set in
 * startElement decide which text characters keeps. endElement decodes that text, stores it on the
 * current ErrorInfo and clears the buffer.
 */
package com.valtetro.tpsmessage.parser;

import com.valtetro.tpsmessage.info.ErrorInfo;
import com.valtetro.tpsmessage.utility.Utility;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ErrorHandler extends DefaultHandler implements IHandler {

	private final String 
		TAG_ERROR = "error",
			TAG_CODE = "code",
			TAG_DESCRIPTION = "description",
			TAG_SOURCE = "source";
	
	private boolean in_error, in_code, in_description, in_source;
	private int status;
	
	private String url;

	private StringBuffer buf;
	private ErrorInfo errorInfo;
	private ArrayList<ErrorInfo> errors;

	@Override
	public ArrayList<ErrorInfo> getList() {
		return errors;
	}

	/**
	 * The list is created here rather than in startDocument, so one instance reused across
	 * documents would keep earlier errors; XMLHandler creates a new handler for each body.
	 */
	public ErrorHandler() {
		in_error = false;
		in_code = false;
		in_description = false;
		in_source = false;

		status = 0;

		buf = new StringBuffer();
		errorInfo = null;
		errors = new ArrayList<ErrorInfo>();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals(TAG_ERROR)) {
			errorInfo = new ErrorInfo();
			in_error = true;
		} else if (localName.equals(TAG_CODE))
			in_code = true;
		else if (localName.equals(TAG_DESCRIPTION))
			in_description = true;
		else if (localName.equals(TAG_SOURCE))
			in_source = true;
	}

	@Override
	public void endElement(String nqmespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals(TAG_ERROR)) {
			in_error = false;
			errors.add(errorInfo);
		} else if (localName.equals(TAG_CODE)) {
			final String item = Utility.decodeXMLSpecialCharacters(buf.toString().trim());
			// A non-numeric code throws NumberFormatException out of the parse; XMLHandler catches
			// it and replaces the result with its own error result.
			errorInfo.code = Integer.parseInt(item);
			buf.setLength(0);
			in_code = false;
		} else if (localName.equals(TAG_DESCRIPTION)) {
			final String item = Utility.decodeXMLSpecialCharacters(buf.toString().trim());
			errorInfo.description = item;
			buf.setLength(0);
			in_description = false;
		} else if (localName.equals(TAG_SOURCE)) {
			final String item = Utility.decodeXMLSpecialCharacters(buf.toString().trim());
			// Source is numeric too and follows the same failure path as code.
			errorInfo.source = Integer.parseInt(item);
			buf.setLength(0);
			in_source = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (in_error && in_code || in_description || in_source)
			buf.append(ch, start, length);
	}
}
