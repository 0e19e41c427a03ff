/*
 * Turns each Reviews element of the document into a CustomersReview by reading six text fields by
 * tag name. parse starts a fresh list on each run and getResult returns it, or null before the
 * first parse. A review lacking any of the six elements or their text is logged and left out.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.CustomersReview;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CustomersReviewParser extends BaseParser{
	
	private CustomersReview item;

	private ArrayList<CustomersReview>  mItems;

	public CustomersReviewParser (){
		 
		
	}
	
	
	@Override
	public void parse()
	{
		mItems		= new ArrayList<CustomersReview>();
		// Get the root element
		Element docElement = dom.getDocumentElement();

		// Get a nodelist of elements
		NodeList nl = docElement.getElementsByTagName("Reviews");
		
			for (int i = 0; i < nl.getLength(); i++) {
				try{
					item = new CustomersReview();

					Element nodeElement = (Element) nl.item(i);

					
					// Tags are searched anywhere below the Reviews element, and only the first
					// match is used.
					Element el = (Element) nodeElement.getElementsByTagName("Pros").item(0);
					item.Pros = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("Cons").item(0);
					item.Cons = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("oRating").item(0);
					item.oRating = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("Name").item(0);
					item.Name = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("Rate").item(0);
					item.Rate = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("theDate").item(0);
					item.theDate = el.getFirstChild().getNodeValue();
					
					
					mItems.add(item);
				}catch (Exception e) {
					Log.d("Zap",e.toString());
				}

			}
	}

	
	@Override
	public ArrayList<CustomersReview> getResult()
	{
		return mItems;
	}
}
