/*
 * Traveller counts for four groups, each starting at zero; the copy constructor carries over all
 * four counts.
 */
package com.jalrevel.model;

public class PassengersNumber {
	
	public int adult  = 0;
	public int pensioner  = 0;
	public int child = 0;
	public int baby  = 0;
	
	public PassengersNumber()
	{
		
	}
	
	public PassengersNumber(PassengersNumber pass)
	{
		adult = pass.adult;
		baby = pass.baby;
		child = pass.child;
		pensioner = pass.pensioner;
		
	}

}
