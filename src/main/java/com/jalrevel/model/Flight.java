/*
 * One flight offer: route, a min and max price as strings, category, currency and deal id, plus
 * out and in FlightSegment lists and display flags.
 */
package com.jalrevel.model;

import java.util.ArrayList;

public class Flight {

	public String  departureCity   	= "";
	public String  departureCountry = "";
	public String  arrivalCity   	= "";
	public String  arrivalCityCode 	= "";
	public String  arrivalCountry 	= "";
	public String  minTotalPrice  	= "";
	public String  maxTotalPrice  	= "";
	public String  category 		= "";
	public String  currencyCode   	= "";
	public String  dealID  		  	= ""; 

	public int    categoryID;
	/**
	 * Both segment lists start empty, not null, so legs can be added to them directly.
	 */
	public ArrayList<FlightSegment> outSegments = new ArrayList<FlightSegment>();
	public ArrayList<FlightSegment> inSegments = new ArrayList<FlightSegment>();
	public boolean isExpanded;
	public boolean isDirectFlight;
	public boolean isOneWayFlight;
}
