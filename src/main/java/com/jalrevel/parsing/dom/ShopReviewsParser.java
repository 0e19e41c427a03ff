/*
 * Collects a ShopReview for each storeRatesDt element under the document root, copying the text of
 * eight required child tags and an optional storeComment. The list is rebuilt on every parse call
 * and is what getResult returns; before the first parse it is null. A record whose required tag is
 * missing or empty throws, is logged under "Zap" and is left out, while the other records still
 * load.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.ShopReview;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ShopReviewsParser extends BaseParser {

	private ShopReview item;

	private ArrayList<ShopReview> mItems;


	public ShopReviewsParser() {

	}

	@Override
	public void parse() {

		mItems = new ArrayList<ShopReview>();

		NodeList nodeList = dom.getDocumentElement().getElementsByTagName("storeRatesDt");

		for (int i = 0; i < nodeList.getLength(); ++i) {
			try {
				item = new ShopReview();
				Element element = (Element) nodeList.item(i);
				Element el;

				el = (Element) element.getElementsByTagName("Name").item(0);
				item.Name = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("insertDate").item(0);
				item.insertDate = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("Story").item(0);
				item.Story = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("Derug").item(0);
				item.Derug = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("Muzar").item(0);
				item.Muzar = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("Kalut").item(0);
				item.Kalut = el.getFirstChild().getNodeValue();

				el = (Element) element.getElementsByTagName("sherut").item(0);
				item.sherut = el.getFirstChild().getNodeValue();
				
				el = (Element) element.getElementsByTagName("onTime").item(0);
				item.onTime = el.getFirstChild().getNodeValue();

				// storeComment is the only field allowed to be absent or empty. In either case it
				// stays unset and the review is still added.
				el = (Element) element.getElementsByTagName("storeComment").item(0);
				if(el!=null){
					Node n = el.getFirstChild();
					if (n != null)
						item.storeComment=n.getNodeValue();
				}

				mItems.add(item);
			}
			catch (Exception e) {
				Log.d("Zap", e.toString());
			}

		}

	}

	@Override
	public ArrayList<?> getResult() {
		return mItems;
	}

}
