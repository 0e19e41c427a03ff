/*
 * Identity and contact details of one shop: link, address, names, phone, fax, email, company and
 * total rank.
 */
package com.jalrevel.model;

public class Shop {

	public String SiteLink;
	public String SiteAddress;
	public String SiteHebName;
	public String SiteLine;
	public String totalRank;
	public String SiteName;
	public String SiteCphone;
	public String SiteCFax;
	public String SiteCEmail;
	public String SiteCompany;

}
