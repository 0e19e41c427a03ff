/*
 * Maps a currency code to a sign by exact, case-sensitive match. Because equals is called on the
 * literal, a null code matches nothing and comes back as null.
 */
package com.jalrevel.zap.controller;

/**
 * Shared constants of the travel section.
 */
public class Constants {

	/**
	 * The sign shown before a travel price for the feed's currency code. An unknown code is shown
	 * as the code itself.
	 */
	public static String CurrencySignForCode(String code) {
		if ("USD".equals(code))
			return "$";
		if ("EUR".equals(code))
			return "\u20AC";
		if ("ILS".equals(code) || "NIS".equals(code))
			return "\u20AA";
		if ("GBP".equals(code))
			return "\u00A3";
		return code;
	}
}
