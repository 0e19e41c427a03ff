/*
 * A plain holder whose public fields are filled by the feed parsers. Nothing here checks which
 * group of fields an entry uses, and type stays 0 until it is set.
 */
package com.jalrevel.model;

/**
 * One entry of the category feeds. The main page uses the Sog fields, the category tree uses ID,
 * CatHebName, subCatName and CatID, and the sogim list uses SogHibName and Sogname. Strings start
 * null.
 */
public class Item {
	public String SogID;
	public String Sog;
	public String SogRabim;
	public String SogYahid;
	public String ImgLink;

	public String ID;
	public String CatHebName;
	public String subCatName;
	public String CatID;

	public String SogHibName;
	public String Sogname;

	/** 2 = main category header row, 3 = sub category row. */
	public int type;

}
