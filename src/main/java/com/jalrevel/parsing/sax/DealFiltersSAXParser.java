/*
 * Builds the filter groups for a deals screen from a SAX stream, then marks the options the caller
 * preselected. The constructor seeds a fixed sort-order group. While parsing, each Categories,
 * Areas, Sites or Prices block opens a new group through initMainItems, and each child record
 * becomes an option once a Deals element has closed. Callers call setDefaultFilters, run the
 * parse, then call getResult once to reorder the groups and flag the matches.
 */
package com.jalrevel.parsing.sax;

import android.content.Context;
import android.os.Bundle;

import com.cellerium.client.zap.R;
import com.jalrevel.model.FilterItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DealFiltersSAXParser extends BaseHandler {

	private ArrayList<FilterItem> mItems;
	private FilterItem item;
	private FilterItem.Item filterItem;
	/**
	 * Groups created so far; it is 1 after the constructor, and initMainItems uses it to pick the
	 * next group's label and code.
	 */
	int num = 0;
	private Context context;
	/**
	 * Label prefix for the price range being built; MinPrice sets it and the following MaxPrice
	 * uses it.
	 */
	String minPrice = ""; 
	/**
	 * Stays false until a Deals element ends, so option records inside the Deals block are
	 * ignored.
	 */
	boolean notDeals = false;
	/**
	 * Price ranges get IDs 1, 2, 3 and so on, in document order.
	 */
	int priceIDnum = 1;
	private int orderBy;
	private int category;
	private int site;
	private int area;
	private int priceRange;
	
	public DealFiltersSAXParser(Context context) {
		

		this.context = context;
		mItems = new ArrayList<FilterItem>();
		item = new FilterItem();
		
		// The sort-order group is built in code with code "0" and option IDs 0 to 4, so it is
		// always entry 0 of mItems.
		item.FilterTypeName = context.getResources().getString(R.string.orderBy);
		item.FilterTypeDBCode = "0";
		num++;
		item.items = new ArrayList<FilterItem.Item>();
		m_element_value = new StringBuilder();
		filterItem = item.new Item();
		filterItem.ID = "0";
		filterItem.Name = context.getResources().getString(R.string.popularity);
		item.items.add(filterItem);
		filterItem = item.new Item();
		filterItem.ID = "1";
		filterItem.Name = context.getResources().getString(R.string.price);
		item.items.add(filterItem);
		filterItem = item.new Item();
		filterItem.ID = "2";
		filterItem.Name = context.getResources().getString(R.string.discPrice);
		item.items.add(filterItem);
		filterItem = item.new Item();
		filterItem.ID = "3";
		filterItem.Name = context.getResources().getString(R.string.oldToNew);
		item.items.add(filterItem);
		filterItem = item.new Item();
		filterItem.ID = "4";
		filterItem.Name = context.getResources().getString(R.string.closingTime);
		item.items.add(filterItem);
		
		mItems.add(item);

	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		
		// Block openings are handled even before Deals closes. Each block starts with a "-1"
		// option, labelled everything here and unlimited for Prices.
		if(localName.equalsIgnoreCase("Categories") ||
		   localName.equalsIgnoreCase("Areas") ||
		   localName.equalsIgnoreCase("Sites"))
		{
			initMainItems();
			filterItem = item.new Item();
			m_element_value = new StringBuilder();
			filterItem.ID = "-1";
			filterItem.Name = context.getResources().getString(R.string.everything);
			item.items.add(filterItem);
		}
		
		if(localName.equalsIgnoreCase("Prices"))
		{
			initMainItems();
			filterItem = item.new Item();
			m_element_value = new StringBuilder();
			filterItem.ID = "-1";
			filterItem.Name = context.getResources().getString(R.string.unlimited);
			item.items.add(filterItem);
		}
		
		
		// A fresh option for each record; the ID and Name elements fill it, and the matching end
		// tag adds it to the current group.
		if(notDeals && (localName.equalsIgnoreCase("Category") ||
		   localName.equalsIgnoreCase("Area") ||
		   localName.equalsIgnoreCase("Site")  ||
		   localName.equalsIgnoreCase("PriceRange")))
		{
			filterItem = item.new Item();
		}
		
		m_element_value = new StringBuilder();
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {



		if((localName.equalsIgnoreCase("Categories") ||
			localName.equalsIgnoreCase("Areas") ||
			localName.equalsIgnoreCase("Sites")||
			localName.equalsIgnoreCase("Prices")))
		{
			// Groups are appended as their blocks close, so positions in mItems follow document
			// order.
			mItems.add(item);
		}
		

		if(notDeals && (localName.equalsIgnoreCase("Category") ||
		   localName.equalsIgnoreCase("Area") ||
		   localName.equalsIgnoreCase("Site")  ||
		   localName.equalsIgnoreCase("PriceRange")))
		{
			item.items.add(filterItem);
		}

		if(notDeals && localName.equalsIgnoreCase("CategoryID"))
		{
			filterItem.ID = m_element_value.toString();
		}
		
		if(notDeals && localName.equalsIgnoreCase("CategoryName"))
		{
			filterItem.Name = m_element_value.toString();
		}
		
		if(notDeals && localName.equalsIgnoreCase("AreaID"))
		{
			filterItem.ID = m_element_value.toString();
		}
		
		if(notDeals && localName.equalsIgnoreCase("AreaName"))
		{
			filterItem.Name = m_element_value.toString();
		}
		

		if(notDeals && localName.equalsIgnoreCase("SiteID"))
		{
			filterItem.ID = m_element_value.toString();
		}
		
		if(notDeals && localName.equalsIgnoreCase("SiteName"))
		{
			filterItem.Name = m_element_value.toString();
		}
		
		
		if(notDeals && localName.equalsIgnoreCase("MinPrice"))
		{
			// A minimum of "0" means no lower bound. For example, MinPrice 0 with MaxPrice 200
			// gives the up-to label followed by 200, while 100 with 200 gives "100 - 200".
			if(m_element_value.toString().equals("0"))
			{
				minPrice = context.getResources().getString(R.string.upToPrice)+" ";
			}
			else
			{
				minPrice = m_element_value.toString()+" - ";
			}
		}
		
		if(notDeals && localName.equalsIgnoreCase("MaxPrice"))
		{
			if(m_element_value.toString().equals("0"))
			{
				// Drops the dash from minPrice, so "100 - " becomes "100 " before the from label.
				filterItem.Name = minPrice.replace(" - ", " ")+context.getResources().getString(R.string.fromPrice)+" ";
			}
			else
			{
				filterItem.Name = minPrice + m_element_value.toString();
			}
			
			filterItem.ID = ""+priceIDnum;
			priceIDnum++;
		}

		// elements after the Deals block hold the filter values
		if(localName.equalsIgnoreCase("Deals"))
		{
			notDeals = true;
		}
	}


	
	/**
	 * Needs at least five groups, the fixed one plus four parsed blocks, and every option ID must
	 * parse as an integer. An option whose ID equals the preset value is marked selected, but the
	 * group is flagged as filtered only when that value is not -1.
	 */
	@Override
	public ArrayList<?> getResult() {
		// put sites before areas
		ArrayList<FilterItem> newItems = new ArrayList<FilterItem>();
		// Swapping indices 2 and 3 turns blocks read as Categories, Areas, Sites, Prices into the
		// order order-by, categories, sites, areas, prices.
		newItems.add(mItems.get(0));
		newItems.add(mItems.get(1));
		newItems.add(mItems.get(3));
		newItems.add(mItems.get(2));
		newItems.add(mItems.get(4));
		mItems = newItems;
		for (FilterItem Fitem : mItems) {
			if (Fitem.FilterTypeDBCode.equalsIgnoreCase("0"))
				for (FilterItem.Item tempItem : Fitem.items) {
					if (orderBy == Integer.parseInt(tempItem.ID)) {
						tempItem.isSelected = true;
						Fitem.selectedItem = tempItem;
						if (orderBy != -1)
							Fitem.isFiltered = true;
					}
				}

			if (Fitem.FilterTypeDBCode.equalsIgnoreCase("1"))
				for (FilterItem.Item tempItem : Fitem.items) {
					if (category == Integer.parseInt(tempItem.ID)) {
						tempItem.isSelected = true;
						Fitem.selectedItem = tempItem;
						if (category != -1)
							Fitem.isFiltered = true;
					}
				}
			if (Fitem.FilterTypeDBCode.equalsIgnoreCase("2"))
				for (FilterItem.Item tempItem : Fitem.items) {
					if (site == Integer.parseInt(tempItem.ID)) {
						tempItem.isSelected = true;
						Fitem.selectedItem = tempItem;
						if (site != -1)
							Fitem.isFiltered = true;
					}
				}

			if (Fitem.FilterTypeDBCode.equalsIgnoreCase("3"))
				for (FilterItem.Item tempItem : Fitem.items) {
					if (area == Integer.parseInt(tempItem.ID)) {
						tempItem.isSelected = true;
						Fitem.selectedItem = tempItem;
						if (area != -1)
							Fitem.isFiltered = true;
					}
				}
			
			if (Fitem.FilterTypeDBCode.equalsIgnoreCase("4"))
				for (FilterItem.Item tempItem : Fitem.items) {
					if (priceRange == Integer.parseInt(tempItem.ID)) {
						tempItem.isSelected = true;
						Fitem.selectedItem = tempItem;
						if (priceRange != -1)
							Fitem.isFiltered = true;
					}
				}
		}
		return mItems;
	}
	
	
	
	/**
	 * Labels the group by count, not by the element that opened it. Parsed blocks one to four
	 * become categories (code 1), areas (code 3), sites (code 2) and prices (code 4), and any
	 * later block gets an empty name and code -1.
	 */
	private void initMainItems() {
		item = new FilterItem();
		switch(num)
		{
			case 1:
			{
				item.FilterTypeName = context.getResources().getString(R.string.categories);
				item.FilterTypeDBCode = "1";
				break;
			}
			case 2:
			{
				item.FilterTypeName = context.getResources().getString(R.string.areas);
				item.FilterTypeDBCode = "3";
				break;
			}
			case 3:
			{
				item.FilterTypeName = context.getResources().getString(R.string.sites);
				item.FilterTypeDBCode = "2";
				break;
			}
			case 4:
			{
				item.FilterTypeName = context.getResources().getString(R.string.prices);
				item.FilterTypeDBCode = "4";
				break;
			}
			default:
			{  
				item.FilterTypeName = "";
				item.FilterTypeDBCode = "-1";
				break;
			}
		}
		
		num++;
		item.items = new ArrayList<FilterItem.Item>();
	}
	
	/**
	 * Bundle.getInt returns 0 for a missing key, which selects any option with ID 0. These fields
	 * are only read by getResult, so this call must come before it.
	 */
	public void setDefaultFilters(Bundle filters) {
		
		this.orderBy = filters.getInt("orderBy");
		this.category = filters.getInt("category");
		this.site = filters.getInt("site");
		this.area = filters.getInt("area");
		this.priceRange = filters.getInt("priceRange");
	}

}
