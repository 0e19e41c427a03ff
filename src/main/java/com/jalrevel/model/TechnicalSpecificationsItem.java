/*
 * A category name with its parameter pairs, kept in insertion order by the LinkedHashMap.
 */
package com.jalrevel.model;

import java.util.LinkedHashMap;

public class TechnicalSpecificationsItem {
	public String CatName;
	public LinkedHashMap<String, String> Params;
}
