package com.solralio.infra.wizards.gts;

import android.content.Context;

import com.solralio.infra.wizards.wizard.common.LibSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

public class Utils {

	/**
	 * The first non-loopback address of this device, or "" when there is none.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4) {
						String host = addr.getHostAddress();
						int zone = host.indexOf('%');
						return zone < 0 ? host : host.substring(0, zone);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The voucher addresses used before, for the e-mail fields' suggestions.
	 */
	public static String[] getEmailSuggestionsArray(Context context) {
		return getEmails(context).toArray(new String[0]);
	}

	/**
	 * Keeps the address for next time, once.
	 */
	public static void addEmailSuggestions(Context context, String email) {
		ArrayList<String> emails = getEmails(context);
		if (email != null && !emails.contains(email.trim())) {
			emails.add(email.trim());
			LibSettings.getInstance().setEmails(emails);
		}
	}

	private static ArrayList<String> getEmails(Context context) {
		try {
			return LibSettings.getInstance().getEmails();
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<String>();
		}
	}

	/**
	 * Upper-case hex, two digits a byte, no separators.
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}
}
