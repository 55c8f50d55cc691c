package com.solralio.xml;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Feeds a gateway response to one of the data parsers.
 */
public class XMLResponseParser {
	private final DefaultHandler handler;

	public XMLResponseParser(DefaultHandler handler) {
		this.handler = handler;
	}

	public void Parse(InputSource is) throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(is, handler);
	}
}
