/*
 * Keeps the font and alignment settings in static fields. Every setText variant ends in one
 * private setText that applies the style, may move Hebrew text to the right, and sets the text.
 * The reshape methods are separate string functions that return their input, or a fallback, when
 * it cannot be parsed. Until initTextsUtils runs, the default font and
 * SettingsActivity.defaultFixAligned apply.
 */
package com.jalrevel.zap.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.jalrevel.zap.SettingsActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sets texts with the settings chosen in SettingsActivity: the font ("typeface" = "default" or
 * "typeOne") and the alignment fix ("fixAlignment"), which right-aligns Hebrew text in views that
 * are left-aligned. The reshape methods format feed values for display.
 */
public class TextUtils {

	/** null is the default font. */
	private static Typeface typeface = null;
	/**
	 * Starts from the SettingsActivity default, so text set before initTextsUtils uses it.
	 */
	private static boolean fixAlignment = SettingsActivity.defaultFixAligned;

	/**
	 * Reads both settings. Called at start by MainController and again by Settings when the font
	 * changes.
	 */
	public static void initTextsUtils(Context context, SharedPreferences sharedPreferences) {
		// A missing key falls back to the same default, and any font value other than "typeOne"
		// means the default font.
		fixAlignment = sharedPreferences.getBoolean("fixAlignment", SettingsActivity.defaultFixAligned);
		if (sharedPreferences.getString("typeface", "default").equals("typeOne"))
			typeface = Typeface.SERIF;
		else
			typeface = null;
	}

	/** Back to the default font. */
	public static void cancelFont() {
		typeface = null;
	}

	public static void setFixAlignment(boolean fix) {
		fixAlignment = fix;
	}

	/* Setting texts. A null view is skipped and a null text shows as empty. */

	public static void setText(TextView textView, String text) {
		setText(textView, text, false);
	}

	/**
	 * Bold is set through the typeface, so the view keeps the plain text (the market cart reads
	 * its number back).
	 */
	public static void setTextBold(TextView textView, String text) {
		setText(textView, text, true);
	}

	public static void setTextWithEllipsize(TextView textView, String text) {
		// The ellipsize mode stays on the view for every later text set on it.
		if (textView != null)
			textView.setEllipsize(android.text.TextUtils.TruncateAt.END);
		setText(textView, text, false);
	}

	public static void setTextBoldWithEllipsize(TextView textView, String text) {
		if (textView != null)
			textView.setEllipsize(android.text.TextUtils.TruncateAt.END);
		setText(textView, text, true);
	}

	private static void setText(TextView textView, String text, boolean bold) {
		if (textView == null)
			return;
		if (text == null)
			text = "";

		// Rows are recycled between bold and plain texts, so the style is always set.
		textView.setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);

		// Hebrew text in a left-aligned view is moved to the right. Centred and right-aligned
		// views are left as they are.
		if (fixAlignment && hasHebChars(text)) {
			int gravity = textView.getGravity();
			// Only exact LEFT in the horizontal bits is changed, and the vertical bits are kept.
			// Example: LEFT|CENTER_VERTICAL becomes RIGHT|CENTER_VERTICAL.
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT)
				textView.setGravity((gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT);
		}

		textView.setText(text);
	}

	private static boolean hasHebChars(String s) {
		for (int i = 0, l = s.length(); i < l; ++i) {
			char c = s.charAt(i);
			// One character from this range anywhere is enough, so mixed text counts as Hebrew.
			if (c >= 0x0590 && c <= 0x05FF)
				return true;
		}
		return false;
	}

	/* Reshaping feed values */

	/**
	 * A numeric price gets thousands separators, and decimals only when it has any:
	 * "1200" gives "1,200", "999.5" gives "999.50". Anything else, like the travel prices that
	 * already carry a currency sign ("$350"), is returned as is.
	 */
	public static String reshapePrice(String price) {
		try {
			// trim lets " 1200 " parse. A null price throws here, and the catch returns null.
			double value = Double.parseDouble(price.trim());
			// Locale.US symbols keep ',' for grouping and '.' for decimals whatever the device
			// locale.
			if (value == Math.floor(value))
				return new DecimalFormat("#,##0", new DecimalFormatSymbols(Locale.US)).format(value);
			return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US)).format(value);
		} catch (Exception e) {
			return price;
		}
	}

	/**
	 * Market prices in shekels and agorot, always with two decimals: "7" gives "7.00".
	 */
	public static String reshapePrice2(String price) {
		try {
			// Example: "12.3" gives "12.30" and "1200" gives "1200", since this pattern has no
			// grouping.
			double value = Double.parseDouble(price.trim());
			return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(value);
		} catch (Exception e) {
			return price;
		}
	}

	/**
	 * A value holding the shekel sign gets it in front, as the other market prices show it:
	 * "5.90 ₪" gives "₪ 5.90".
	 */
	public static String reshapePrice3(String price) {
		if (price == null)
			return null;
		// Every shekel sign is removed and then one is put in front, so "5.90" without a sign also
		// gives "₪ 5.90".
		return "\u20AA " + price.replace("\u20AA", "").trim();
	}

	/**
	 * A count as plain digits for Integer.parseInt: "4" gives "4", and an empty or unreadable
	 * count gives "0".
	 */
	public static String reshapeNumber(String number) {
		try {
			// The cast truncates toward zero: "4.9" gives "4" and "-2.5" gives "-2". Values beyond
			// int range clamp to its limits.
			return String.valueOf((int) Double.parseDouble(number.trim()));
		} catch (Exception e) {
			return "0";
		}
	}

	/** Filter tab name. */
	public static String reshapeName(String name) {
		return trim(name);
	}

	/** Category name in the "found" line. */
	public static String reshapeName2(String name) {
		return trim(name);
	}

	/** Category name in a main page cell. */
	public static String reshapeName3(String name) {
		return trim(name);
	}

	/** Deal details headers. */
	public static String reshapeName4(String name) {
		return trim(name);
	}

	private static String trim(String s) {
		return s != null ? s.trim() : null;
	}

	/**
	 * Shop review date, dd/MM/yyyy. A time after the date is dropped.
	 */
	public static String reshapeDate(String date) {
		if (date == null)
			return null;
		date = date.trim();
		// Keeps what comes before the first space, so a time after the date is lost. Text with no
		// space is returned trimmed.
		int space = date.indexOf(' ');
		return space > 0 ? date.substring(0, space) : date;
	}

	/**
	 * Customer review date, yyyy-MM-dd (a time after it is ignored), shown as dd/MM/yyyy like the
	 * shop reviews: "2012-01-02" gives "02/01/2012". Other forms go through reshapeDate.
	 */
	public static String reshapeDate2(String date) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			// Non-lenient parsing rejects impossible fields such as month 13, which then go to
			// reshapeDate. parse reads only the start of the text, so anything after the date is
			// ignored.
			in.setLenient(false);
			Date d = in.parse(date.trim());
			return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(d);
		} catch (Exception e) {
			// A null date also lands here and gives null.
			return reshapeDate(date);
		}
	}
}
