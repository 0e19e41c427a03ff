/*
 * One price offer: integer total, currency sign, provider, name and key.
 */
package com.jalrevel.model;

public class HotelRate {
	
	public int TotalPrice;
	public String TotalPriceCurrencySign 		="";
	public String Provider 						="";
	public String Name 							="";
	public String Key 							="";
}
