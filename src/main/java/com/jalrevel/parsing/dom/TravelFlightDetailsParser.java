/*
 * Turns an XML document of agency price entries into a list of Agency objects. parse reads six
 * child values of each AgenciesPricesHelper element from the inherited dom into a new Agency and
 * appends it to the list that getResult returns. Each entry is read in its own try block, so a
 * malformed entry is logged and skipped and the others are kept.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.Agency;
import com.jalrevel.zap.controller.Constants;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TravelFlightDetailsParser extends BaseParser {

	private String elementTagName = "AgenciesPricesHelper";
	private Agency item;
	/**
	 * Never cleared, so a second parse call appends to the entries of the first.
	 */
	private ArrayList<Agency> mItems = new ArrayList<Agency>();
	static String st_Price = "Price";
	static String st_AgencyId ="AgencyId";
	static String st_AgencyLogo ="AgencyLogo";
	static String st_AgencyRate= "AgencyRate";
	static String st_CurrencyCode = "CurrencyCode";
	static String st_AgencyNumofReviews = "AgencyNumofReviews";
	
	@Override
	public void parse() {
		Element root = dom.getDocumentElement();
		NodeList items = root.getElementsByTagName(elementTagName);
		
		for (int i = 0; i < items.getLength(); i++) {

				
				try{		
		
					item = new Agency();
					Element curEvent = (Element) items.item(i);
					NodeList list;
					Element elment;
					
					list = curEvent.getElementsByTagName(st_AgencyId);
					// If the entry has no AgencyId element, item(0) is null and the next line
					// throws, which drops the whole entry instead of leaving one field unset.
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.agencyId = elment.getFirstChild().getNodeValue();
									
					// Read before Price because the price string is built from item.currencyCode,
					// which would still be unset if this came later.
					list = curEvent.getElementsByTagName(st_CurrencyCode);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.currencyCode = elment.getFirstChild().getNodeValue();
									
					list = curEvent.getElementsByTagName(st_Price);
					elment = (Element) list.item(0);
					// Rounded to a whole number and prefixed with what
					// Constants.CurrencySignForCode gives for the code, so "123.6" becomes that
					// prefix followed by "124"; a non-numeric value throws and drops the entry.
					if (elment.getFirstChild()!=null)
					item.price = Constants.CurrencySignForCode(item.currencyCode) + Math.round(Float.parseFloat(elment.getFirstChild().getNodeValue()));
					
					list = curEvent.getElementsByTagName(st_AgencyLogo);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.agencyLogo = elment.getFirstChild().getNodeValue();
					
					list = curEvent.getElementsByTagName(st_AgencyNumofReviews);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.agencyNumofReviews = Integer.valueOf(elment.getFirstChild().getNodeValue());
					
					list = curEvent.getElementsByTagName(st_AgencyRate);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.agencyRate = Float.valueOf(elment.getFirstChild().getNodeValue());
		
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
