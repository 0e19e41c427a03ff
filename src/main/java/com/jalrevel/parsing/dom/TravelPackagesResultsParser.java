/*
 * Reads a package-deal search response into PackageObject entries and de-duplicated filter groups,
 * and keeps the reported result count as text. parse() works on the inherited dom, which must be
 * loaded first, and appends to the public lists without clearing them. Each PackageResultHelper
 * element is read in its own try block, so a bad one is logged and skipped. Filter groups follow
 * in one shared try block. getResult() returns only the package list, so filterItems and
 * totalCount are read from their fields.
 */
package com.jalrevel.parsing.dom;

import android.content.Context;
import android.util.Log;

import com.cellerium.client.zap.R;
import com.jalrevel.model.FilterItem;
import com.jalrevel.model.PackageObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TravelPackagesResultsParser extends BaseParser {
	static String totalItems = "NumOfResults";

	static String st_CityName_Heb = "CityName_Heb";
	static String st_CountryName_Heb = "CountryName_Heb";
	static String st_DealNights = "DealNights";
	static String st_HotelBoardDesc_Heb = "HotelBoardDesc_Heb";
	static String st_OutTakeoffDateTime = "OutTakeoffDateTime";
	static String st_InTakeOffDateTime = "InTakeOffDateTime";
	static String st_MainImageUrl = "MainImageUrl";
	static String st_Link = "Link";
	static String st_HotelCategory = "HotelCategory";
	static String st_HotelName = "HotelName";
	static String st_CurrencyCode = "CurrencyCode";
	static String st_CityCode = "CityCode";
	static String st_HotelId = "HotelId";
	static String st_MinTotalPrice = "MinTotalPrice";
	static String st_MaxTotalPrice = "MaxTotalPrice";

	private PackageObject item;

	private String elementTagName = "PackageResultHelper";
	public String totalCount;

	private Context context;

	public ArrayList<PackageObject> mItems = new ArrayList<PackageObject>();
	public ArrayList<FilterItem> filterItems = new ArrayList<FilterItem>();

	public TravelPackagesResultsParser(Context con) {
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
		// Each lookup takes item(0) of a search over all depths. A missing tag gives null, the
		// following getFirstChild() throws, and the whole package is dropped and logged. An empty
		// tag only leaves its field unset.
		for (int i = 0; i < items.getLength(); i++) {

			try {
				item = new PackageObject();
				Element node_item = (Element) items.item(i);

				Element node;
				NodeList toFind;

				toFind = node_item.getElementsByTagName(st_CityName_Heb);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.CityName_Heb = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_CountryName_Heb);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.CountryName_Heb = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_DealNights);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.DealNights = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_HotelBoardDesc_Heb);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.HotelBoardDesc_Heb = node.getFirstChild().getNodeValue();

				// One formatter serves both flight times. It expects the pattern year-month-day, a
				// literal T, then hours:minutes:seconds, read in the device's default time zone.
				// parse(String) ignores any text after the seconds. Text it cannot parse leaves
				// that date field unset, and the package is still kept.
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				toFind = node_item.getElementsByTagName(st_OutTakeoffDateTime);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null) {
					String date = node.getFirstChild().getNodeValue();
					Date d;
					try {
						d = f.parse(date);
						item.OutTakeoffDateTime = d;
					} catch (Exception e) {
					}
				}

				toFind = node_item.getElementsByTagName(st_InTakeOffDateTime);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null) {
					String date = node.getFirstChild().getNodeValue();
					Date d;
					try {
						d = f.parse(date);
						item.InTakeOffDateTime = d;
					} catch (Exception e) {
					}
				}

				String imgString = "";

				// normalize() merges adjacent text nodes under this package, so getFirstChild()
				// returns the whole URL text instead of only its first piece. MainImageUrl is
				// always assigned, because the catch assigns imgString too: it becomes an empty
				// string when the tag is missing or empty, and unlike the other tags a missing one
				// does not drop the package.
				try{
					node_item.normalize();

					toFind = node_item.getElementsByTagName(st_MainImageUrl);
					node = (Element) toFind.item(0);
					if (node.getFirstChild() != null) {
						
						imgString = node.getFirstChild().getNodeValue();
					}
					item.MainImageUrl = imgString; 
				}catch (Exception e) {
					item.MainImageUrl = imgString;
				}

				toFind = node_item.getElementsByTagName(st_Link);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.Link = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_HotelName);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.HotelName = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_CurrencyCode);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.CurrencyCode = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_CityCode);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.CityCode = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_HotelId);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.HotelId = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName(st_HotelCategory);
				node = (Element) toFind.item(0);
				// Stars are stripped before parsing, e.g. "4*" becomes 4. For "****" the result is
				// an empty string, parseInt throws, and HotelCategory stays unset.
				if (node.getFirstChild() != null) {
					try {
						String value = node.getFirstChild().getNodeValue();
						item.HotelCategory = Integer.parseInt(value.replace("*", ""));
					} catch (Exception e) {
					}
				}

				toFind = node_item.getElementsByTagName(st_MinTotalPrice);
				node = (Element) toFind.item(0);
				// Totals must be whole numbers. "1200.50" throws and leaves the field unset, but
				// the package is still added.
				if (node.getFirstChild() != null)
					try {
						item.MinTotalPrice = Integer.parseInt(node.getFirstChild().getNodeValue());
					} catch (Exception e) {
					}

				toFind = node_item.getElementsByTagName(st_MaxTotalPrice);
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					try {
						item.MaxTotalPrice = Integer.parseInt(node.getFirstChild().getNodeValue());
					} catch (Exception e) {	}

				mItems.add(item);
				
			} catch (Exception e) {
				// Reached when a required tag was missing, so this package is skipped.
				Log.i("zap", e.toString());
			}
			
		}

		// Filters
		try {
			// The first Filters element is the wrapper, and the nested Filters inside it are the
			// groups. When the document has none, filters is null, the next call throws, and the
			// catch below only logs.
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

				// A group without FiltersList, or a helper lacking Name, Code or Count, throws and
				// stops all filter parsing; groups already kept remain.
				Element filters_filtersList = (Element) filter_item.getElementsByTagName("FiltersList").item(0);
				NodeList sourceHelpers = filters_filtersList.getElementsByTagName("rep_SourceHelper");

				// add standart all values
				FilterItem.Item stan = fil.new Item();
				// The catch-all entry is always index 0 of items and starts as selectedItem, with
				// empty ID and Num.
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

				// Groups match on FilterField, ignoring case. The first one kept wins and later
				// duplicates are dropped; a group without a FilterField is left out.
				boolean alreadyHaveFilter = false;
				// Only groups with a non-null code are ever added, so f's code is never null. A
				// null code on fil compares false here and is rejected by the check below.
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
		// Returns the live package list itself rather than a copy.
		return mItems;
	}
}
