package com.solralio.infra.wizards.wizards;

import android.content.Context;
import android.util.Patterns;

import com.solralio.infra.payware.wizards.R;

/**
 * Static checks and formatting helpers shared by the wizard pages and the app screens.
 */
public class M {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotNullOrEmpty(String s) {
		return !isNullOrEmpty(s);
	}

	/**
	 * The display symbol of a GTS currency code, looked up by its position in R.array.currencies.
	 * An unknown code is returned as it is, and null gives "".
	 */
	public static String parseCurrencySymbol(Context context, String currencyCode) {
		if (currencyCode == null)
			return "";
		String[] codes = context.getResources().getStringArray(R.array.currencies);
		String[] symbols = context.getResources().getStringArray(R.array.currencies_sybols);
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equalsIgnoreCase(currencyCode.trim()))
				return symbols[i];
		}
		return currencyCode;
	}

	public static boolean isDouble(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isFloat(String s) {
		try {
			Float.parseFloat(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Digits after the decimal point; 0 when there is none.
	 */
	public static int decimalFractionLength(String s) {
		int dot = s == null ? -1 : s.indexOf('.');
		return dot < 0 ? 0 : s.length() - dot - 1;
	}

	/**
	 * Answers only about size: the magnitude is checked, so a refund amount such as "-12.00" is
	 * measured too, and what is not a number (an empty amount) is not too high.
	 */
	public static boolean isLessThanOneMillion(String s) {
		return !isDouble(s) || Math.abs(Double.parseDouble(s)) < 1000000;
	}

	public static boolean onlyZeroes(String s) {
		return s != null && s.matches("0+");
	}

	public static boolean isNumeric(String s) {
		return s != null && s.matches("[0-9]+");
	}

	public static boolean isNotInteger(String s) {
		return !isNumeric(s);
	}

	public static boolean isDoubleBiggerThenOrEquals(String s, double bound) {
		return isDouble(s) && Double.parseDouble(s) >= bound;
	}

	public static boolean isEmailValid(String s) {
		return s != null && Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
	}

	/**
	 * Letters of any script (Hebrew included), spaces, apostrophes, hyphens and dots.
	 */
	public static boolean isPersonName(String s) {
		return s != null && s.matches("[\\p{L} '\\-.]+");
	}
}
