package com.jalrevel.zap.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.zap.AppTestBase;
import com.jalrevel.zap.MainActivity;
import com.jalrevel.zap.controller.MainController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class TravelTest extends AppTestBase {

	static final String WS = "http://travel.example/Travel/WebService/TravelService.asmx/";
	static final String DESTINATIONS = "<ArrayOfDestination>"
			+ "<Destination><AirportCode>CDG</AirportCode><AirportName>Charles de Gaulle</AirportName><AirportNameHe>CDG-he</AirportNameHe><CityCode>PAR</CityCode><CityName>PARIS</CityName><CityNameHe>Paris-he</CityNameHe><CountryCode>FR</CountryCode><CountryName>FRANCE</CountryName><CountryNameHe>France</CountryNameHe></Destination>"
			+ "<Destination><AirportCode>NCE</AirportCode><AirportName>Nice</AirportName><AirportNameHe>NCE-he</AirportNameHe><CityCode>NCE</CityCode><CityName>NICE</CityName><CityNameHe>Nice-he</CityNameHe><CountryCode>FR</CountryCode><CountryName>FRANCE</CountryName><CountryNameHe>France</CountryNameHe></Destination>"
			+ "<Destination><AirportCode>LHR</AirportCode><AirportName>Heathrow</AirportName><AirportNameHe>LHR-he</AirportNameHe><CityCode>LON</CityCode><CityName>LONDON</CityName><CityNameHe>London-he</CityNameHe><CountryCode>GB</CountryCode><CountryName>UK</CountryName><CountryNameHe>UK-he</CountryNameHe></Destination>"
			+ "</ArrayOfDestination>";

	static final String FLIGHTS_URL = "http://travel.example/Travel/WebService/Travel.asmx/Search_GetFlightResults";
	static final String CHARTER = "<MergedFlightsResultHelper><Departue_CityName_Heb>TLV-he</Departue_CityName_Heb><Departue_CountryName_Heb>IL-he</Departue_CountryName_Heb><Arrival_CityName_Heb>PAR-he</Arrival_CityName_Heb><Arrival_CityCode>PAR</Arrival_CityCode><Arrival_CountryName_Heb>FR-he</Arrival_CountryName_Heb><CurrencyCode>USD</CurrencyCode><DealID>C100</DealID><MinTotalPrice>350</MinTotalPrice><MaxTotalPrice>420</MaxTotalPrice><CategoryID>2</CategoryID>"
			+ "<Flights><AvailableFlights><IsOneWayFlight>false</IsOneWayFlight>"
			+ "<OutFlightSegments><FlightObject><DepartureCityName_Heb>TLV-he</DepartureCityName_Heb><ArrivalCityName_Heb>PAR-he</ArrivalCityName_Heb><DepartureAirportName_Heb>Ben Gurion</DepartureAirportName_Heb><ArrivalAirportName_Heb>CDG</ArrivalAirportName_Heb><AirlineCode>LY</AirlineCode><AirlineName>El Al</AirlineName><AirlineLogo>http://img.example/LY.gif</AirlineLogo><FlightNumber>323</FlightNumber><DepartureDateTime>2030-07-01T08:00:00</DepartureDateTime><ArrivalDateTime>2030-07-01T12:30:00</ArrivalDateTime></FlightObject></OutFlightSegments>"
			+ "<InFlightSegments><FlightObject><DepartureCityName_Heb>PAR-he</DepartureCityName_Heb><ArrivalCityName_Heb>TLV-he</ArrivalCityName_Heb><DepartureAirportName_Heb>CDG</DepartureAirportName_Heb><ArrivalAirportName_Heb>Ben Gurion</ArrivalAirportName_Heb><AirlineCode>LY</AirlineCode><AirlineName>El Al</AirlineName><FlightNumber>324</FlightNumber><DepartureDateTime>2030-07-08T14:00:00</DepartureDateTime><ArrivalDateTime>2030-07-08T19:00:00</ArrivalDateTime></FlightObject></InFlightSegments>"
			+ "</AvailableFlights></Flights></MergedFlightsResultHelper>";
	static final String FILTERS = "<Filters><Filters><FilterName>Airline</FilterName><FilterField>AirlineCompanyCode</FilterField><FiltersList><rep_SourceHelper><Name>El Al</Name><Code>LY</Code><Count>1</Count></rep_SourceHelper><rep_SourceHelper><Name>Arkia</Name><Code>IZ</Code><Count>1</Count></rep_SourceHelper></FiltersList></Filters></Filters>";
	static final String AGENCIES = "<ArrayOfAgenciesPricesHelper><AgenciesPricesHelper><AgencyId>7</AgencyId><CurrencyCode>USD</CurrencyCode><Price>349.5</Price><AgencyLogo>http://img.example/a7.gif</AgencyLogo><AgencyNumofReviews>2</AgencyNumofReviews><AgencyRate>4</AgencyRate></AgenciesPricesHelper><AgenciesPricesHelper><AgencyId>8</AgencyId><CurrencyCode>USD</CurrencyCode><Price>360</Price><AgencyLogo></AgencyLogo><AgencyNumofReviews>0</AgencyNumofReviews><AgencyRate>3.5</AgencyRate></AgenciesPricesHelper></ArrayOfAgenciesPricesHelper>";

	/** n charter flights to Paris, with the airline filter. */
	static String flights(int n) {
		StringBuilder feed = new StringBuilder("<FlightsResult><NumOfResults>" + n + "</NumOfResults>");
		for (int i = 0; i < n; i++)
			feed.append(CHARTER);
		return feed.append(FILTERS).append("</FlightsResult>").toString();
	}

	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private PrintStream out;
	private ActivityController<ZapTravelActivity> travelController;

	@Before
	public void resetTravel() {
		out = System.out;
		System.setOut(new PrintStream(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				log.write(b);
				out.write(b);
			}
		}, true));
		MainController mc = MainController.getInstance();
		mc.toDestination = mc.country = mc.city = mc.hotelsDestination = null;
		mc.toDate = mc.fromDate = null;
		mc.isOneDirectionOn = false;
	}

	@After
	public void restoreOut() {
		System.setOut(out);
	}

	/** The lines the stand-in printed, one a request. */
	private String requests() {
		return log.toString();
	}

	/** MainActivity -> the third menu icon -> the travel section. */
	private ZapTravelActivity travel() {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.imageView3).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ZapTravelActivity.class.getName(), intent.getComponent().getClassName());
		travelController = Robolectric.buildActivity(ZapTravelActivity.class, intent).setup();
		return travelController.get();
	}

	/** A picker finished: the form comes back to the front. */
	private void back(Activity picker) {
		assertTrue(picker.isFinishing());
		travelController.pause().resume();
	}

	private void clickRow(ListView list, int position) {
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Picks a destination through the search screen that the given row opens: types, then taps the row. */
	private void pickDestination(Activity form, int rowId, String text, int row) throws Exception {
		form.findViewById(rowId).performClick();
		FlightsDestinationSearchActivity search = next(form, FlightsDestinationSearchActivity.class);
		if (text != null)
			type(search, R.id.destinationEditText, text);
		final ListView list = (ListView) search.findViewById(R.id.destinationListView);
		waitFor(() -> list.getAdapter().getCount() > row);
		clickRow(list, row);
		back(search);
	}

	/** Picks the given days of July 2030 in the calendar that the given row opens, then saves. */
	private void pickDates(Activity form, int rowId, int... days) {
		form.findViewById(rowId).performClick();
		TravelDatesCalanderActivity calendar = next(form, TravelDatesCalanderActivity.class);
		DatePicker picker = (DatePicker) calendar.findViewById(R.id.dates_datePicker1);
		for (int day : days)
			picker.updateDate(2030, 6, day);
		calendar.findViewById(R.id.barLeftButton).performClick();
		back(calendar);
	}

	/** The flights form with Paris and 1-8/7/2030 chosen, compared: the results screen once loaded. */
	private FlightsSearchResultsActivity flightResults(String feed) throws Exception {
		feed(WS + "GetDestinationsByValueAndCategoryID", DESTINATIONS);
		feed(FLIGHTS_URL, feed);
		ZapTravelActivity travel = travel();
		pickDestination(travel, R.id.toFlightRelativeLayout, "Par", 0);
		pickDates(travel, R.id.datesRelativeLayout, 1, 8);
		travel.findViewById(R.id.comperePricesButton).performClick();
		FlightsSearchResultsActivity results = next(travel, FlightsSearchResultsActivity.class);
		final ExpandableListView list = (ExpandableListView) results.findViewById(R.id.flightsResultsExpandableListView);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		settle();
		return results;
	}

	@Test
	public void flightsOriginAndDestinationAreSearchedByTyping() throws Exception {
		feed(WS + "GetDestinationsByValueAndCategoryID", DESTINATIONS);
		ZapTravelActivity travel = travel();
		assertTrue(screen(travel), screen(travel).contains(travel.getString(R.string.travel_tel_aviv)));

		travel.findViewById(R.id.toFlightRelativeLayout).performClick();
		final FlightsDestinationSearchActivity search = next(travel, FlightsDestinationSearchActivity.class);
		type(search, R.id.destinationEditText, "Pa");
		settle();
		assertTrue(!requests().contains("GetDestinationsByValueAndCategoryID"));
		type(search, R.id.destinationEditText, "פרי");
		final ListView list = (ListView) search.findViewById(R.id.destinationListView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(requests(), requests().contains("POST /Travel/WebService/TravelService.asmx/GetDestinationsByValueAndCategoryID"));
		assertTrue(requests(), requests().contains("value=%25F4%25F8%25E9"));
		clickRow(list, 2);
		back(search);
		assertTrue(screen(travel), screen(travel).contains("London-he"));
	}

	@Test
	public void flightsCalendarTakesTwoDatesForARoundTripAndOneForOneWay() throws Exception {
		ZapTravelActivity travel = travel();
		TextView label = (TextView) travel.findViewById(R.id.datesFlightsLeftTextView);
		travel.findViewById(R.id.datesRelativeLayout).performClick();
		TravelDatesCalanderActivity calendar = next(travel, TravelDatesCalanderActivity.class);
		DatePicker picker = (DatePicker) calendar.findViewById(R.id.dates_datePicker1);
		picker.updateDate(2030, 6, 1);
		calendar.findViewById(R.id.barLeftButton).performClick();
		assertEquals(travel.getString(R.string.travel_please_choose_dates), alert());
		picker.updateDate(2030, 6, 8);
		calendar.findViewById(R.id.barLeftButton).performClick();
		back(calendar);
		assertEquals("01/07/30 " + travel.getString(R.string.until) + " 08/07/30", label.getText().toString());

		travel.findViewById(R.id.oneDirectionButton).performClick();
		assertEquals("01/07/30", label.getText().toString());
		pickDates(travel, R.id.datesRelativeLayout, 3);
		assertEquals("03/07/30", label.getText().toString());
		assertNull(MainController.getInstance().fromDate);
	}

	@Test
	public void flightsPassengersAreOneToNine() throws Exception {
		ZapTravelActivity travel = travel();
		travel.findViewById(R.id.passengerNumberRelativeLayout).performClick();
		FlightsPassengersNumberActivity passengers = next(travel, FlightsPassengersNumberActivity.class);
		passengers.findViewById(R.id.minusAdultButton).performClick();
		passengers.findViewById(R.id.barLeftButton).performClick();
		assertEquals(travel.getString(R.string.travel_choosing_one_passenger), alert());
		for (int i = 0; i < 10; i++)
			passengers.findViewById(R.id.plusChildButton).performClick();
		passengers.findViewById(R.id.barLeftButton).performClick();
		assertEquals(travel.getString(R.string.travel_nine_places_at_once), alert());
		for (int i = 0; i < 8; i++)
			passengers.findViewById(R.id.minusChildButton).performClick();
		passengers.findViewById(R.id.plusAdultButton).performClick();
		passengers.findViewById(R.id.plusBabyButton).performClick();
		passengers.findViewById(R.id.barLeftButton).performClick();
		back(passengers);
		assertEquals("4 " + travel.getString(R.string.travel_pessengers),
				((TextView) travel.findViewById(R.id.numberOfPassengersFlightsTextView)).getText().toString());
	}

	@Test
	public void flightsTypesAreSaved() throws Exception {
		ZapTravelActivity travel = travel();
		travel.findViewById(R.id.flightTypeRelativeLayout).performClick();
		FlightsTypeSelectionActivity types = next(travel, FlightsTypeSelectionActivity.class);
		types.findViewById(R.id.directFlightsToggleButton).performClick();
		types.findViewById(R.id.regularFlightsToggleButton).performClick();
		types.findViewById(R.id.barLeftButton).performClick();
		back(types);
		assertEquals(travel.getString(R.string.travel_regular_only),
				((TextView) travel.findViewById(R.id.flightTypeTextView)).getText().toString());
	}

	@Test
	public void flightsResultsAreFilteredAndPaged() throws Exception {
		FlightsSearchResultsActivity results = flightResults(flights(25));
		assertTrue(requests(), requests().contains("OutDate=2030-07-01"));
		assertTrue(requests(), requests().contains("InDate=2030-07-08"));
		assertTrue(requests(), requests().contains("Passengers=ADT%2C1"));
		String header = screen(results);
		assertTrue(header, header.contains(results.getString(R.string.found) + " 25 "));
		assertTrue(header, header.contains("Paris-he, France > ") || header.contains("> Paris-he, France - 01/07/30 " + results.getString(R.string.until) + " 08/07/30"));
		assertTrue(header, header.contains("TLV-he"));

		LinearLayout tabs = (LinearLayout) results.findViewById(R.id.filter_layout);
		tabs.getChildAt(0).performClick();
		ListView filter = (ListView) results.findViewById(R.id.filter_listView);
		clickRow(filter, 1);
		waitFor(() -> requests().contains("AirlineCompanyCode=LY"));

		final ExpandableListView list = (ExpandableListView) results.findViewById(R.id.flightsResultsExpandableListView);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 25);
		list.setSelection(24);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 50);
		assertTrue(requests(), requests().contains("PageNumber=2"));
	}

	@Test
	public void flightOpensItsAgencyPrices() throws Exception {
		feed(WS + "Compare_GetCharterFlightResults", AGENCIES);
		FlightsSearchResultsActivity results = flightResults(flights(2));
		ExpandableListView list = (ExpandableListView) results.findViewById(R.id.flightsResultsExpandableListView);
		list.expandGroup(0);
		settle();
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(1), 1, 0);
		TravelFlightDetailsActivity details = next(results, TravelFlightDetailsActivity.class);
		final ListView agencies = (ListView) details.findViewById(R.id.listView1);
		waitFor(() -> agencies.getAdapter().getCount() == 3);
		settle();
		assertTrue(requests(), requests().contains("OutFlightNumber=323"));
		System.out.println(screen(details));
		assertTrue(screen(details), screen(details).contains("LY323"));

		// A tap on the header (the flight) opens nothing.
		View header = agencies.getChildAt(0);
		int[] at = new int[2];
		header.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		details.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
		details.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
		settle();
		assertNull(shadowOf(details).getNextStartedActivity());

		clickRow(agencies, 1);
		Intent agency = shadowOf(details).getNextStartedActivity();
		assertEquals(TravelAgencyDetailsActivity.class.getName(), agency.getComponent().getClassName());
		assertEquals("7", agency.getStringExtra("agencyID"));
	}
}
