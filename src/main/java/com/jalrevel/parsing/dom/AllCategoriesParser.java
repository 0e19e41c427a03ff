/*
 * DOM parser that appends one Item per zapMainCategoriesTbl element to the list passed at
 * construction, setting type to 2 and copying the ID and CatHebName texts. An element whose ID or
 * CatHebName is missing or empty throws inside its own try, is logged and left out while the rest
 * still parse. getResult returns that same list, including any entries it held before parse ran.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.Item;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AllCategoriesParser extends BaseParser {
	
	private ArrayList <Item> mItems = null;
	private Item item;
		
	public AllCategoriesParser(ArrayList <Item> items)
	{
		mItems = items;
	}
	
public void parse()
{
	
	NodeList nodeList = dom.getDocumentElement().getElementsByTagName("zapMainCategoriesTbl");
	
	for (int i = 0; i < nodeList.getLength(); i++) 
	{           
		try 
		{
		    item = new Item();
		    item.type = 2;
		    Element node = (Element)nodeList.item(i);

			Element element = (Element)node.getElementsByTagName("ID").item(0);
			item.ID = element.getFirstChild().getNodeValue();
			
			element = (Element)node.getElementsByTagName("CatHebName").item(0);
			item.CatHebName = element.getFirstChild().getNodeValue();
			
			mItems.add(item);

		} catch (Exception e) 
		{
		    Log.d("Zap", e.toString());
		}
		
	}   
 }
	@Override
	public ArrayList<Item> getResult() {
		
		return mItems;
	}
}
