/*
 * Drives the travel section end to end under Robolectric, from the main menu through the flight,
 * hotel and package forms, their pickers, result lists, filters, paging and detail screens. Each
 * test feeds canned XML bodies for the service endpoints before the screens open, then asserts on
 * the request log, on visible text and on the activities started. The helpers chain together:
 * travel() opens the form and keeps its controller, each picker helper ends in back() so the form
 * resumes and refreshes, and the result helpers build on both. The shared MainController fields
 * are cleared before every test so one test's choices do not reach the next.
 */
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
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.zap.AppTestBase;
import com.jalrevel.zap.EnlargedImageActivity;
import com.jalrevel.zap.WebViewActivity;
import com.jalrevel.zap.MainActivity;
import com.jalrevel.zap.controller.MainController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;


public class TravelTest extends AppTestBase {

	/**
	 * Base path of the service methods; each feed call below appends a method name to it.
	 */
	static final String WS = "http://travel.example/Travel/WebService/TravelService.asmx/";
	/**
	 * Three destinations in a fixed order, so row 0 of the search list is the first one and row 2
	 * is the third, which is the row the typing test picks and then expects on the form.
	 */
	static final String DESTINATIONS = "<ArrayOfDestination>"
			+ "<Destination><AirportCode>CDG</AirportCode><AirportName>Charles de Gaulle</AirportName><AirportNameHe>CDG-he</AirportNameHe><CityCode>PAR</CityCode><CityName>PARIS</CityName><CityNameHe>Paris-he</CityNameHe><CountryCode>FR</CountryCode><CountryName>FRANCE</CountryName><CountryNameHe>France</CountryNameHe></Destination>"
			+ "<Destination><AirportCode>NCE</AirportCode><AirportName>Nice</AirportName><AirportNameHe>NCE-he</AirportNameHe><CityCode>NCE</CityCode><CityName>NICE</CityName><CityNameHe>Nice-he</CityNameHe><CountryCode>FR</CountryCode><CountryName>FRANCE</CountryName><CountryNameHe>France</CountryNameHe></Destination>"
			+ "<Destination><AirportCode>LHR</AirportCode><AirportName>Heathrow</AirportName><AirportNameHe>LHR-he</AirportNameHe><CityCode>LON</CityCode><CityName>LONDON</CityName><CityNameHe>London-he</CityNameHe><CountryCode>GB</CountryCode><CountryName>UK</CountryName><CountryNameHe>UK-he</CountryNameHe></Destination>"
			+ "</ArrayOfDestination>";

	static final String FLIGHTS_URL = "http://travel.example/Travel/WebService/Travel.asmx/Search_GetFlightResults";
	/**
	 * One round-trip result: a single outbound segment and two inbound segments. The row for the
	 * return leg is expected to name only the first inbound flight, so the order of the two
	 * inbound segments matters.
	 */
	static final String CHARTER = "<MergedFlightsResultHelper><Departue_CityName_Heb>TLV-he</Departue_CityName_Heb><Departue_CountryName_Heb>IL-he</Departue_CountryName_Heb><Arrival_CityName_Heb>PAR-he</Arrival_CityName_Heb><Arrival_CityCode>PAR</Arrival_CityCode><Arrival_CountryName_Heb>FR-he</Arrival_CountryName_Heb><CurrencyCode>USD</CurrencyCode><DealID>C100</DealID><MinTotalPrice>350</MinTotalPrice><MaxTotalPrice>420</MaxTotalPrice><CategoryID>2</CategoryID>"
			+ "<Flights><AvailableFlights><IsOneWayFlight>false</IsOneWayFlight>"
			+ "<OutFlightSegments><FlightObject><DepartureCityName_Heb>TLV-he</DepartureCityName_Heb><ArrivalCityName_Heb>PAR-he</ArrivalCityName_Heb><DepartureAirportName_Heb>Ben Gurion</DepartureAirportName_Heb><ArrivalAirportName_Heb>CDG</ArrivalAirportName_Heb><AirlineCode>LY</AirlineCode><AirlineName>El Al</AirlineName><AirlineLogo>http://img.example/LY.gif</AirlineLogo><FlightNumber>323</FlightNumber><DepartureDateTime>2030-07-01T08:00:00</DepartureDateTime><ArrivalDateTime>2030-07-01T12:30:00</ArrivalDateTime></FlightObject></OutFlightSegments>"
			+ "<InFlightSegments><FlightObject><DepartureCityName_Heb>PAR-he</DepartureCityName_Heb><ArrivalCityName_Heb>TLV-he</ArrivalCityName_Heb><DepartureAirportName_Heb>CDG</DepartureAirportName_Heb><ArrivalAirportName_Heb>Ben Gurion</ArrivalAirportName_Heb><AirlineCode>LY</AirlineCode><AirlineName>El Al</AirlineName><FlightNumber>324</FlightNumber><DepartureDateTime>2030-07-08T14:00:00</DepartureDateTime><ArrivalDateTime>2030-07-08T17:00:00</ArrivalDateTime></FlightObject>"
			+ "<FlightObject><DepartureCityName_Heb>ATH-he</DepartureCityName_Heb><ArrivalCityName_Heb>TLV-he</ArrivalCityName_Heb><DepartureAirportName_Heb>Athens</DepartureAirportName_Heb><ArrivalAirportName_Heb>Ben Gurion</ArrivalAirportName_Heb><AirlineCode>A3</AirlineCode><AirlineName>Aegean</AirlineName><FlightNumber>860</FlightNumber><DepartureDateTime>2030-07-08T18:00:00</DepartureDateTime><ArrivalDateTime>2030-07-08T20:00:00</ArrivalDateTime></FlightObject></InFlightSegments>"
			+ "</AvailableFlights></Flights></MergedFlightsResultHelper>";
	/**
	 * A single filter group with two values. filterWhilePaging taps row 1 of this group's list,
	 * and the flights test expects that tap to send the AirlineCompanyCode parameter with the
	 * first value's code.
	 */
	static final String FILTERS = "<Filters><Filters><FilterName>Airline</FilterName><FilterField>AirlineCompanyCode</FilterField><FiltersList><rep_SourceHelper><Name>El Al</Name><Code>LY</Code><Count>1</Count></rep_SourceHelper><rep_SourceHelper><Name>Arkia</Name><Code>IZ</Code><Count>1</Count></rep_SourceHelper></FiltersList></Filters></Filters>";
	/**
	 * Two agencies. The detail lists that load this body are expected to hold three rows, the
	 * header plus these two, and row 1 carries AgencyId 7, which is passed on as the agencyID
	 * extra.
	 */
	static final String AGENCIES = "<ArrayOfAgenciesPricesHelper><AgenciesPricesHelper><AgencyId>7</AgencyId><CurrencyCode>USD</CurrencyCode><Price>349.5</Price><AgencyLogo>http://img.example/a7.gif</AgencyLogo><AgencyNumofReviews>2</AgencyNumofReviews><AgencyRate>4</AgencyRate></AgenciesPricesHelper><AgenciesPricesHelper><AgencyId>8</AgencyId><CurrencyCode>USD</CurrencyCode><Price>360</Price><AgencyLogo></AgencyLogo><AgencyNumofReviews>0</AgencyNumofReviews><AgencyRate>3.5</AgencyRate></AgenciesPricesHelper></ArrayOfAgenciesPricesHelper>";

