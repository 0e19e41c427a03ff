/*
 * Builds a list of HotelRate objects from the Rate elements inside the first PricesList element of
 * the parsed document. Each rate is read in its own try block, so a rate with a missing child or a
 * bad number is logged and skipped. The list is returned by getResult and keeps growing across
 * repeated parse calls.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.HotelRate;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TravelHotelsDetailsParser extends BaseParser {

	private HotelRate item;
	private ArrayList<HotelRate> mItems = new ArrayList<HotelRate>();
	static String st_TotalPrice = "TotalPrice";
	static String st_TotalPriceCurrencySign = "TotalPriceCurrencySign";
	static String st_Provider = "Provider";
	static String st_Name = "Name";
	static String st_Key = "Key";
	@Override
	public void parse() {
		Element root = dom.getDocumentElement();
		// These lookups sit outside the per-rate try block, so for a document with no PricesList
		// the NullPointerException reaches the caller of parse.
		NodeList objList = root.getElementsByTagName("PricesList");
		Element items = (Element) objList.item(0);
		objList = items.getElementsByTagName("Rate");
		
		for (int i = 0; i < objList.getLength(); i++) {

				
				try{		
		
					item = new HotelRate();
					Element curEvent = (Element) objList.item(i);
					NodeList list;
					Element elment;
					
					
					
					list = curEvent.getElementsByTagName(st_TotalPrice);
					elment = (Element) list.item(0);
					// Rounded to the nearest whole number, so "99.5" gives 100 and "99.4" gives
					// 99.
					if (elment.getFirstChild()!=null)
					item.TotalPrice = Math.round(Float.parseFloat(elment.getFirstChild().getNodeValue()));
					
					list = curEvent.getElementsByTagName(st_TotalPriceCurrencySign);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.TotalPriceCurrencySign = elment.getFirstChild().getNodeValue();
					
					
				
					
					list = curEvent.getElementsByTagName(st_Provider);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.Provider = elment.getFirstChild().getNodeValue();
					
					
					// Matches the first Name anywhere under the Rate in document order, not only a
					// direct child.
					list = curEvent.getElementsByTagName(st_Name);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.Name = elment.getFirstChild().getNodeValue();
					
					
					list = curEvent.getElementsByTagName(st_Key);
					elment = (Element) list.item(0);
					if (elment.getFirstChild()!=null)
					item.Key = elment.getFirstChild().getNodeValue();
					
					
					
		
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
