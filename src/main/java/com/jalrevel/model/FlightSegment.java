/*
 * One flight leg: cities, airports, airline code, name and logo, flight number and times; the two
 * Date fields start null while the strings start empty.
 */
package com.jalrevel.model;

import java.util.Date;

public class FlightSegment {
	
	public String departureCity   				= "";
	public String arrivalCity   				= "";
	public String departureAirport 				= "";
	public String arrivalAirport 				= "";
	public String airlineCode 					= "";
	public Date departureDateTime ; 
	public Date arrivalDateTime ; 	
	public String airlineName 					= "";
	public String airlineLogo   				= "";  // Image URL
	public String flightNumber      			= "";
}
