/*
 * One filter type with its options, selection and flags; Item is a non-static inner class, so each
 * Item needs a FilterItem instance to be created.
 */
package com.jalrevel.model;

import java.util.ArrayList;

public class FilterItem {
	
	public boolean isFiltered = false;
	public boolean isFirstItem = false;
	public ArrayList<Item> items;
	public String FilterTypeName;
	public Item selectedItem;
	public String FilterTypeDBCode;
	
	public class Item {
		public String ID;
		public String Num;
		public String Name;
		public boolean isSelected = false;
		

	}

}