	/**
	 * Destination list for the hotel search; pickDestination takes row 0, and the results header
	 * is expected to show its FullName.
	 */
	static final String HC_DESTINATIONS = "<ArrayOfHcDestinations><HcDestinations><Code>1001</Code><FullName>Paris, France</FullName></HcDestinations><HcDestinations><Code>1002</Code><FullName>Rome, Italy</FullName></HcDestinations></ArrayOfHcDestinations>";
	static final String HOTELS_URL = "http://travel.example/Travel/WebService/Travel.asmx/Search_GetHotelsResults";
	/**
	 * Two hotels and one star filter. The HotelRate field and the Code of the filter's value
	 * together make the HotelRate=4 parameter that the filtered paging test waits for.
	 */
	static final String HOTELS = "<HotelsResult><NumOfResults>2</NumOfResults>"
			+ "<HcHotel><HotelId>h1</HotelId><HotelName_Heb>Hotel A</HotelName_Heb><Address>1 Rue A</Address><CountryNameHeb>FR-he</CountryNameHeb><CityNameEng>Paris</CityNameEng><CityId>1001</CityId><StarRating>4</StarRating><MaxPrice>180</MaxPrice><MinPrice>120</MinPrice><CurrencyCode>USD</CurrencyCode><OverallRating>8.5</OverallRating><HotelReviewsNum>120</HotelReviewsNum><Images><string>111</string></Images></HcHotel>"
			+ "<HcHotel><HotelId>h2</HotelId><HotelName_Heb>Hotel B</HotelName_Heb><Address>2 Rue B</Address><CountryNameHeb>FR-he</CountryNameHeb><CityNameEng>Paris</CityNameEng><CityId>1001</CityId><StarRating>3.5</StarRating><MaxPrice>90</MaxPrice><MinPrice>90</MinPrice><CurrencyCode>USD</CurrencyCode><OverallRating>7.9</OverallRating><HotelReviewsNum>40</HotelReviewsNum><Images><string>222</string></Images></HcHotel>"
			+ "<Filters><Filters><FilterName>Stars</FilterName><FilterField>HotelRate</FilterField><FiltersList><rep_SourceHelper><Name>4</Name><Code>4</Code><Count>1</Count></rep_SourceHelper></FiltersList></Filters></Filters></HotelsResult>";
	/**
	 * Two provider rates. The rate list expects three rows, header included, and tapping row 1
	 * opens a page built from the first rate's Key.
	 */
	static final String RATES = "<HotelCompare><PricesList><Rate><TotalPrice>199.5</TotalPrice><TotalPriceCurrencySign>$</TotalPriceCurrencySign><Provider>BKS</Provider><Name>Booking</Name><Key>k1</Key></Rate><Rate><TotalPrice>210</TotalPrice><TotalPriceCurrencySign>$</TotalPriceCurrencySign><Provider>EXP</Provider><Name>Expedia</Name><Key>k2</Key></Rate></PricesList></HotelCompare>";
	/**
	 * Two price levels, yet the budget list waits for three rows, so row 1 is the first level: its
	 * Text appears on the form and its Value is sent as PriceRangeLevel=1.
	 */
	static final String PRICE_LEVELS = "<ArrayOfListItem><ListItem><Text>up to 500$</Text><Value>1</Value></ListItem><ListItem><Text>500-1000$</Text><Value>2</Value></ListItem></ArrayOfListItem>";
	/**
	 * Two packages with one board filter. packageResults counts the PackageResultHelper tags in
	 * whatever body it is given to know how many rows to wait for.
	 */
	static final String PACKAGES = "<PackagesResult><NumOfResults>2</NumOfResults>"
			+ "<PackageResultHelper><CityName_Heb>PAR-he</CityName_Heb><CountryName_Heb>FR-he</CountryName_Heb><DealNights>7</DealNights><HotelBoardDesc_Heb>BB</HotelBoardDesc_Heb><OutTakeoffDateTime>2030-07-01T08:00:00</OutTakeoffDateTime><InTakeOffDateTime>2030-07-08T14:00:00</InTakeOffDateTime><MainImageUrl>http://img.example/p1.jpg</MainImageUrl><Link>http://agency.example/p1</Link><HotelName>Hotel A</HotelName><CurrencyCode>USD</CurrencyCode><CityCode>PAR</CityCode><HotelId>h1</HotelId><HotelCategory>4*</HotelCategory><MinTotalPrice>900</MinTotalPrice><MaxTotalPrice>1100</MaxTotalPrice></PackageResultHelper>"
			+ "<PackageResultHelper><CityName_Heb>PAR-he</CityName_Heb><CountryName_Heb>FR-he</CountryName_Heb><DealNights>4</DealNights><HotelBoardDesc_Heb>HB</HotelBoardDesc_Heb><OutTakeoffDateTime>2030-07-02T08:00:00</OutTakeoffDateTime><InTakeOffDateTime>2030-07-06T14:00:00</InTakeOffDateTime><Link>http://agency.example/p2</Link><HotelName>Hotel B</HotelName><CurrencyCode>USD</CurrencyCode><CityCode>PAR</CityCode><HotelId>h2</HotelId><HotelCategory>3</HotelCategory><MinTotalPrice>700</MinTotalPrice><MaxTotalPrice>700</MaxTotalPrice></PackageResultHelper>"
			+ "<Filters><Filters><FilterName>Board</FilterName><FilterField>HotelBoard</FilterField><FiltersList><rep_SourceHelper><Name>BB</Name><Code>BB</Code><Count>1</Count></rep_SourceHelper></FiltersList></Filters></Filters></PackagesResult>";
	/**
	 * Agency profile. The agency test blanks its NumOfReviews tag to check that an empty number
	 * tag is tolerated, and expects the Phone value in a tel: call intent.
	 */
	static final String AGENCY = "<AgencyObj><Name_Heb>Agency Seven</Name_Heb><Phone>03-5551234</Phone><Fax>03-5551235</Fax><Logo1>http://img.example/a7.gif</Logo1><Website>http://agency7.example</Website><About>Flights and packages</About><AgencyRate>4</AgencyRate><NumOfReviews>2</NumOfReviews></AgencyObj>";
	/**
	 * Two reviews; with the header row the agency screen's list is expected to hold three rows,
	 * and row 1 opens the first review, whose field values are expected on screen.
	 */
	static final String REVIEWS = "<ArrayOfReview><Review><UserScore>4.5</UserScore><UserName>dana</UserName><InsertionDate>2024-05-02T10:00:00</InsertionDate><Fields><Field><ReviewFieldID>125</ReviewFieldID><Value>Great service</Value></Field><Field><ReviewFieldID>126</ReviewFieldID><Value>Paris</Value></Field></Fields></Review>"
			+ "<Review><UserScore>3</UserScore><UserName>avi</UserName><InsertionDate>2024-04-11T09:00:00</InsertionDate><Fields><Field><ReviewFieldID>125</ReviewFieldID><Value>OK</Value></Field></Fields></Review></ArrayOfReview>";

