/*
 * Decrypts a device credential string and spreads its tilde-separated, positional fields into
 * client ID, serial number, host address, custom IP, device key, card list and transaction list.
 * Parsing stops at the first missing field, leaving later fields null. An allowed-transactions map
 * starts with every listed TRAN_TYPE set to false. Names in the card and transaction fields switch
 * their entries to true. Getters log their own name through write.
 */
package com.solralio.pwc;

import android.util.Log;

import com.solralio.pwc.GatewayImpl.TRAN_TYPE;

import java.util.HashMap;
import java.util.Map;

public class DecryptedCredentials {
	public String clientID;
	public String deviceKey;
	public String serialNumber;
	public String deviceType;

	/**
	 * Unmasked counterpart of serialNumber; deviceKeyClear plays the same role for deviceKey. Only
	 * the package-private getters return them.
	 */
	private String serialNumberClear;
	private Map<TRAN_TYPE, Boolean> allowedTransactions;
	private String deviceKeyClear;
	private String customIP;
	private String hostAddress;
	private String transactions;
	private String cards;

	/**
	 * Nulls every field, including the allowed-transactions map, so getAllowedTransactions then
	 * returns null rather than an all-false map.
	 */
	public void Clear() {
		this.clientID = null;
		this.deviceKey = null;
		this.serialNumber = null;
		this.deviceType = null;

		this.serialNumberClear = null;
		this.allowedTransactions = null;
		this.deviceKeyClear = null;
		this.customIP = null;
		this.hostAddress = null;
		this.transactions = null;
		this.cards = null;
	}

	/**
	 * Leaves every field null; no allowed-transactions map is created.
	 */
	public DecryptedCredentials() {
	}

	public DecryptedCredentials(String deviceCredentials, String deviceType)
			throws Exception {
		this.deviceType = deviceType;

		String clearCredentialsString = SimpleCrypto.decrypt("android",
				deviceCredentials);

		// Split with limit 0 drops trailing empty fields. For example, "a~b~~" yields two
		// elements, so parsing stops after the serial number.
		String[] arrCredentials = clearCredentialsString.split("[~]", 0);

		// Every listed type starts as false, so the map has an entry for each, whether or not the
		// card or transaction fields name it.
		this.allowedTransactions = new HashMap<TRAN_TYPE, Boolean>();
		allowedTransactions.put(TRAN_TYPE.VISA, false);
		allowedTransactions.put(TRAN_TYPE.MC, false);
		allowedTransactions.put(TRAN_TYPE.AMEX, false);
		allowedTransactions.put(TRAN_TYPE.DISC, false);
		allowedTransactions.put(TRAN_TYPE.CBLN, false);
		allowedTransactions.put(TRAN_TYPE.JAL, false);
		allowedTransactions.put(TRAN_TYPE.JCB, false);
		allowedTransactions.put(TRAN_TYPE.ENRT, false);
		allowedTransactions.put(TRAN_TYPE.DCCB, false);
		allowedTransactions.put(TRAN_TYPE.SWCH, false);

		allowedTransactions.put(TRAN_TYPE.ADD_TIP, false);
		allowedTransactions.put(TRAN_TYPE.BALANCE, false);
		allowedTransactions.put(TRAN_TYPE.COMMERCIAL, false);
		allowedTransactions.put(TRAN_TYPE.COMPLETION, false);
		allowedTransactions.put(TRAN_TYPE.CREDIT, false);
		allowedTransactions.put(TRAN_TYPE.POST_AUTH, false);
		allowedTransactions.put(TRAN_TYPE.PRE_AUTH, false);
		allowedTransactions.put(TRAN_TYPE.RESET_TIP, false);
		allowedTransactions.put(TRAN_TYPE.SALE, false);
		allowedTransactions.put(TRAN_TYPE.SIGNATURE, false);
		allowedTransactions.put(TRAN_TYPE.VOICE_AUTH, false);
		allowedTransactions.put(TRAN_TYPE.VOID, false);

		// Each length check returns early, leaving the remaining fields null while the map keeps
		// its defaults.
		if (arrCredentials.length < 1)
			return;

		try {
			// A leading "M" is stripped, so "M1234" becomes "1234".
			clientID = arrCredentials[0].startsWith("M") ? arrCredentials[0]
					.substring(1) : arrCredentials[0];
		} catch (Exception e) {
			write("VCMF: ",
					"Error parsing clientId from credentials");
		}

		if (arrCredentials.length < 2)
			return;

		// If the serial is shorter than eight characters, substring throws, the error is logged
		// and serialNumber stays null. serialNumberClear is still set below.
		try {
			// only the last 8 characters are kept for display
			serialNumber = "..."
					+ arrCredentials[1].substring(arrCredentials[1].length()
							- 8);
		} catch (Exception e) {
			write("VCMF: ",
					"Error parsing deviceSerialNumber from credentials");
		}

		try {
			serialNumberClear = arrCredentials[1];
		} catch (Exception e) {
			write("VCMF: ",
					"Error parsing deviceSerialNumberClear from credentials");
		}

		if (arrCredentials.length < 3)
			return;

		try {
			this.hostAddress = arrCredentials[2];
		} catch (Exception e) {
			write("VCMF: ",
					"Error parsing hostAddress from credentials");
		}

		if (arrCredentials.length < 4)
			return;

		try {
			this.customIP = arrCredentials[3];
		} catch (Exception e) {
			write("VCMF: ",
					"Error parsing customIP from credentials");
		}

		if (arrCredentials.length < 5)
			return;

		try {
			// Masked the same way as the serial; a key shorter than eight characters leaves
			// deviceKey null while deviceKeyClear is still set.
			deviceKey = "..."
					+ arrCredentials[4].substring(arrCredentials[4].length()
							- 8);
		} catch (Exception e) {
			write("VCMF: ",
					"Error parsing deviceKey from credentials");
		}

		try {
			deviceKeyClear = arrCredentials[4];
		} catch (Exception e) {
			write("VCMF: ",
					"Error parsing deviceKeyClear from credentials");
		}

		if (arrCredentials.length < 6)
			return;

		try {
			this.cards = arrCredentials[5];
		} catch (Exception e) {
			write("VCMF: ", "Error parsing cards from credentials");
		}

		// Empty entries are skipped. Names that are not TRAN_TYPE constants are ignored through
		// the caught IllegalArgumentException, yet every non-empty name is still logged as
		// allowed.
		String[] arrCards = cards.split("[|]", 0);

		for (int i = 0; i < arrCards.length; i++) {
			if (arrCards[i].length() > 0) {
				try {
					allowedTransactions.put(TRAN_TYPE.valueOf(arrCards[i]),
							true);
				} catch (IllegalArgumentException e) {
				}

				write("VCMF: ", arrCards[i] + " Allowed");
			}
		}

		if (arrCredentials.length < 7)
			return;

		try {
			this.transactions = arrCredentials[6];
		} catch (Exception e) {
			write("VCMF: ",
					"Error parsing transactions from credentials");
		}

		// Handled like the card names but without logging; both lists set entries in the same map.
		String[] arrTrans = transactions.split("[|]", 0);

		for (int i = 0; i < arrTrans.length; i++) {
			if (arrTrans[i].length() > 0) {
				try {
					allowedTransactions.put(TRAN_TYPE.valueOf(arrTrans[i]),
							true);
				} catch (IllegalArgumentException e) {
				}
			}
		}
	}

