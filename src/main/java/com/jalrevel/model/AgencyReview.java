/*
 * One agency review; AgencyReviewsParser sets its score, user name, dd/MM/yy date, destination and
 * havaya.
 */
package com.jalrevel.model;

public class AgencyReview {
	public float userScore;
	public String userName;
	public String siteName;
	public String siteImageUrl;
	public String destination;
	public String insertDate;
	public String havaya;
	
}