	/** n charter flights to Paris, with the airline filter. */
	static String flights(int n) {
		// NumOfResults is set to n to match the number of copies appended, so the result header's
		// count agrees with the rows. For example, flights(25) says 25 and repeats CHARTER 25
		// times, which fills the whole first page the paging tests scroll through.
		StringBuilder feed = new StringBuilder("<FlightsResult><NumOfResults>" + n + "</NumOfResults>");
		for (int i = 0; i < n; i++)
			feed.append(CHARTER);
		// The filter block follows the results inside the same root element, as the screen reads
		// filters from the results body.
		return feed.append(FILTERS).append("</FlightsResult>").toString();
	}

	/**
	 * Kept from travel() so back() can pause and resume the same form after a picker finishes.
	 */
	private ActivityController<ZapTravelActivity> travelController;

	/**
	 * MainController.getInstance() returns the same instance across tests, so the destination,
	 * date and flight-type choices left by one test would otherwise prefill the next form.
	 */
	@Before
	public void resetTravel() {
		MainController mc = MainController.getInstance();
		// Chained assignment sets all four destination fields to null in one statement, and the
		// next line does the same for both dates.
		mc.toDestination = mc.country = mc.city = mc.hotelsDestination = null;
		mc.toDate = mc.fromDate = null;
		// The three toggles start false, so each test sees round trip and no flight-type
		// restriction unless it sets them itself.
		mc.isOneDirectionOn = mc.isDirectFlightsOn = mc.isRegularFlightsOn = false;
	}

	/** MainActivity -> the third menu icon -> the travel section. */
	private ZapTravelActivity travel() {
		// The travel section is reached the way a user reaches it: by clicking the menu view and
		// taking the intent MainActivity starts, not by building the activity directly.
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.imageView3).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Guards against the menu view being rewired; otherwise later steps would fail with less
		// useful errors on the wrong screen.
		assertEquals(ZapTravelActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs the activity through creation to the resumed state with the captured
		// intent, so the form has its views and any intent extras.
		travelController = Robolectric.buildActivity(ZapTravelActivity.class, intent).setup();
		return travelController.get();
	}

	/** A picker finished: the form comes back to the front. */
	private void back(Activity picker) {
		// Each picker is expected to close itself on save or back; if it does not, the form would
		// not be in front and later assertions would read stale labels.
		assertTrue(picker.isFinishing());
		// Robolectric does not bring the launching activity back when a started one finishes, so
		// the pause and resume cycle stands in for it and runs the form's resume code that redraws
		// the chosen values.
		travelController.pause().resume();
	}

