/*
 * One hotel result: id, name, address, location, star rating, rating and review text, images,
 * integer min and max price and a from/to date pair; the Dates start null, the strings empty.
 */
package com.jalrevel.model;

import java.util.Date;

public class HotelObject {
	
	public String HotelId				="";	
	public String HotelName_Heb  		="";
	public String Address         		="";
	public String CountryNameHeb  		="";
	public String CityNameEng	  		="";
	public float StarRating				;
	public String CityId 				="";
	public String CurrencyCode 			="";
	public String RoomsString 			="";
	public String OverallRating 		="";
	public String HotelReviewsNum 		="";
	public String imgLarge 				="";
	public String imgSmall 				="";
	public int MinPrice;
	public int MaxPrice;
	
	public Date fromDate;
	public Date toDate;
}
