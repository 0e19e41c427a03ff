/*
 * Builds the category list. Three fixed entries made in the constructor, each with only SogRabim
 * set, come first. They are followed by one Item per Category element of the inherited dom.
 * getResult() returns that list directly, and each parse() call appends again after what is
 * already there.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.Item;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZapMainDOMParser extends BaseParser {
	private ArrayList<Item> mItems = new ArrayList<Item>();
	private Item item;

	public ZapMainDOMParser() {
		Item itemYishuvim = new Item();
		itemYishuvim.SogRabim = "סריקת ברקוד";
		mItems.add(itemYishuvim);
		Item itemStreets = new Item();
		itemStreets.SogRabim = "סקירות מקצועיות";
		mItems.add(itemStreets);
		Item itemCats = new Item();
		itemCats.SogRabim = "כל הקטגוריות";
		mItems.add(itemCats);
	}

	@Override
	public void parse() {
		// get element items by name
		Element docElement = dom.getDocumentElement();
		NodeList items = docElement.getElementsByTagName("Category");
		for (int i = 0; i < items.getLength(); i++) {

			// SogID, Sog, SogRabim and SogYahid are required. A missing or empty one throws, and
			// the catch logs the element's index and skips it.
			try {
				item = new Item();

				Element node_item = (Element) items.item(i);

				Element node;

				node = (Element) node_item.getElementsByTagName("SogID").item(0);
				item.SogID = node.getFirstChild().getNodeValue();

				node = (Element) node_item.getElementsByTagName("Sog").item(0);
				item.Sog = node.getFirstChild().getNodeValue();

				node = (Element) node_item.getElementsByTagName("SogRabim").item(0);
				item.SogRabim = node.getFirstChild().getNodeValue();

				node = (Element) node_item.getElementsByTagName("SogYahid").item(0);
				item.SogYahid = node.getFirstChild().getNodeValue();

				// ImgLink may be empty, in which case it becomes null, but the ImgLink tag itself
				// must still be present.
				node = (Element) node_item.getElementsByTagName("ImgLink").item(0);
				Node n = node.getFirstChild();
				item.ImgLink = (n != null ? n.getNodeValue() : null);

				node = (Element) node_item.getElementsByTagName("Sog").item(0);
				item.Sog = node.getFirstChild().getNodeValue();

				mItems.add(item);

			} catch (Exception e) {
				Log.d("Zap", "i" + i + " " + e.toString());
			}
		}
	}

	@Override
	public ArrayList<Item> getResult() {
		return mItems;
	}
}
