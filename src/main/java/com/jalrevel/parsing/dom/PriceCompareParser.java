/*
 * Turns each PullModel4Copy_dealer element anywhere under the document root into a PriceCompare
 * holding seven text fields, and collects them in a list that getResult returns. parse builds a
 * fresh list on each call, so getResult before the first parse gives null. Each record is read
 * inside its own try block. When a child tag is missing or empty, the exception is logged under
 * "Zap" and only that record is dropped, so the list can be shorter than the element count.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.PriceCompare;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PriceCompareParser extends BaseParser {
	private ArrayList<PriceCompare> mItems;

	private PriceCompare item;

	public PriceCompareParser() {
	}

	@Override
	public void parse() {

		mItems = new ArrayList<PriceCompare>();

		NodeList nodeList = dom.getDocumentElement().getElementsByTagName("PullModel4Copy_dealer");

		for (int i = 0; i < nodeList.getLength(); ++i) {
			try {
				item = new PriceCompare();
				Element element = (Element) nodeList.item(i);
				Element el;
				
				el = (Element) element.getElementsByTagName("price").item(0);
				item.price = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("imglink").item(0);
				item.imglink = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("totalRank").item(0);
				item.totalRank = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("zapratesum").item(0);
				item.zapratesum = el.getFirstChild().getNodeValue();


				el = (Element) element.getElementsByTagName("siteid").item(0);
				item.siteid = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("sitehebname").item(0);
				item.sitehebname = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("ProductID").item(0);
				item.ProductID = el.getFirstChild().getNodeValue();

				mItems.add(item);
			}
			catch (Exception e) {
				Log.d("Zap", e.toString());
			}

		}

	}

	@Override
	public Object getResult() {

		return mItems;
	}

}
