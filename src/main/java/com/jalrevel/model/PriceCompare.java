/*
 * One site's offer for a product: site name and id, price, image link and rank strings.
 */
package com.jalrevel.model;

public class PriceCompare {


	public String sitehebname;
	public String ProductID;
	public String price;
	public String siteid;
	public String imglink;
	public String totalRank;
	public String zapratesum;

}
