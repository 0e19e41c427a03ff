/*
 * Builds the list of filter groups for a category result screen: a fixed sort group comes first,
 * then one group for each child of the XML root. parse must run after the inherited dom document
 * is set. It rebuilds mItems from scratch on each call, and getResult hands that list back, or
 * null if parse has not run yet. Every group gets a preselected default option at index 0. A
 * failure inside a group is logged and skips only that group.
 */
package com.jalrevel.parsing.dom;

import android.util.Log;

import com.jalrevel.model.FilterItem;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CategoryResultFilterParser extends BaseParser{
	
	/**
	 * Scratch reference to the option currently being built; only meaningful inside parse.
	 */
	private FilterItem.Item filterItem;
	private FilterItem item; 
	
	
	
	private ArrayList<FilterItem>  mItems;

	public CategoryResultFilterParser (){
		 
		
	}
	
	
	@Override
	public void parse()
	{
		mItems		= new ArrayList<FilterItem>();
		
		// The sort group is hard-coded with DB code 0 and five options with IDs 0 to 4, the first
		// one preselected.
		item = new FilterItem();
		item.items = new ArrayList<FilterItem.Item>();
		item.FilterTypeName 	 	= "מיון לפי";
		item.FilterTypeDBCode 		= "0";
		
		filterItem = item.new Item();
		filterItem.Name 			= "פופולריות";
		filterItem.ID 				= "0";
		filterItem.isSelected 		= true;
		item.selectedItem 			= filterItem; 
		item.items.add(filterItem);
		
		filterItem = item.new Item();
		filterItem.Name 			= "מס' חנויות";
		filterItem.ID 				= "1";
		item.items.add(filterItem);
		
		filterItem = item.new Item();
		filterItem.Name 			= "מחיר";
		filterItem.ID 				= "2";
		item.items.add(filterItem);
		
		filterItem = item.new Item();
		filterItem.Name 			= "דירוג המוצר";
		filterItem.ID 				= "3";
		item.items.add(filterItem);
		
		filterItem = item.new Item();
		filterItem.Name 			= "מס' מדרגים";
		filterItem.ID 				= "4";
		item.items.add(filterItem);
		
		mItems.add(item);
		
		// Get the root element
		Element docElement = dom.getDocumentElement();


		// Get the child nodes of the root
		
			NodeList list = docElement.getChildNodes();
			int num = list.getLength();
			for (int j = 0; j < num; j++) {
				try{
					// Each root child is read by position: child 0 holds the group name, child 1
					// its DB code, and children from 2 on are the options.
					NodeList cp = list.item(j).getChildNodes();
					Node node = cp.item(0);
					String FilterTypeName = node.getFirstChild().getNodeValue();
					String FilterTypeDBCode = cp.item(1).getFirstChild().getNodeValue();
					
					item = new FilterItem();
					item.items = new ArrayList<FilterItem.Item>();
					
					// Default option with no ID, selected and placed first, so each XML group
					// yields one more option than it has option nodes.
					filterItem = item.new Item();
					filterItem.Name 		= "הכל";
					filterItem.isSelected 	= true;
					item.selectedItem 		= filterItem;
					item.items.add(filterItem);
					
					
					for (int i = 2; i < cp.getLength(); i++) {
						node = cp.item(i);
						
						// Name and code are assigned only inside this loop, so a group with no
						// option nodes is still added but keeps the FilterItem defaults.
						item.FilterTypeName 		= FilterTypeName;
						item.FilterTypeDBCode 		= FilterTypeDBCode;
						
						filterItem = item.new Item();
						

						// Option children are also read by position: 0 is the name, 1 the ID, 2
						// Num. A missing position leaves that field unset, but a present node with
						// no text child throws and drops the whole group.
						NodeList pp = node.getChildNodes();
						node = pp.item(0);
						if(node != null)
							filterItem.Name = node.getFirstChild().getNodeValue();
						
						node = pp.item(1);
						if(node != null)
							filterItem.ID  = node.getFirstChild().getNodeValue();
						
						node = pp.item(2);
						if(node != null)
							filterItem.Num  = node.getFirstChild().getNodeValue();
						
						item.items.add(filterItem);
						
						
							
					}
					
					mItems.add(item);
				}catch (Exception e) {
					Log.d("Zap",e.toString());
				}

			}
	}

	
	@Override
	public ArrayList<?> getResult()
	{
		return mItems;
	}
}
