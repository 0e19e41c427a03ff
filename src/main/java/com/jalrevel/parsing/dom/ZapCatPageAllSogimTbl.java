/*
 * Appends one Item per zapCatPageAllSogimTbl element, holding its SogHibName and Sogname texts, to
 * the list the caller passed in. That list is filled in place, and getResult() returns the same
 * list.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.Item;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ZapCatPageAllSogimTbl extends BaseParser {
	private ArrayList<Item> mItems;
	private Item item;

	public ZapCatPageAllSogimTbl(ArrayList<?> mItems) {
		this.mItems = (ArrayList<Item>) mItems;
	}

	@Override
	public void parse() {
		Element docElement = dom.getDocumentElement();

		NodeList items = docElement.getElementsByTagName("zapCatPageAllSogimTbl");
		for (int i = 0; i < items.getLength(); i++) {

			// Both tags must exist and be non-empty. Otherwise the lookup chain throws, and the
			// row is logged and skipped.
			try {
				item = new Item();

				Element node_item = (Element) items.item(i);

				Element node;

				node = (Element) node_item.getElementsByTagName("SogHibName").item(0);
				 item.SogHibName = node .getFirstChild().getNodeValue();

				 node = (Element) node_item.getElementsByTagName("Sogname").item(0);
				 item.Sogname = node .getFirstChild().getNodeValue();
				
				mItems.add(item);
			} catch (Exception e) {
				Log.d("Zap", e.toString());
			}

		}

	}

	@Override
	public ArrayList<Item> getResult() {
		return mItems;
	}
}
