package com.solralio.xml;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A transaction response: every leaf element's name and text. A response is recognised when it
 * holds a RESULT, approved or not.
 */
public class XMLTransactionDataParser extends DefaultHandler {
	private final Map<String, String> data = new HashMap<String, String>();
	private final StringBuilder text = new StringBuilder();
	private boolean leaf;

	public boolean IsSuccessResponse() {
		return data.containsKey("RESULT");
	}

	public Map<String, String> GetTransactionResponseData() {
		return data;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		leaf = true;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (leaf)
			data.put(qName, text.toString().trim());
		leaf = false;
	}
}
