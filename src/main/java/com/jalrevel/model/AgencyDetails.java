/*
 * Mutable agency profile; AgencyDetailsParser fills the name, contact, logo, website, about,
 * rating and review-count fields, not UserScore, UserName or InsertDate.
 */
package com.jalrevel.model;

public class AgencyDetails {


	public float AgencyRate;
	public int NumOfReviews;
	public float UserScore;

	public String Name_Heb 			= "";
	public String Phone 			= "";
	public String Fax 				= "";
	public String Logo1   			= "";
	public String Website 			= "";
	public String About   			= "";
	public String UserName			= "";
	public String InsertDate		= "";
}
