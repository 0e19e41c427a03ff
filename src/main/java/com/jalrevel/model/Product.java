/*
 * One product listing with id, maker, model, picture, price range and score strings, plus a flag
 * for being chosen to compare.
 */
package com.jalrevel.model;

public class Product {
	public String id;
	public String manufactor;
	public String model;
	public String tt;
	public String pic;
	public String minprice;
	public String maxprice;
	public String VS_score;
	public boolean selectedToCompare;
	public String rate;
	public String rateco;
	
}
