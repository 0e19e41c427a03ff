/*
 * One site option: id, name and a count, all strings starting empty.
 */
package com.jalrevel.model;

public class DealSite {

	public String SiteID      = "";
	public String SiteName    = "";
	public String Count       = "";
}
