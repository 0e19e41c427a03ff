/*
 * Holds one package deal: hotel id and name, location, nights and board text, image and link,
 * currency and city code, an integer min and max total price, two takeoff times and an integer
 * hotel category.
 */
package com.jalrevel.model;

import java.util.Date;

public class PackageObject {
	
	public String HotelId				="";	
	
	public String HotelName 		="";
	public String CityName_Heb  		="";
	public String CountryName_Heb 		="";
	public String DealNights 			="";
	public String HotelBoardDesc_Heb 	="";
	public String MainImageUrl 			="";
	public String Link 					="";
	public String CurrencyCode 			="";
	public String CityCode 				="";
	
	public int MinTotalPrice;
	public int MaxTotalPrice;
	
	public Date InTakeOffDateTime;
	public Date OutTakeoffDateTime;
	
	public int HotelCategory;
}
