/*
 * Reads a hotel search response into HotelObject entries and de-duplicated filter groups, and
 * keeps the reported result count as text. parse() reads the inherited dom, which must already
 * hold the document, and appends to mItems and filterItems without clearing them. Each HcHotel
 * element is read in its own try block, so one bad hotel is skipped silently. Filter groups are
 * then read in a single try block that only logs on failure. getResult() returns just the hotel
 * list, so callers read filterItems and totalCount from the public fields.
 */
package com.jalrevel.parsing.dom;

import android.content.Context;
import android.util.Log;

import com.cellerium.client.zap.R;
import com.jalrevel.model.FilterItem;
import com.jalrevel.model.HotelObject;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TravelHotelsResultsParser extends BaseParser {
	static String totalItems = "NumOfResults";

	static String st_HotelId = "HotelId";
	static String st_HotelName_Heb = "HotelName_Heb";
	static String st_Address = "Address";
	static String st_CountryNameHeb = "CountryNameHeb";
	static String st_CityNameEng = "CityNameEng";
	static String st_CityId = "CityId";
	static String st_StarRating = "StarRating";
	static String st_MaxPrice = "MaxPrice";
	static String st_MinPrice = "MinPrice";
	static String st_CurrencyCode = "CurrencyCode";
	static String st_OverallRating = "OverallRating";
	static String st_HotelReviewsNum = "HotelReviewsNum";
	static String st_Images = "Images/string";
	static String st_Images_String = "string";
	static String st_Rate = "Rates/Rate";

	private HotelObject item;

	private String elementTagName = "HcHotel";
	/**
	 * Raw text of the first NumOfResults element; it stays null when there is none and is never
	 * converted to a number here.
	 */
	public String totalCount;

	private Context context;

	public ArrayList<HotelObject> mItems = new ArrayList<HotelObject>();
	public ArrayList<FilterItem> filterItems = new ArrayList<FilterItem>();

	public TravelHotelsResultsParser(Context con) {
		context = con;
	}

	@Override
	public void parse() {
		// get element items by name
		Element docElement = dom.getDocumentElement();

		// get number of items totally
		NodeList items = docElement.getElementsByTagName(totalItems);
		if (items.getLength() > 0) {
			Node it = items.item(0);
			totalCount = it.getTextContent();
		}

		items = docElement.getElementsByTagName(elementTagName);

		for (int i = 0; i < items.getLength(); i++) {
			// Each lookup below takes item(0) of a search over all depths, so a missing tag yields
			// null and the getFirstChild() call throws; the empty catch at the end then drops the
			// whole hotel. A tag that is present but empty has no child and only leaves its field
			// unset.
			try {
				item = new HotelObject();
				Element node_item = (Element) items.item(i);
				Element node;
				NodeList toFind;

				toFind = node_item.getElementsByTagName(st_HotelId);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.HotelId = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_HotelName_Heb);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.HotelName_Heb = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_Address);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.Address = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_CountryNameHeb);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.CountryNameHeb = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_CityNameEng);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.CityNameEng = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_CityId);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.CityId = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_StarRating);
				node = (Element) toFind.item(0);
				// StarRating accepts decimals, e.g. "3.5" becomes 3.5f. Text that is not a number
				// is swallowed, so the field keeps its default and the hotel is still added.
				if (node.getFirstChild() != null)
					try {
						item.StarRating = Float.parseFloat(node.getFirstChild().getNodeValue());
					} catch (Exception e) {
					}

				toFind = node_item.getElementsByTagName(st_MaxPrice);
				node = (Element) toFind.item(0);
				// Prices must be whole numbers: "450" parses, but "450.00" throws
				// NumberFormatException and leaves MaxPrice unset. MinPrice below behaves the same
				// way.
				if (node.getFirstChild() != null)
					try {
						item.MaxPrice = Integer.parseInt(node.getFirstChild().getNodeValue());
					} catch (Exception e) {
					}

				toFind = node_item.getElementsByTagName(st_MinPrice);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					try {
						item.MinPrice = Integer.parseInt(node.getFirstChild().getNodeValue());
					} catch (Exception e) {
					}

				toFind = node_item.getElementsByTagName(st_CurrencyCode);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.CurrencyCode = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_OverallRating);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.OverallRating = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_HotelReviewsNum);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.HotelReviewsNum = node.getFirstChild().getNodeValue();

				// ===========================================
				// taking images
				toFind = node_item.getElementsByTagName(st_Images_String);
				// Only the first string element under the hotel is read, so each hotel gets at
				// most one image id. The id is placed between a fixed small- or large-image prefix
				// and a .jpg suffix, and an empty id leaves both image fields unset.
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null) {
					String imageID = node.getFirstChild().getNodeValue();
					if (imageID != null && imageID.length() > 0) {
						item.imgSmall = "http://media.hotelscombined.com/HT" + imageID + ".jpg";
						item.imgLarge = "http://media.hotelscombined.com/HI" + imageID + ".jpg";
					}
				}

				mItems.add(item);

			} catch (Exception e) {
			}

		}

		// Filters
		try {
			// The first Filters element in document order is the outer wrapper, and the nested
			// Filters elements inside it, at any depth, are the individual groups. With no Filters
			// element, filters is null, the next call throws, and the catch below only logs,
			// leaving filterItems unchanged.
			items = docElement.getElementsByTagName("Filters");
			Element filters = (Element) items.item(0);
			items = filters.getElementsByTagName("Filters");
			for (int i = 0; i < items.getLength(); i++) {
				FilterItem fil = new FilterItem();
				fil.items = new ArrayList<FilterItem.Item>();
				Element filter_item = (Element) items.item(i);

				NodeList itemsList = filter_item.getElementsByTagName("FilterName");
				Element n = (Element) itemsList.item(0);
				if (n.getFirstChild() != null)
					fil.FilterTypeName = n.getFirstChild().getNodeValue();

				itemsList = filter_item.getElementsByTagName("FilterField");
				n = (Element) itemsList.item(0);
				if (n.getFirstChild() != null)
					fil.FilterTypeDBCode = n.getFirstChild().getNodeValue();

				// A group without FiltersList, or a helper missing Name, Code or Count, throws and
				// ends all filter parsing; groups added before it stay in filterItems.
				Element filters_filtersList = (Element) filter_item.getElementsByTagName("FiltersList").item(0);
				NodeList sourceHelpers = filters_filtersList.getElementsByTagName("rep_SourceHelper");

				// add standart all values
				FilterItem.Item stan = fil.new Item();
				// Each group's items list starts with this catch-all entry, so index 0 is always
				// it. Its ID and Num are empty strings, and it is the group's initial
				// selectedItem.
				stan.Name = context.getString(R.string.everything);
				stan.ID = "";
				stan.Num = "";
				stan.isSelected = true;
				fil.items.add(stan);
				fil.selectedItem = stan;

				for (int k = 0; k < sourceHelpers.getLength(); k++) {

					FilterItem.Item item = fil.new Item();

					Element source_item = (Element) sourceHelpers.item(k);

					itemsList = source_item.getElementsByTagName("Name");
					n = (Element) itemsList.item(0);
					if (n.getFirstChild() != null)
						item.Name = n.getFirstChild().getNodeValue();

					itemsList = source_item.getElementsByTagName("Code");
					n = (Element) itemsList.item(0);
					if (n.getFirstChild() != null)
						item.ID = n.getFirstChild().getNodeValue();

					itemsList = source_item.getElementsByTagName("Count");
					n = (Element) itemsList.item(0);
					if (n.getFirstChild() != null)
						item.Num = n.getFirstChild().getNodeValue();
					fil.items.add(item);

				}

				// Groups are matched by FilterField, ignoring case. The first group with a code
				// wins and later duplicates are discarded; a group without a code is left out.
				boolean alreadyHaveFilter = false;
				// Only groups with a non-null code are ever added, so f.FilterTypeDBCode is never
				// null here. A null code on fil makes equalsIgnoreCase return false, and the check
				// below then rejects that group.
				for (FilterItem f : filterItems) {
					if (f.FilterTypeDBCode.equalsIgnoreCase(fil.FilterTypeDBCode)) {
						alreadyHaveFilter = true;
						break;
					}
				}
				if (!alreadyHaveFilter && fil.FilterTypeDBCode != null)
					// add to filters List
					filterItems.add(fil);

			}
		} catch (Exception e) {
			Log.d("Travel", "flights filters parsing" + e.toString());
		}
	}

	@Override
	public Object getResult() {
		// Returns the live hotel list itself rather than a copy.
		return mItems;
	}
}
