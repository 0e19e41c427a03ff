/*
 * Reads one Product (id, model, manufacturer, picture, minimum and maximum price, rate and rateCO)
 * from the first ModelDetails element under the document root, and getResult returns it.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.Product;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ScannedProductParser extends BaseParser {
	private Product item;

	public ScannedProductParser() {
	
	}

	@Override
	public void parse() {

		item = new Product();
		NodeList nodeList = dom.getDocumentElement().getElementsByTagName("ModelDetails");
		// Looked up outside the try block: with no ModelDetails element this is null, and the
		// first getElementsByTagName call inside the try throws and is caught, so getResult
		// returns a Product with none of these fields assigned.
		Element element = (Element) nodeList.item(0);
		
		// Fields are read in this order, and the first missing or empty tag leaves every later
		// field unassigned.
		try {

			Element el = (Element) element.getElementsByTagName("modelID").item(0);
			item.id = el.getFirstChild().getNodeValue();

			el = (Element) element.getElementsByTagName("model").item(0);
			item.model = el.getFirstChild().getNodeValue();

			el = (Element) element.getElementsByTagName("manufacturer").item(0);
			item.manufactor = el.getFirstChild().getNodeValue();
			el = (Element) element.getElementsByTagName("pic").item(0);
			item.pic = el.getFirstChild().getNodeValue();
			el = (Element) element.getElementsByTagName("minPrice").item(0);
			item.minprice = el.getFirstChild().getNodeValue();
			el = (Element) element.getElementsByTagName("maxPrice").item(0);
			item.maxprice = el.getFirstChild().getNodeValue();
			el = (Element) element.getElementsByTagName("rate").item(0);
			item.rate = el.getFirstChild().getNodeValue();
			el = (Element) element.getElementsByTagName("rateCO").item(0);
			item.rateco = el.getFirstChild().getNodeValue();

		}
		catch (Exception e) {
			Log.d("Zap", e.toString());
		}

	}

	@Override
	public Object getResult() {

		return item;
	}

}
