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
	 * The copy shares childrensArray with the source, so a child change shows in both.
	 */
	public HotelRoom(HotelRoom hotelroom)
	{
		adultsNumber = hotelroom.adultsNumber;
		roomNumber = hotelroom.roomNumber;
		childrensArray = hotelroom.childrensArray;		
	}
}
