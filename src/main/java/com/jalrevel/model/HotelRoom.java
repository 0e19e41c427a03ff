package com.jalrevel.model;

import java.util.ArrayList;

public class HotelRoom {
	public int adultsNumber = 1;
	public ArrayList<Integer> childrensArray = new ArrayList<Integer>();
	public int roomNumber = 0;
	
	public HotelRoom()
	{
		
	}
	/**
	 * The copy gets its own childrensArray with the same ages.
	 */
	public HotelRoom(HotelRoom hotelroom)
	{
		adultsNumber = hotelroom.adultsNumber;
		roomNumber = hotelroom.roomNumber;
		childrensArray = new ArrayList<Integer>(hotelroom.childrensArray);		
	}
}
