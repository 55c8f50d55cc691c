/*
 * Fills one RegistrationResponseData while SAX events arrive. CARD and FUNCTION start tags add
 * list entries from their attributes, and TRAN_TYPE tags go into the function opened most
 * recently. Every closing tag whose name matches a public String field of RegistrationResponseData
 * stores its trimmed text there. IsSuccessResponse turns true once a RESULT element has been
 * stored, whatever its value.
 */
package com.solralio.xml;

import com.solralio.data.RegistrationResponseCardTypeData;
import com.solralio.data.RegistrationResponseData;
import com.solralio.data.RegistrationResponseSupportedFunctions;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SETUP_REQUEST_V4 response: the result fields as elements of their own names, then
 * {@code <CARD NAME="VISA" ENABLED="1"/>} entries and
 * {@code <FUNCTION ID="CREDIT"><TRAN_TYPE NAME="SALE" ENABLED="1"/></FUNCTION>} entries.
 */
public class XMLRegistrationDataParser extends DefaultHandler {
	private final RegistrationResponseData data = new RegistrationResponseData();
	private final StringBuilder text = new StringBuilder();
	private RegistrationResponseSupportedFunctions function;
	private boolean recognised;

	public boolean IsSuccessResponse() {
		return recognised;
	}

	public RegistrationResponseData GetRegistrationResponseData() {
		return data;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Clearing here means text holds only what came after the latest start tag, which for a
		// leaf element is its own content.
		text.setLength(0);
		if (qName.equals("CARD")) {
			RegistrationResponseCardTypeData card = new RegistrationResponseCardTypeData();
			card.mCardName = attributes.getValue("NAME");
			// Only ENABLED="1" counts; a missing attribute gives null and so false.
			card.mIsEnabled = "1".equals(attributes.getValue("ENABLED"));
			data.mRegistrationResponseCardTypeDataVector.add(card);
		} else if (qName.equals("FUNCTION")) {
			function = new RegistrationResponseSupportedFunctions();
			function.mFunctionId = attributes.getValue("ID");
			data.mRegistrationResponseSupportedFunctionsVector.add(function);
		} else if (qName.equals("TRAN_TYPE") && function != null) {
			RegistrationResponseSupportedFunctions.TransactionType type = new RegistrationResponseSupportedFunctions.TransactionType();
			type.mTransactionType = attributes.getValue("NAME");
			type.mIsEnabled = "1".equals(attributes.getValue("ENABLED"));
			function.mTransactionTypeVector.add(type);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		try {
			// getField finds public fields only, so an element such as RESULT must match a public
			// field name exactly, case included.
			Field f = RegistrationResponseData.class.getField(qName);
			if (f.getType() == String.class) {
				f.set(data, text.toString().trim());
				recognised |= qName.equals("RESULT");
			}
		} catch (NoSuchFieldException e) {
			// an element that is not a result field
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
