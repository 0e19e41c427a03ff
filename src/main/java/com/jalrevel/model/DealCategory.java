/*
 * One category option: id, name and a count, all strings starting empty.
 */
package com.jalrevel.model;

public class DealCategory {
	
	public String CategoryID      = "";
	public String CategoryName    = "";
	public String Count           = "";
}
