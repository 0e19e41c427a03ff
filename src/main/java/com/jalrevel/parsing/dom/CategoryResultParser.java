/*
 * Reads product search results: each Models element becomes one Product, and an optional
 * CountOfResults element supplies the total count. The Product list is created once and cleared at
 * the start of each parse, so a list returned by an earlier getResult call is emptied and refilled
 * in place. A model missing any required field is logged with its index and skipped.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.Product;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CategoryResultParser extends BaseParser{
	
	private Product item;
	
	/**
	 * Total count as text from the last parse; it keeps its previous value when CountOfResults is
	 * absent or unreadable.
	 */
	private String nuberOfResult;
	
	private ArrayList<Product>  mItems;

	public CategoryResultParser (){
		mItems		= new ArrayList<Product>();
	}
	
	
	
	@Override
	public void parse()
	{
		mItems.clear();
		// Get the root element
		Element docElement = dom.getDocumentElement();

		// Get a nodelist of elements
		NodeList nl = docElement.getElementsByTagName("Models");
		
		try {
			// Failures here are swallowed silently so the models are still parsed.
			Element el = (Element) docElement.getElementsByTagName("CountOfResults").item(0);
			if(el != null)
				nuberOfResult = el.getFirstChild().getNodeValue();
		}
		catch (Exception e) {
			
		}
		
			for (int i = 0; i < nl.getLength(); i++) {
				try{
					item = new Product();
					
					Element nodeElement = (Element) nl.item(i);
					
					// Each tag read here must exist below the model, or the null element throws
					// and the model is skipped; all but manufacturer and tt must also hold text.
					Element el = (Element) nodeElement.getElementsByTagName("model").item(0);
					item.model = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("manufacturer").item(0);
					// manufacturer and tt may be empty elements, and their fields then stay unset,
					// but the elements themselves must still be present.
					Node node = el.getFirstChild();
					if(node != null)
						item.manufactor = node.getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("pic").item(0);
					item.pic = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("minprice").item(0);
					item.minprice = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("maxprice").item(0);
					item.maxprice = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("rate").item(0);
					item.rate = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("id").item(0);
					item.id = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("rateco").item(0);
					item.rateco = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("VS_score").item(0);
					item.VS_score = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("tt").item(0);
					node = el.getFirstChild();
					if(node != null)
						item.tt  = node.getNodeValue();
										
					mItems.add(item);
				}catch (Exception e) {
					Log.d("Zap",e.toString() + " i=" + i);
				}

			}
	}

	
	@Override
	public ArrayList<Product> getResult()
	{
		return mItems;
	}
	
	
	/**
	 * Valid only after parse; null if no document parsed so far had a readable CountOfResults.
	 */
	public String getNumberOfResult() {
		return nuberOfResult;
	}
}
