/*
 * Reads StoreDetails elements into Shop objects but keeps only one: each loop pass replaces item,
 * so getResult returns the Shop from the last element, or an empty Shop when there is none. Email,
 * company and fax may be empty elements and are then left unset; the other fields must have text.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.Shop;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ShopParser extends BaseParser {
	private Shop item;

	public ShopParser() {
	}

	@Override
	public void parse() {

		item = new Shop();

		NodeList nodeList = dom.getDocumentElement().getElementsByTagName("StoreDetails");

		for (int i = 0; i < nodeList.getLength(); ++i) {
			try {
				// A failing element still replaces item, so the result can be a partly filled Shop
				// from the last element, with only the fields read before the failure set.
				item = new Shop();
				Element element = (Element) nodeList.item(i);
				Element el;

				el = (Element) element.getElementsByTagName("SiteLink").item(0);
				item.SiteLink = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("SiteHebName").item(0);
				item.SiteHebName = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("SiteAddress").item(0);
				item.SiteAddress = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("SiteCphone").item(0);
				item.SiteCphone = el.getFirstChild().getNodeValue();

				
				el = (Element) element.getElementsByTagName("SiteCEmail").item(0);
				// The SiteCEmail element itself must exist; only its contents may be missing.
				Node n = el.getFirstChild();
				if (n != null)
					item.SiteCEmail = n.getNodeValue();

				el = (Element) element.getElementsByTagName("SiteCompany").item(0);
				n = el.getFirstChild();
				if (n != null)
					item.SiteCompany = n.getNodeValue();

				el = (Element) element.getElementsByTagName("SiteLine").item(0);
				item.SiteLine = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("totalRank").item(0);
				item.totalRank = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("SiteName").item(0);
				item.SiteName = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("SiteCFax").item(0);
				n = el.getFirstChild();
				if (n != null)
					item.SiteCFax = el.getFirstChild().getNodeValue();

			}
			catch (Exception e) {
				Log.d("Zap", e.toString());
			}

		}

	}

	@Override
	public Object getResult() {

		return item;
	}

}