	/**
	 * Taps an adapter position rather than a child index. The list is laid out first, then the
	 * position is turned into a child index against the first visible row: with row 20 first on
	 * screen, position 24 is child 4.
	 */
	private void clickRow(ListView list, int position) {
		shadowOf(list).populateItems();
		// The id passed is the position itself, which the list handlers here are expected to
		// accept.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the message of the most recent AlertDialog; tests compare it with a string resource to
	 * tell which validation fired.
	 */
	private String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Picks a destination through the search screen that the given row opens: types, then taps the row. */
	private void pickDestination(Activity form, int rowId, String text, int row) throws Exception {
		// rowId picks which form row opens the search, so the same helper serves the flight
		// destination, the hotel destination and the package country and city.
		form.findViewById(rowId).performClick();
		FlightsDestinationSearchActivity search = next(form, FlightsDestinationSearchActivity.class);
		// With null no text is typed, for lists that load without a query, as in the package
		// country and city pickers.
		if (text != null)
			type(search, R.id.destinationEditText, text);
		final ListView list = (ListView) search.findViewById(R.id.destinationListView);
		// Waits until the list holds more rows than the index asked for, since the results arrive
		// asynchronously and tapping a missing row would throw.
		waitFor(() -> list.getAdapter().getCount() > row);
		clickRow(list, row);
		back(search);
	}

	/** Picks the given days of July 2030 in the calendar that the given row opens, then saves. */
	private void pickDates(Activity form, int rowId, int... days) {
		// Each updateDate call counts as one pick in the calendar. Month 6 is counted from zero by
		// DatePicker, and a round trip needs two calls while one-way needs one.
		form.findViewById(rowId).performClick();
		TravelDatesCalanderActivity calendar = next(form, TravelDatesCalanderActivity.class);
		DatePicker picker = (DatePicker) calendar.findViewById(R.id.dates_datePicker1);
		for (int day : days)
			picker.updateDate(2030, 6, day);
		// The left bar button saves; if too few dates were picked it raises an alert instead,
		// which the calendar test relies on.
		calendar.findViewById(R.id.barLeftButton).performClick();
		back(calendar);
	}

	/** The flights form with Paris and 1-8/7/2030 chosen, compared: the results screen once loaded. */
	private FlightsSearchResultsActivity flightResults(ZapTravelActivity travel, String feed) throws Exception {
		// The destination search and the flight search are both fed before any clicks, because
		// picking and comparing start their requests right away.
		feed(WS + "GetDestinationsByValueAndCategoryID", DESTINATIONS);
		feed(FLIGHTS_URL, feed);
		// Typing the prefix used here puts the first destination at row 0, and row 0 is picked.
		pickDestination(travel, R.id.toFlightRelativeLayout, "Par", 0);
		pickDates(travel, R.id.datesRelativeLayout, 1, 8);
		travel.findViewById(R.id.comperePricesButton).performClick();
		FlightsSearchResultsActivity results = next(travel, FlightsSearchResultsActivity.class);
		final ExpandableListView list = (ExpandableListView) results.findViewById(R.id.flightsResultsExpandableListView);
		// A non-empty group count is the sign the first page arrived; settle then lets any pending
		// work finish before assertions.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		settle();
		return results;
	}

	/** The flight details screen of the first flight, with its agencies loaded. */
	private TravelFlightDetailsActivity flightDetails() throws Exception {
		// Fed before flightResults so the agency request made by the details screen finds a body.
		feed(WS + "Compare_GetCharterFlightResults", AGENCIES);
		FlightsSearchResultsActivity results = flightResults(travel(), flights(2));
		ExpandableListView list = (ExpandableListView) results.findViewById(R.id.flightsResultsExpandableListView);
		// The group must be expanded for its child rows to exist. After layout, child index 0 is
		// the group row and index 1 is its first child, passed as position 1 with id 0.
		list.expandGroup(0);
		settle();
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(1), 1, 0);
		TravelFlightDetailsActivity details = next(results, TravelFlightDetailsActivity.class);
		final ListView agencies = (ListView) details.findViewById(R.id.listView1);
		// Three rows means the header plus the two agencies, so row 0 is the flight and rows 1 and
		// 2 are the agencies.
		waitFor(() -> agencies.getAdapter().getCount() == 3);
		settle();
		return details;
	}

	/** The hotels form: Paris, 1-8/7/2030, a second room of one adult (the least) and a child of 5, then edited and left unsaved; compared. */
	private HotelsSearchResultsActivity hotelResults() throws Exception {
		// Hotel destinations come from their own endpoint, unlike flights and packages, so that
		// body and the hotel results are fed before the form opens.
		feed(WS + "GetHcDestinations", HC_DESTINATIONS);
		feed(HOTELS_URL, HOTELS);
		ZapTravelActivity travel = travel();
		travel.findViewById(R.id.hotelsButton).performClick();
		pickDestination(travel, R.id.hotelsDestinationRelativeLayout, "Par", 0);
		pickDates(travel, R.id.hotelDateRelativeLayout, 1, 8);
		// Adds a second room; child 1 of the rooms layout is that room's row, which opens its own
		// passenger picker.
		travel.findViewById(R.id.plusButton).performClick();
		LinearLayout rooms = (LinearLayout) travel.findViewById(R.id.numberOfRoomsLinearLayout);
		rooms.getChildAt(1).performClick();
		TravelHotelsNumberOfPassengersActivity room = next(travel, TravelHotelsNumberOfPassengersActivity.class);
		// Lowers the adults to the least allowed, then adds one child, which adds an age row at
		// child 0 of the ages layout.
		room.findViewById(R.id.adultsMinusButton).performClick();
		room.findViewById(R.id.childrenPlusButton).performClick();
		LinearLayout ages = (LinearLayout) room.findViewById(R.id.ageOfChildrensLinearLayout);
		// Five taps on the first child's age plus button raise the age from where it starts to 5,
		// which the next line checks and which later shows in the Rooms parameter.
		for (int i = 0; i < 5; i++)
			ages.getChildAt(0).findViewById(R.id.agePlusButton).performClick();
		assertTrue(texts(ages).toString(), texts(ages).contains("5"));
		room.findViewById(R.id.barLeftButton).performClick();
		back(room);
		// Opened again, a child and an adult added, left without saving: the room stays as saved.
		rooms.getChildAt(1).performClick();
		room = next(travel, TravelHotelsNumberOfPassengersActivity.class);
		room.findViewById(R.id.childrenPlusButton).performClick();
		room.findViewById(R.id.adultPlusButton).performClick();
		room.onBackPressed();
		back(room);
		// The expected row text is built from the same resources as the screen: adult label, one,
		// comma, child label, one.
		assertTrue(texts(rooms.getChildAt(1)).contains(travel.getString(R.string.travel_adult_only) + " " + travel.getString(R.string.one)
				+ ", " + travel.getString(R.string.travel_child_only) + " " + travel.getString(R.string.one)));
		travel.findViewById(R.id.hotelsComperePricesButton).performClick();
		HotelsSearchResultsActivity results = next(travel, HotelsSearchResultsActivity.class);
		final ListView list = (ListView) results.findViewById(R.id.hotelsResultsListView);
		// At least two rows are awaited because HOTELS holds two hotels; the list may hold more
		// rows than that.
		waitFor(() -> list.getAdapter().getCount() >= 2);
		settle();
		return results;
	}

