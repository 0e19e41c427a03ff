/*
 * Turns the ListItem elements of the inherited dom into PriceLevel entries, placed after a fixed
 * first entry that takes its label from the everything string resource and has an empty value.
 * parse() appends to the private list, and getResult() returns that list directly.
 */
package com.jalrevel.parsing.dom;

import android.content.Context;
import android.util.Log;

import com.cellerium.client.zap.R;
import com.jalrevel.model.PriceLevel;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TravelPricesLevelParser extends BaseParser {
	private PriceLevel item;

	private String elementTagName = "ListItem";

	private ArrayList<PriceLevel> mItems = new ArrayList<PriceLevel>();
	private Context con;

	public TravelPricesLevelParser(Context context) {
		con = context;
	}

	@Override
	public void parse() {
		Element docElement = dom.getDocumentElement();

		// add standart value
		NodeList items = docElement.getElementsByTagName(elementTagName);
		// This entry is added before the loop and outside any try, so it is always index 0, and a
		// null context makes parse() throw.
		item = new PriceLevel();
		item.name = con.getString(R.string.everything);
		item.value = "";
		mItems.add(item);

		for (int i = 0; i < items.getLength(); i++) {
			// A ListItem missing Text or Value throws, is logged and skipped; an empty tag leaves
			// that field at its default.
			try {
				item = new PriceLevel();
				Element node_item = (Element) items.item(i);

				Element node;
				NodeList toFind;

				toFind = node_item.getElementsByTagName("Text");
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.name = node.getFirstChild().getNodeValue();

				toFind = node_item.getElementsByTagName("Value");
				node = (Element) toFind.item(0);
				if (node.getFirstChild() != null)
					item.value = node.getFirstChild().getNodeValue();

				mItems.add(item);
			} catch (Exception e) {
				Log.d("Travel", e.toString());
			}
		}
	}

	@Override
	public Object getResult() {
		return mItems;
	}
}
