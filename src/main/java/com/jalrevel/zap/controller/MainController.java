package com.jalrevel.zap.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalrevel.model.AgencyDetails;
import com.jalrevel.model.AgencyReview;
import com.jalrevel.model.CustomersReview;
import com.jalrevel.model.Destination;
import com.jalrevel.model.Flight;
import com.jalrevel.model.HotelObject;
import com.jalrevel.model.HotelRoom;
import com.jalrevel.model.PackageObject;
import com.jalrevel.model.PassengersNumber;
import com.jalrevel.model.PriceCompare;
import com.jalrevel.model.PriceLevel;
import com.jalrevel.model.Product;
import com.jalrevel.model.Request;
import com.jalrevel.model.Review;
import com.jalrevel.model.Shop;
import com.jalrevel.model.ShopReview;
import com.jalrevel.zap.GlobalActivityReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Application-wide singleton. Screens leave the chosen objects here for the next screen instead
 * of passing them in the intent.
 */
public class MainController {

	private static MainController instance;

	/** -1 on the main menu, 1 to 4 for a section, times 10 while the menu panel is shown. */
	public int state;

	/** Registered by every GlobalActivity except MainActivity; finishes it on the menu broadcast. */
	public BroadcastReceiver receiver;
	public IntentFilter filter;

	/** Identifies this device to the market cart service (sent as udid). */
	public String uniqId;

	/* Price compare section */
	public Product product;
	public Product compare1;
	public Product compare2;
	public Product productReview;
	public PriceCompare priceCompare;
	public Shop shop;
	public ShopReview shopReview;
	public CustomersReview customersReview;
	public Review review;

	/* Travel section */
	public Date toDate;
	public Date fromDate;
	public boolean isOneDirectionOn;
	public boolean isDirectFlightsOn;
	public boolean isRegularFlightsOn;
	public int isDateRadiusOn;
	public PassengersNumber passengersNumber;
	public Destination fromDestination;
	public Destination toDestination;
	public Destination country;
	public Destination city;
	public Destination hotelsDestination;
	public Request flightsRequest;
	public Request hotelsRequest;
	public Request packagesRequest;
	public Flight choosenFlight;
	public HotelObject choosenHotel;
	public PackageObject choosenPackage;
	public PriceLevel choosenPriceLevel;
	/** The same list object is shared with HotelsViewController, so it is never replaced. */
	public ArrayList<HotelRoom> hotelRoomsArray = new ArrayList<HotelRoom>();
	/** Index of the room being edited, as text. */
	public String hotelRoomNumber;
	public AgencyDetails agencyDetails;
	public AgencyReview agencyReview;

	private MainController() {
	}

	public static MainController getInstance() {
		if (instance == null)
			instance = new MainController();
		return instance;
	}

	/**
	 * Called once from ZapApplication. The device id is made on the first start and kept in the
	 * default shared preferences, so the cart stays the same across starts.
	 */
	public void init(Context context) {
		receiver = new GlobalActivityReceiver();
		filter = new IntentFilter(GlobalActivityReceiver.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		uniqId = sharedPreferences.getString("uniqId", null);
		if (uniqId == null) {
			uniqId = UUID.randomUUID().toString();
			sharedPreferences.edit().putString("uniqId", uniqId).commit();
		}

		// The font and alignment chosen in Settings apply from the first screen.
		TextUtils.initTextsUtils(context, sharedPreferences);
	}
}
