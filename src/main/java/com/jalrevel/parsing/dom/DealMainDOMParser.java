/*
 * Reads a deal listing: each Deal element becomes a Deal with its fields copied as text, and the
 * TotalDeals element gives the overall count, kept apart from the list size. Each parse starts a
 * new list, while numberOfResults keeps its previous value when TotalDeals is missing. A failure
 * on one deal is logged and that deal is dropped; the other deals still load.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.Deal;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DealMainDOMParser extends BaseParser{
	
	private Deal item;

	private String elementTagName = "Deal";
	private ArrayList<Deal>  mItems;

	/**
	 * Total count text from TotalDeals; it is not derived from the list.
	 */
	private String numberOfResults;
	
	public DealMainDOMParser (){
		super();
		// Gives getResult a non-null empty list before the first parse.
		mItems = new ArrayList<Deal>();
	}
	
	
	@Override
	public void parse()
	{
		 // A new list each parse, so a list handed out by an earlier parse keeps its deals.
		 mItems = new ArrayList<Deal>();
		// normalize text representation
		dom.getDocumentElement().normalize();
		// Get the root element
		Element docElement = dom.getDocumentElement();

		// Get a nodelist of elements
		NodeList nl = docElement.getElementsByTagName(elementTagName);
		
		// A failure reading the total is only logged, and the deals are still parsed.
		try{
			// get the total count element
			Element el = (Element) docElement.getElementsByTagName("TotalDeals").item(0);
			// An absent TotalDeals skips the read; an empty one throws at getNodeValue and is
			// logged.
			if(el != null)
				numberOfResults = el.getFirstChild().getNodeValue();
			
		}catch (Exception e) {
			Log.v("Deal",e.toString());
		}
		
			for (int i = 0; i < nl.getLength(); i++) {
				try{
					item = new Deal();

					// get the Deal element
					Element nodeElement = (Element) nl.item(i);

			
					// DealID is the only field that must hold text; every later tag must exist but
					// may be empty, which leaves that field unset.
					Element el = (Element) nodeElement.getElementsByTagName("DealID").item(0);
					item.dealID = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("DealTitle").item(0);
					if(el.getFirstChild() != null)
						item.dealTitle = el.getFirstChild().getNodeValue();

					el = (Element) nodeElement.getElementsByTagName("DealDescription").item(0);
					if(el.getFirstChild() != null)
						item.dealDescription = el.getFirstChild().getNodeValue();
					
					// Only the first Area and the first Category below this deal are read, as
					// plain text values.
					el = (Element) nodeElement.getElementsByTagName("Area").item(0);
					if(el.getFirstChild() != null)
						item.area = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("Category").item(0);
					if(el.getFirstChild() != null)
						item.category = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("ImageURL").item(0);
					if(el.getFirstChild() != null)
						item.imageURL = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("RegPrice").item(0);
					if(el.getFirstChild() != null)
						item.regPrice = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("PriceAfterDiscount").item(0);
					if(el.getFirstChild() != null)
						item.priceAfterDiscount = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("EndTime").item(0);
					if(el.getFirstChild() != null)
						item.endTime = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("OrderAmount").item(0);
					if(el.getFirstChild() != null)
						item.orderAmount = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("OrderMinAmount").item(0);
					if(el.getFirstChild() != null)
						item.orderMinAmount = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("UrlToSite").item(0);
					if(el.getFirstChild() != null)
						item.urlToSite = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("SiteDealID").item(0);
					if(el.getFirstChild() != null)
						item.siteDealID = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("SiteID").item(0);
					if(el.getFirstChild() != null)
						item.siteID = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("BeginDate").item(0);
					if(el.getFirstChild() != null)
						item.beginDate = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("Discount").item(0);
					if(el.getFirstChild() != null)
						item.discount = el.getFirstChild().getNodeValue();
					
					// IsBid is kept as raw text; no conversion to a boolean happens here.
					el = (Element) nodeElement.getElementsByTagName("IsBid").item(0);
					if(el.getFirstChild() != null)
						item.isBid = el.getFirstChild().getNodeValue();

					
					
					mItems.add(item);
				}catch (Exception e) {
					Log.d("Deal",e.toString());
				}

			}
	}

	
	@Override
	public ArrayList<Deal> getResult()
	{
		return mItems;
	}

	/**
	 * Null until a parsed document has a readable TotalDeals.
	 */
	public String getNumberOfResult() {
		return numberOfResults;
	}
}
