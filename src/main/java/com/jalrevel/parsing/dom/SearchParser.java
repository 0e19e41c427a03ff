/*
 * Builds a list of SearchItem text and URL pairs, one for each Item element under the document
 * root, and replaces the list on every parse call. An Item missing Text or Url, or with either one
 * empty, is logged and left out.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.SearchItem;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchParser extends BaseParser {
	private ArrayList<SearchItem> mItems;
	private SearchItem item;

	public SearchParser() {
	}

	@Override
	public void parse() {

		mItems = new ArrayList<SearchItem>();

		NodeList nodeList = dom.getDocumentElement().getElementsByTagName("Item");

		for (int i = 0; i < nodeList.getLength(); ++i) {
			try {
				item = new SearchItem();
				Element element = (Element) nodeList.item(i);
				Element el;
				
				el = (Element) element.getElementsByTagName("Text").item(0);
				item.text = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("Url").item(0);
				item.url = el.getFirstChild().getNodeValue();

				mItems.add(item);
			}
			catch (Exception e) {
				Log.d("Zap", e.toString());
			}

		}

	}

	@Override
	public ArrayList<SearchItem> getResult() {

		return mItems;
	}

}
