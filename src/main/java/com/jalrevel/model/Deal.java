/*
 * Holds one deal listing entirely as strings, from title and description through prices, discount
 * and order amounts to site links and timing; every field starts as an empty string, so an unset
 * value reads as "" rather than null and any price math needs parsing first.
 */
package com.jalrevel.model;

public class Deal {
	
	public String dealID               = "";
	public String dealTitle            = "";
	public String dealDescription      = "";
	public String area                 = "";
	public String category             = "";
	public String imageURL             = "";
	public String regPrice             = "";
	public String priceAfterDiscount   = "";
	public String endTime              = "";
	public String orderAmount          = "";
	public String orderMinAmount       = "";
	public String urlToSite            = "";
	public String siteDealID           = "";
	public String siteID               = "";
	public String beginDate            = "";
	public String discount             = "";
	public String isBid                = "";
	public String timeToShow           = "";
	
}