	public String getDeviceSerialNumber() {
		write("VCMF: ", "getDeviceSerialNumber");
		return serialNumber;
	}

	/**
	 * Package-private, like getDeviceKeyClear, so only code in this package can read the unmasked
	 * values.
	 */
	String deviceSerialNumberClear() {
		write("VCMF: ", "deviceSerialNumberClear");
		return serialNumberClear;
	}

	public Map<TRAN_TYPE, Boolean> getAllowedTransactions() {
		write("VCMF: ", "getAllowedTransactions");
		// Returns the field itself, so callers see and share the same map.
		return allowedTransactions;
	}

	public String getDeviceKey() {
		write("VCMF: ", "getDeviceKey");
		return deviceKey;
	}

	String getDeviceKeyClear() {
		write("VCMF: ", "getDeviceKeyClear");
		return deviceKeyClear;
	}

	public String getClientID() {
		write("VCMF: ", "getClientID");
		return clientID;
	}

	public String getCustomIP() {
		write("VCMF: ", "getCustomIP");
		return customIP;
	}

	public String getHostAddress() {
		write("VCMF: ", "getHostAddress");
		return hostAddress;
	}

	public String getDeviceType() {
		write("VCMF: ", "getDeviceType");
		return deviceType;
	}

	/**
	 * Logs only when GatewayImpl.useDDMS is set. Each message then goes out twice: once under the
	 * given tag, and once under the "LogToSD" tag with both texts joined.
	 */
	private void write(String text1, String text2) {
		if (GatewayImpl.useDDMS)
			Log.i(text1, text2);

		if (GatewayImpl.useDDMS) {
			Log.v("LogToSD", text1 + " " + text2);
		}
	}
}
