/*
 * Collects Destination objects from Destination elements, or from HcDestinations elements when
 * isHotels is set, then filters them by DestinationType. The public fields DestinationType,
 * isHotels and countryHe must be set before parse. The result list and the set of names already
 * seen last for the whole object and are never cleared, so repeated parse calls append and also
 * deduplicate against earlier calls.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.Destination;

import java.util.ArrayList;
import java.util.HashSet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TravelDestinationSearchParser extends BaseParser {
	public static final int DestinationTypeCountry = 0;
	public static final int DestinationTypeCity = 1;
	public static final int DestinationTypeBoth = 2;
	public int DestinationType = DestinationTypeBoth;

	/**
	 * Holds the cityNameHe or countryNameHe values already added, so the city and country modes
	 * keep one entry per name.
	 */
	private HashSet<String> existingDestinations = new HashSet<String>();
	private String elementTagName = "Destination";
	private String elementTagNameHotels = "HcDestinations";
	public boolean isHotels;
	public String countryHe = "";
	private ArrayList<Destination> mItems;

	private Destination item;

	public TravelDestinationSearchParser() {
		mItems = new ArrayList<Destination>();
	}

	@Override
	public void parse() {
		Element docElement = dom.getDocumentElement();
		NodeList rootElements = docElement.getElementsByTagName(isHotels ? elementTagNameHotels : elementTagName);

		for (int i = 0; i < rootElements.getLength(); ++i) {

			try {
				item = new Destination();

				Element element = (Element) rootElements.item(i);

				// Each tag must exist, since el is used without a null check, but it may be empty;
				// an empty tag leaves that field unset.
				if (!isHotels) {
					Element el = (Element) element.getElementsByTagName("AirportCode").item(0);
					if (el.getFirstChild() != null) {
						item.airportCode = el.getFirstChild().getNodeValue();
					}

					el = (Element) element.getElementsByTagName("AirportName").item(0);
					if (el.getFirstChild() != null) {
						item.airportName = el.getFirstChild().getNodeValue();
					}

					el = (Element) element.getElementsByTagName("AirportNameHe").item(0);
					if (el.getFirstChild() != null) {
						item.airportNameHe = el.getFirstChild().getNodeValue();
					}

					el = (Element) element.getElementsByTagName("CityCode").item(0);
					if (el.getFirstChild() != null) {
						item.cityCode = el.getFirstChild().getNodeValue();
					}

					el = (Element) element.getElementsByTagName("CityName").item(0);
					if (el.getFirstChild() != null) {
						item.cityName = el.getFirstChild().getNodeValue();
					}

					el = (Element) element.getElementsByTagName("CityNameHe").item(0);
					if (el.getFirstChild() != null) {
						item.cityNameHe = el.getFirstChild().getNodeValue();
					}

					el = (Element) element.getElementsByTagName("CountryCode").item(0);
					if (el.getFirstChild() != null) {
						item.countryCode = el.getFirstChild().getNodeValue();
					}

					el = (Element) element.getElementsByTagName("CountryName").item(0);
					if (el.getFirstChild() != null) {
						item.countryName = el.getFirstChild().getNodeValue();
					}

					el = (Element) element.getElementsByTagName("CountryNameHe").item(0);
					if (el.getFirstChild() != null) {
						item.countryNameHe = el.getFirstChild().getNodeValue();
					}

				}
				else {
					// Hotel entries fill only cityCode and cityNameHe, from Code and FullName.
					Element el = (Element) element.getElementsByTagName("Code").item(0);
					if (el.getFirstChild() != null) {
						item.cityCode = el.getFirstChild().getNodeValue();
					}
					el = (Element) element.getElementsByTagName("FullName").item(0);
					if (el.getFirstChild() != null) {
						item.cityNameHe = el.getFirstChild().getNodeValue();
					}

				}

				if (DestinationType == DestinationTypeCity) {

					// City mode keeps the first entry per cityNameHe whose countryNameHe equals
					// countryHe ignoring case. For example, matching entries with cityNameHe A, A,
					// B give two items, A and B.
					if (!existingDestinations.contains(item.cityNameHe) && countryHe.equalsIgnoreCase(item.countryNameHe)) {
						existingDestinations.add(item.cityNameHe);
						mItems.add(item);
					}

				}
				else if (DestinationType == DestinationTypeCountry) {
					// Country mode ignores countryHe and keeps the first entry seen for each
					// countryNameHe.
					if (!existingDestinations.contains(item.countryNameHe)) {
						existingDestinations.add(item.countryNameHe);
						mItems.add(item);
					}
				}
				else {
					// Any other DestinationType value, including the default DestinationTypeBoth,
					// keeps every entry without deduplication.
					mItems.add(item);
				}
			}
			catch (Exception e) {
				Log.d("Travel", e.toString());
			}
		}
	}

	@Override
	public ArrayList<Destination> getResult() {
		return mItems;
	}
}
