/*
 * One price band: min, max and a count, all strings starting empty.
 */
package com.jalrevel.model;

public class DealPriceRange {
	
	public String MinPrice           = "";
	public String MaxPrice           = "";
	public String Count              = "";
}