	/** The packages form: France, Paris, 1-8/7/2030, the first budget; compared. */
	private PackagesSearchResultsActivity packageResults(String feed) throws Exception {
		// The package form reads destinations from a different endpoint than the flight search,
		// and also needs the price levels before its budget picker can fill.
		feed(WS + "GetDestinationsByCategoryID", DESTINATIONS);
		feed(WS + "GetPriceLevels", PRICE_LEVELS);
		feed(WS + "Search_GetPackagesResults", feed);
		ZapTravelActivity travel = travel();
		travel.findViewById(R.id.packagesButton).performClick();
		// Country and city are each picked at row 0 without typing, and the city picker depends on
		// a country having been chosen first.
		pickDestination(travel, R.id.countryRelativeLayout, null, 0);
		pickDestination(travel, R.id.cityRelativeLayout, null, 0);
		pickDates(travel, R.id.datesRelativeLayout, 1, 8);
		travel.findViewById(R.id.packagesBugetRelativeLayout).performClick();
		TravelPriceLevelsActivity levels = next(travel, TravelPriceLevelsActivity.class);
		final ListView budgets = (ListView) levels.findViewById(R.id.priceLevelListView);
		// Three rows for two price levels; row 1 is the first level, as the summary asserted next
		// shows.
		waitFor(() -> budgets.getAdapter().getCount() == 3);
		clickRow(budgets, 1);
		back(levels);
		// The form's summary line joins country, city, date range and budget text with commas,
		// which confirms every picker wrote back before comparing.
		assertTrue(screen(travel), screen(travel).contains("France, Paris-he, 01/07/30 " + travel.getString(R.string.until) + " 08/07/30, up to 500$"));
		travel.findViewById(R.id.packagesComperePricesButton).performClick();
		PackagesSearchResultsActivity results = next(travel, PackagesSearchResultsActivity.class);
		final ListView list = (ListView) results.findViewById(R.id.packagesResultsListView);
		// Row count is derived from the body: splitting on the tag leaves one more piece than
		// there are tags. PACKAGES gives 3 pieces and 2 rows; the 25-entry body gives 26 pieces
		// and 25 rows.
		int rows = feed.split("<PackageResultHelper>").length - 1;
		waitFor(() -> list.getAdapter().getCount() == rows);
		settle();
		return results;
	}

	/**
	 * Scrolls the results to their end and, while that page is pending, picks the first filter's
	 * first value; waits for the filtered results.
	 */
	private void filterWhilePaging(Activity results, AbsListView list, String filtered) throws Exception {
		// Selecting the last row is what sets off the request for page 2, so the filter is applied
		// while that page is still pending.
		list.setSelection(list.getCount() - 1);
		shadowOf(list).populateItems();
		((LinearLayout) results.findViewById(R.id.filter_layout)).getChildAt(0).performClick();
		clickRow((ListView) results.findViewById(R.id.filter_listView), 1);
		// Waits for the filtered request to be logged, then settles so the late unfiltered page
		// can come back too.
		waitFor(() -> requests().contains(filtered));
		settle();
		// Proves the race happened: an unfiltered page-2 request went out. Callers then check the
		// list size to show that late page was not added to the filtered results.
		assertTrue(requests(), requests().lines().anyMatch(l -> l.contains("PageNumber=2") && !l.contains(filtered)));
	}

	/** How many requests so far hold all the given parts. */
	private long requested(String... parts) {
		// Counts request lines holding every part at once; for example, with parts for the airline
		// filter and page 2, it counts only the filtered page-2 requests, which shows whether a
		// failed page was asked for again.
		return requests().lines().filter(l -> Arrays.stream(parts).allMatch(l::contains)).count();
	}

