/*
 * Reads the deal categories list: every Category element becomes a DealCategory with its ID, name
 * and count as text. The constructor creates the single result list, so repeated parse calls on
 * one instance append rather than replace.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.DealCategory;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DealCategoriesDOMParser extends BaseParser{
	
	private DealCategory item;

	/**
	 * Matched at any depth under the root, so any nested element with this name is also treated as
	 * a category.
	 */
	private String elementTagName = "Category";
	private ArrayList<DealCategory>  mItems;

	public DealCategoriesDOMParser (){
		super();
		 this.mItems		= new ArrayList<DealCategory>();
	}
	
	
	@Override
	public void parse()
	{
		// normalize text representation
		dom.getDocumentElement().normalize();
		// Get the root element
		Element docElement = dom.getDocumentElement();

		// Get a nodelist of elements
		NodeList nl = docElement.getElementsByTagName(elementTagName);
		
			for (int i = 0; i < nl.getLength(); i++) {
				try{
					item = new DealCategory();

					// get the Category element
					Element nodeElement = (Element) nl.item(i);

			
					// CategoryID must hold text or the entry is skipped; CategoryName and Count
					// may be empty but must be present.
					Element el = (Element) nodeElement.getElementsByTagName("CategoryID").item(0);
					item.CategoryID = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("CategoryName").item(0);
					if(el.getFirstChild() != null)
						item.CategoryName = el.getFirstChild().getNodeValue();
					
					el = (Element) nodeElement.getElementsByTagName("Count").item(0);
					if(el.getFirstChild() != null)
						item.Count = el.getFirstChild().getNodeValue();
					
					mItems.add(item);
				}catch (Exception e) {
					Log.d("Deal",e.toString());
				}

			}
	}

	
	@Override
	public ArrayList<DealCategory> getResult()
	{
		return mItems;
	}
}
