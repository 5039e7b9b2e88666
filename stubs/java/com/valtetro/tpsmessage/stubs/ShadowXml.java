package com.valtetro.tpsmessage.stubs;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Stand-in for the device's part of android.util.Xml: under Robolectric Xml.parse(String,
 * ContentHandler) has no native Expat parser, so the same call goes to the JDK's SAX parser,
 * namespace-aware as on a device (localName is filled).
 */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (IOException | ParserConfigurationException e) {
			// An IOException from reading the string is rethrown here as a SAXException, while
			// Android's own Xml.parse wraps it in an AssertionError.
			throw new SAXException(e);
		}
	}
}
