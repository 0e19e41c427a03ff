/*
 * Parses the text of every dateTime element under the document root as a date-time such as
 * 2014-03-05T10:30:00, read in the default time zone, and collects the results as Calendar
 * objects. The list is created in the constructor and never cleared, so a second parse call
 * appends to the results of the first.
 */
package com.jalrevel.parsing.dom;

import android.net.ParseException;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TravelAvailableDatesParser extends BaseParser {
	private ArrayList<Calendar> mItems;
	private String elementTagName = "dateTime";

	public TravelAvailableDatesParser() {
		mItems = new ArrayList<Calendar>();
	}

	@Override
	public void parse() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		Element docElement = dom.getDocumentElement();
		NodeList rootElements = docElement.getElementsByTagName(elementTagName);
		for (int i = 0; i < rootElements.getLength(); ++i) {
			Calendar cal = Calendar.getInstance();
			try {
				Element element = (Element) rootElements.item(i);
				Date date = null;
				// An empty element or text that does not fit the pattern adds nothing to the list.
				if (element.getFirstChild() != null) {
					String dateString = element.getFirstChild().getNodeValue();
					try {
						date = formatter.parse(dateString);
					}
					catch (ParseException e) {
						e.printStackTrace();
					}
				}
				if (date != null) {
					cal.setTime(date);
					mItems.add(cal);
				}

			}
			catch (Exception e) {
				Log.d("Travel", e.toString());
			}
		}
	}

	@Override
	public Object getResult() {
		return mItems;
	}

}