	/**
	 * Search text shorter than three characters sends no request; a three-character entry does,
	 * and the list then shows all three fed destinations.
	 */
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
		// The typed characters are expected to appear in the request body in this exact
		// percent-encoded form; the assertion compares the text literally.
		assertTrue(requests(), requests().contains("value=%25F4%25F8%25E9"));
		// Row 2 is the third destination, whose Hebrew city name must then appear on the form.
		clickRow(list, 2);
		back(search);
		assertTrue(screen(travel), screen(travel).contains("London-he"));
	}

	/**
	 * The calendar rejects a single pick for a round trip with the choose-dates alert, and takes
	 * one pick once one-way is on.
	 */
	@Test
	public void flightsCalendarTakesTwoDatesForARoundTripAndOneForOneWay() throws Exception {
		ZapTravelActivity travel = travel();
		TextView label = (TextView) travel.findViewById(R.id.datesFlightsLeftTextView);
		travel.findViewById(R.id.datesRelativeLayout).performClick();
		TravelDatesCalanderActivity calendar = next(travel, TravelDatesCalanderActivity.class);
		DatePicker picker = (DatePicker) calendar.findViewById(R.id.dates_datePicker1);
		picker.updateDate(2030, 6, 1);
		calendar.findViewById(R.id.barLeftButton).performClick();
		// Saving with only one date leaves the calendar open; the second pick below then completes
		// the range.
		assertEquals(travel.getString(R.string.travel_please_choose_dates), alert());
		picker.updateDate(2030, 6, 8);
		calendar.findViewById(R.id.barLeftButton).performClick();
		back(calendar);
		assertEquals("01/07/30 " + travel.getString(R.string.until) + " 08/07/30", label.getText().toString());

		travel.findViewById(R.id.oneDirectionButton).performClick();
		// Switching to one-way keeps the first date and drops the range from the label.
		assertEquals("01/07/30", label.getText().toString());
		pickDates(travel, R.id.datesRelativeLayout, 3);
		assertEquals("03/07/30", label.getText().toString());
		// After a one-way pick the controller's fromDate stays null, so only the other date field
		// carries the choice.
		assertNull(MainController.getInstance().fromDate);
	}

	/**
	 * Traces the counts from one adult: removing it leaves zero and the one-passenger alert; ten
	 * children exceed nine and raise the other alert; removing eight leaves 2 children, then 1
	 * adult and 1 baby give 4.
	 */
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

	/**
	 * Turning both toggles leaves regular flights only, which the form labels and the search sends
	 * as FlightType=1.
	 */
	@Test
	public void flightsTypesAreSavedAndSearched() throws Exception {
		ZapTravelActivity travel = travel();
		travel.findViewById(R.id.flightTypeRelativeLayout).performClick();
		FlightsTypeSelectionActivity types = next(travel, FlightsTypeSelectionActivity.class);
		types.findViewById(R.id.directFlightsToggleButton).performClick();
		types.findViewById(R.id.regularFlightsToggleButton).performClick();
		types.findViewById(R.id.barLeftButton).performClick();
		back(types);
		assertEquals(travel.getString(R.string.travel_regular_only),
				((TextView) travel.findViewById(R.id.flightTypeTextView)).getText().toString());

		FlightsSearchResultsActivity results = flightResults(travel, flights(1));
		assertTrue(requests(), requests().contains("FlightType=1"));
		ExpandableListView list = (ExpandableListView) results.findViewById(R.id.flightsResultsExpandableListView);
		list.expandGroup(0);
		settle();
		shadowOf(list).populateItems();
		// The return leg's row names its first flight, as the outbound one does.
		String row = texts(list.getChildAt(1)).toString();
		// LY324 is the first inbound segment; the second inbound flight is not expected in this
		// row.
		assertTrue(row, row.contains("LY323") && row.contains("LY324"));
	}

	/**
	 * Twenty-five results fill the first page. The header shows the count and the route, and the
	 * query carries both dates and one adult passenger.
	 */
	@Test
	public void flightsResultsAreFilteredAndPaged() throws Exception {
		FlightsSearchResultsActivity results = flightResults(travel(), flights(25));
		assertTrue(requests(), requests().contains("OutDate=2030-07-01"));
		assertTrue(requests(), requests().contains("InDate=2030-07-08"));
		assertTrue(requests(), requests().contains("Passengers=ADT%2C1"));
		String header = screen(results);
		assertTrue(header, header.contains(results.getString(R.string.found) + " 25 "));
		assertTrue(header, header.contains(results.getString(R.string.travel_tel_aviv) + ", " + results.getString(R.string.travel_israel)
				+ " > Paris-he, France - 01/07/30 " + results.getString(R.string.until) + " 08/07/30"));
		assertTrue(header, header.contains("TLV-he"));

		final ExpandableListView list = (ExpandableListView) results.findViewById(R.id.flightsResultsExpandableListView);
		filterWhilePaging(results, list, "AirlineCompanyCode=LY");
		// Still 25 after the late unfiltered page-2 response, so that response was not appended to
		// the filtered list.
		assertEquals(25, list.getExpandableListAdapter().getGroupCount());
		// Page 2 of the filtered flights fails; the next scroll asks for it again.
		feed(FLIGHTS_URL, "");
		list.setSelection(24);
		waitFor(() -> requested("AirlineCompanyCode=LY", "PageNumber=2") == 1);
		settle();
		feed(FLIGHTS_URL, flights(25));
		list.setSelection(24);
		// Fifty groups means the retried page 2 was added; the last assertion shows page 2 was
		// asked for again and page 3 never was, so a failed page is retried and not skipped.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 50);
		assertTrue(requests(), requested("AirlineCompanyCode=LY", "PageNumber=2") > 1 && requested("PageNumber=3") == 0);
	}

	/**
	 * The first flight's outbound number goes into the agency request, and agency row 1 shows a
	 * price of 350.
	 */
	@Test
	public void flightOpensItsAgencyPrices() throws Exception {
		TravelFlightDetailsActivity details = flightDetails();
		ListView agencies = (ListView) details.findViewById(R.id.listView1);
		assertTrue(requests(), requests().contains("OutFlightNumber=323"));
		assertTrue(screen(details), screen(details).contains("LY323"));
		shadowOf(agencies).populateItems();
		assertTrue(texts(agencies.getChildAt(1)).toString(), texts(agencies.getChildAt(1)).toString().contains("350"));

		// A tap on the header (the flight) opens nothing.
		View header = agencies.getChildAt(0);
		int[] at = new int[2];
		header.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// Raw down and up events are sent to the decor view at a point 10 pixels inside the
		// header's window location, so the list's own touch handling decides whether the header is
		// tappable.
		details.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
		details.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
		settle();
		assertNull(shadowOf(details).getNextStartedActivity());

		// An agency row, by contrast, starts the agency screen with the AgencyId as the agencyID
		// extra.
		clickRow(agencies, 1);
		Intent agency = shadowOf(details).getNextStartedActivity();
		assertEquals(TravelAgencyDetailsActivity.class.getName(), agency.getComponent().getClassName());
		assertEquals("7", agency.getStringExtra("agencyID"));
	}

	/**
	 * Each compare with a missing field shows an alert and starts nothing: destination first, then
	 * dates in both round-trip and one-way modes.
	 */
	@Test
	public void missingFieldsShowTheMessageInsteadOfSearching() throws Exception {
		feed(WS + "GetDestinationsByValueAndCategoryID", DESTINATIONS);
		ZapTravelActivity travel = travel();
		String destination = travel.getString(R.string.travel_please_choose_destination);
		travel.findViewById(R.id.comperePricesButton).performClick();
		assertEquals(destination, alert());
		pickDestination(travel, R.id.toFlightRelativeLayout, "Par", 0);
		travel.findViewById(R.id.comperePricesButton).performClick();
		assertEquals(travel.getString(R.string.travel_please_choose_dates), alert());
		travel.findViewById(R.id.oneDirectionButton).performClick();
		travel.findViewById(R.id.comperePricesButton).performClick();
		assertEquals(travel.getString(R.string.travel_please_choose_dates), alert());

		travel.findViewById(R.id.hotelsButton).performClick();
		travel.findViewById(R.id.hotelsComperePricesButton).performClick();
		assertEquals(destination, alert());
		travel.findViewById(R.id.packagesButton).performClick();
		// For packages the city picker itself refuses to open until a country is chosen, and shows
		// the destination alert.
		travel.findViewById(R.id.cityRelativeLayout).performClick();
		assertEquals(destination, alert());
		travel.findViewById(R.id.packagesComperePricesButton).performClick();
		assertEquals(destination, alert());
		// No activity was started by any of the failed compares or the refused city picker.
		assertNull(shadowOf(travel).getNextStartedActivity());
	}

	/**
	 * The Rooms parameter lists rooms separated by the encoded pipe and values by the encoded
	 * comma: the first room as 1,0,0,0 and the second as 1,1,5,0, one adult and one child aged 5.
	 */
	@Test
	public void hotelsRoomsAreSearched() throws Exception {
		HotelsSearchResultsActivity results = hotelResults();
		assertTrue(requests(), requests().contains("Rooms=1%2C0%2C0%2C0%7C1%2C1%2C5%2C0"));
		assertTrue(requests(), requests().contains("CheckIn=2030-07-01"));
		String shown = screen(results);
		assertTrue(shown, shown.contains("Paris, France, 01/07/30 " + results.getString(R.string.until) + " 08/07/30"));
		assertTrue(shown, shown.contains("Hotel A"));
	}

	/**
	 * Hotels follow the same filtered paging as flights, and the filtered page 2 is requested
	 * exactly once.
	 */
	@Test
	public void hotelsResultsAreFilteredAndPaged() throws Exception {
		HotelsSearchResultsActivity results = hotelResults();
		filterWhilePaging(results, (ListView) results.findViewById(R.id.hotelsResultsListView), "HotelRate=4");
		waitFor(() -> requested("HotelRate=4", "PageNumber=2") == 1);
	}

	/**
	 * The hotel details reuse the room set from the search, list two provider rates under a
	 * header, and open pages for the provider, the hotel and the picture.
	 */
	@Test
	public void hotelOpensItsProvidersPageAndPicture() throws Exception {
		feed(WS + "Compare_GetHotelResults", RATES);
		HotelsSearchResultsActivity results = hotelResults();
		clickRow((ListView) results.findViewById(R.id.hotelsResultsListView), 0);
		TravelHotelsDetailsActivity details = next(results, TravelHotelsDetailsActivity.class);
		final ListView rates = (ListView) details.findViewById(R.id.listView1);
		waitFor(() -> rates.getAdapter().getCount() == 3);
		settle();
		// Rooms from the search form are sent again by the details request.
		assertTrue(requests(), requests().contains("Rooms=1%2C0%2C0%2C0%7C1%2C1%2C5%2C0"));
		shadowOf(rates).populateItems();
		assertTrue(texts(rates.getChildAt(1)).toString(), texts(rates.getChildAt(1)).toString().contains("Booking"));

		clickRow(rates, 1);
		// The provider page is built from the chosen rate's Key.
		assertEquals("http://hotels.example/ProviderRedirect.aspx?key=k1", shadowOf(details).getNextStartedActivity().getStringExtra("url"));
		View header = rates.getChildAt(0);
		header.findViewById(R.id.button_call_layout).performClick();
		Intent page = shadowOf(details).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The hotel page is built from the hotel's HotelId.
		assertEquals("http://travel.example/travel/hotel.aspx?hid=h1&cat=18", page.getStringExtra("url"));
		header.findViewById(R.id.imageView1).performClick();
		EnlargedImageActivity image = next(details, EnlargedImageActivity.class);
		assertEquals("Hotel A", image.getTitle().toString());
	}

	/**
	 * Country, city, dates and budget reach the request: the city code as DestinationCode, the
	 * budget value as PriceRangeLevel and the first date as OutDate.
	 */
	@Test
	public void packagesCountryCityDatesAndBudgetAreSearched() throws Exception {
		PackagesSearchResultsActivity results = packageResults(PACKAGES);
		assertTrue(requests(), requests().contains("DestinationCode=PAR"));
		assertTrue(requests(), requests().contains("PriceRangeLevel=1"));
		assertTrue(requests(), requests().contains("OutDate=2030-07-01"));
		String shown = screen(results);
		assertTrue(shown, shown.contains("Paris-he, France - 01/07/30 " + results.getString(R.string.until) + " 08/07/30"));
		assertTrue(shown, shown.contains("Hotel A"));
	}

	@Test
	public void packagesResultsAreFilteredAndPaged() throws Exception {
		// first spans from the first entry's opening tag to the second's, so it holds exactly one
		// whole entry. Repeating it 24 times and keeping the second entry gives 25 entries, while
		// NumOfResults still reads 2.
		String first = PACKAGES.substring(PACKAGES.indexOf("<PackageResultHelper>"), PACKAGES.lastIndexOf("<PackageResultHelper>"));
		PackagesSearchResultsActivity results = packageResults(PACKAGES.replace(first, first.repeat(24)));
		final ListView list = (ListView) results.findViewById(R.id.packagesResultsListView);
		filterWhilePaging(results, list, "HotelBoard=BB");
		// Twenty-five rows remain after the race, and one more scroll adds a filtered page 2 for
		// 50, requested only once.
		assertEquals(25, list.getAdapter().getCount());
		list.setSelection(24);
		waitFor(() -> list.getAdapter().getCount() == 50);
		assertEquals(requests(), 1, requested("HotelBoard=BB", "PageNumber=2"));
	}

	/**
	 * The package details request carries the HotelId, agency row 1 opens the agency, and the
	 * header opens the package Link and its picture.
	 */
	@Test
	public void packageOpensItsAgencyPricesLinkAndPicture() throws Exception {
		feed(WS + "Compare_GetPackageResult", AGENCIES);
		PackagesSearchResultsActivity results = packageResults(PACKAGES);
		clickRow((ListView) results.findViewById(R.id.packagesResultsListView), 0);
		TravelPackageDetailsActivity details = next(results, TravelPackageDetailsActivity.class);
		final ListView agencies = (ListView) details.findViewById(R.id.listView1);
		waitFor(() -> agencies.getAdapter().getCount() == 3);
		settle();
		assertTrue(requests(), requests().contains("HotelId=h1"));

		clickRow(agencies, 1);
		assertEquals("7", shadowOf(details).getNextStartedActivity().getStringExtra("agencyID"));
		View header = agencies.getChildAt(0);
		header.findViewById(R.id.button_call_layout).performClick();
		assertEquals("http://agency.example/p1", shadowOf(details).getNextStartedActivity().getStringExtra("url"));
		header.findViewById(R.id.imageView1).performClick();
		// The image screen receives the name of the screen that opened it as its Activity extra.
		assertEquals("TravelPackageDetailsActivity", next(details, EnlargedImageActivity.class).getIntent().getStringExtra("Activity"));
	}

	/**
	 * Each screen that depends on a chosen package, hotel or search request finishes itself when
	 * started with these fields null instead of showing an empty screen.
	 */
	@Test
	public void detailsAndResultsCloseWhenARestartLostTheirChoice() {
		// A restarted process opens the screen again with the controller's fields empty.
		MainController mc = MainController.getInstance();
		mc.choosenPackage = null;
		mc.choosenHotel = null;
		mc.flightsRequest = mc.hotelsRequest = mc.packagesRequest = null;
		// Every screen is started with no intent, so these fields are all it could read.
		for (Class<? extends Activity> screen : Arrays.asList(TravelPackageDetailsActivity.class, TravelHotelsDetailsActivity.class,
				FlightsSearchResultsActivity.class, HotelsSearchResultsActivity.class, PackagesSearchResultsActivity.class))
			assertTrue(screen.getName(), start(screen, null).isFinishing());
	}

	/**
	 * The agency screen, reached from a flight's agency row, loads the profile and its reviews,
	 * places a call from the header and opens a review from row 1.
	 */
	@Test
	public void agencyShowsDetailsCallsAndOpensAReview() throws Exception {
		// The agency's review count comes as an empty tag: it is left at its default.
		feed(WS + "GetAgencyById", AGENCY.replace("<NumOfReviews>2</NumOfReviews>", "<NumOfReviews></NumOfReviews>"));
		feed(WS + "GetAgencyReviewByAgencyID", REVIEWS);
		TravelFlightDetailsActivity details = flightDetails();
		clickRow((ListView) details.findViewById(R.id.listView1), 1);
		TravelAgencyDetailsActivity agency = next(details, TravelAgencyDetailsActivity.class);
		final ListView list = (ListView) agency.findViewById(R.id.listView1);
		// Waits for both loads, the two reviews and the profile's phone, since they come from
		// separate requests.
		waitFor(() -> list.getAdapter().getCount() == 3 && screen(agency).contains("03-5551234"));
		settle();
		assertTrue(requests(), requests().contains("GetAgencyById?agencyID=7"));
		assertTrue(screen(agency), screen(agency).contains("http://agency7.example"));

		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.button_call_layout).performClick();
		Intent call = shadowOf(agency).getNextStartedActivity();
		// The header's call button starts ACTION_CALL with the agency's Phone as a tel: URI, not a
		// dialer screen.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:03-5551234", call.getDataString());

		clickRow(list, 1);
		TravelCustomerReviewActivity review = next(agency, TravelCustomerReviewActivity.class);
		String shown = screen(review);
		// The review screen shows the reviewer's name and the values of its fields.
		assertTrue(shown, shown.contains("dana") && shown.contains("Great service") && shown.contains("Paris"));
	}
}
