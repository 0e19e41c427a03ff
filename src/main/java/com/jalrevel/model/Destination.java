/*
 * Serializable location record giving an airport, city and country, each with a code, a name and
 * an He name; every field starts empty.
 */
package com.jalrevel.model;

import java.io.Serializable;

public class Destination implements Serializable{

	public String airportCode 		= "";
	public String airportName 		= "";
	public String airportNameHe 	= "";
	public String cityCode 			= "";
	public String cityName 			= "";
	public String cityNameHe 		= "";
	public String countryCode 		= "";
	public String countryName 		= "";
	public String countryNameHe 	= "";
	
}
