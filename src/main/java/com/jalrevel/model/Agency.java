/*
 * Plain data holder for one agency's offer: price, id, logo url, currency code, rating, review
 * count and its linked Flight.
 */
package com.jalrevel.model;

public class Agency {

   // Data
    public int              agencyNumofReviews;
    
    // Strings
    public String 			price				= "";
    public String   		agencyId        	= "";
	public String   		agencyLogo      	= ""; // url
	public String   		currencyCode 		= "";
	
	public Float            agencyRate;
	public Flight			flight;
}
