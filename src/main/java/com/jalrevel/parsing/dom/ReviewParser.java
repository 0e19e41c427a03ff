/*
 * Fills a single Review from the first matching tag of each field anywhere under the document
 * root, including two string lists built from the children of goodText and badText. All reads
 * share one try block, so the first missing tag or empty element stops the parse. Fields read
 * before it stay set, later ones stay unassigned, and getResult still returns the partly filled
 * Review.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.Review;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReviewParser extends BaseParser {

	private Review item;

	@Override
	public void parse() {
		item = new Review();
		Element rootElement;
		rootElement = dom.getDocumentElement();
		
		try{
			Element element = rootElement;

			item = new Review();
			Element el = (Element) element.getElementsByTagName("titleText").item(0);
			item.titleText = el.getFirstChild().getNodeValue();
			el = (Element) element.getElementsByTagName("summaryText").item(0);
			item.summaryText = el.getFirstChild().getNodeValue();
			el = (Element) element.getElementsByTagName("modelName").item(0);
			item.modelName = el.getFirstChild().getNodeValue();
			el = (Element) element.getElementsByTagName("imgLink").item(0);
			item.imgLink = el.getFirstChild().getNodeValue();
			el = (Element) element.getElementsByTagName("reviewerName").item(0);
			item.reviewerName = el.getFirstChild().getNodeValue();
			el = (Element) element.getElementsByTagName("reviewDate").item(0);
			item.reviewDate = el.getFirstChild().getNodeValue();
			el = (Element) element.getElementsByTagName("goodText").item(0);
			// Every child of goodText must itself have a first child whose text is taken, e.g.
			// <goodText><i>Light</i><i>Fast</i></goodText> gives [Light, Fast]; a child without
			// one throws and ends the parse.
			NodeList zapNodeList = el.getChildNodes();
			if (zapNodeList != null) {
				int zapListSize = zapNodeList.getLength();
				if (zapListSize > 0) {
					Node zapNodeElement;

					// goodText is only assigned when the element has at least one child node, so a
					// childless goodText leaves it unassigned rather than an empty list.
					item.goodText = new ArrayList<String>();

					for (int i = 0; i < zapListSize; ++i) {

						zapNodeElement = zapNodeList.item(i);

						item.goodText.add(zapNodeElement.getFirstChild().getNodeValue());

					}
				}
			}

			el = (Element) element.getElementsByTagName("badText").item(0);
			zapNodeList = el.getChildNodes();
			if (zapNodeList != null) {
				int zapListSize = zapNodeList.getLength();
				if (zapListSize > 0) {
					Node zapNodeElement;

					item.badText = new ArrayList<String>();

					for (int i = 0; i < zapListSize; ++i) {

						zapNodeElement = zapNodeList.item(i);

						item.badText.add(zapNodeElement.getFirstChild().getNodeValue());

					}
				}
			}

			el = (Element) element.getElementsByTagName("scoreRate").item(0);
			item.scoreRate = el.getFirstChild().getNodeValue();

		}
		catch (Exception e) {
			Log.d("Zap", e.toString());
		}
	
	}

	@Override
	public Review getResult() {
		return item;
	}

}
