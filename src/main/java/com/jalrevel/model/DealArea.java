/*
 * One area option: id, name and a count, all strings starting empty.
 */
package com.jalrevel.model;

public class DealArea {
	
	public String AreaID      = "";
	public String AreaName    = "";
	public String Count       = "";
}
