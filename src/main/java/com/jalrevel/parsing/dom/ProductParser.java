/*
 * Appends a Product with model and manufacturer text for each zapMainCategoriesTbl element to the
 * list given to the constructor, and getResult hands back that same list. A record whose tag is
 * missing or empty is logged and left out.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.Product;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProductParser extends BaseParser {
	private ArrayList<Product> mItems;
	private Product item;

	/**
	 * The caller's list is kept by reference and parse never clears it, so entries already in it
	 * stay ahead of the new ones.
	 */
	public ProductParser(ArrayList<Product> items) {
		mItems = items;
	}

	@Override
	public void parse() {

		NodeList nodeList = dom.getDocumentElement().getElementsByTagName("zapMainCategoriesTbl");

		for (int i = 0; i < nodeList.getLength(); ++i) {
			try {
				item = new Product();
				Element element = (Element) nodeList.item(i);
				Element el = (Element) element.getElementsByTagName("model").item(0);
				item.model = el.getFirstChild().getNodeValue();
				el = (Element) element.getElementsByTagName("manufacturer").item(0);
				item.manufactor = el.getFirstChild().getNodeValue();

				mItems.add(item);
			}
			catch (Exception e) {
				Log.d("Zap", e.toString());
			}

		}

	}

	@Override
	public ArrayList<Product> getResult() {
		return mItems;
	}

}
