/*
 * DOM parser that appends one Item per zapAllSubCatTbl element to the list given at construction,
 * with type 3 and the ID, subCatName and CatID texts. Each element is read in its own try, so a
 * missing or empty field logs the exception and skips only that element. parse never clears the
 * list, so getResult returns earlier entries too and repeated parse calls add duplicates.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.Item;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CategoryParser extends BaseParser {

	private ArrayList <Item> mItems = null;
	private Item item;
	
	
	public CategoryParser(ArrayList <Item> items)
	{
		mItems = items;
	}
	
	public void parse()
	{
		NodeList nodeList = dom.getDocumentElement().getElementsByTagName("zapAllSubCatTbl");
		
		for (int i = 0; i < nodeList.getLength(); i++) 
		{           
			try 
			{
			    item = new Item();
			    item.type = 3;
			    Element node = (Element)nodeList.item(i);

				Element element = (Element)node.getElementsByTagName("ID").item(0);
				item.ID = element.getFirstChild().getNodeValue();
				
				element = (Element)node.getElementsByTagName("subCatName").item(0);
				item.subCatName = element.getFirstChild().getNodeValue();
				
				element = (Element)node.getElementsByTagName("CatID").item(0);
				item.CatID = element.getFirstChild().getNodeValue();
				
				// Added only after all three fields were read.
				mItems.add(item);

			} catch (Exception e) 
			{
			    Log.d("Zap", e.toString());
			}
			
		}  
	}
	
	@Override
	public ArrayList <Item> getResult() {
		
		return mItems;
	}

}
