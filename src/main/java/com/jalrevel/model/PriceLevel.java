/*
 * A name and value pair for one price level, both starting empty.
 */
package com.jalrevel.model;

public class PriceLevel {

	public String name  = "";
	public String value = "";
	
}
