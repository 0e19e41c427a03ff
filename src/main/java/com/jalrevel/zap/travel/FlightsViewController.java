/*
 * Drives a flight search form: it wires the one-way and round-trip toggle, the origin,
 * destination, dates, passengers and flight-type rows, and the compare-prices button. The search
 * state is kept on the MainController singleton. The constructor seeds the origin, the passenger
 * count and the flight-type flags there, and refreshView copies that state back into the labels.
 * Tapping a row opens another activity. The compare-prices button runs checkInput, builds a POST
 * Request with a summary line, stores it on MainController and opens the results activity.
 * getReferenceForFlights must run before refreshView or onClick touches any view.
 */
package com.jalrevel.zap.travel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Destination;
import com.jalrevel.model.PassengersNumber;
import com.jalrevel.model.Request;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * One listener serves every control it looks up; onClick tells the sources apart by comparing the
 * clicked view with the stored references.
 */
public class FlightsViewController implements View.OnClickListener{

	private Button oneDirectionButton;
	private Button twoDirectionsButton;
	private RelativeLayout fromFlightRelativeLayout;
	private RelativeLayout toFlightRelativeLayout;
	private RelativeLayout datesRelativeLayout;
	private RelativeLayout passengerNumberRelativeLayout;
	private RelativeLayout flightTypeRelativeLayout;
	
	private Button comperePricesButton;
	GlobalActivity context;

	private TextView fromUpperTextView;
	private TextView fromButtomTextView;
	private TextView toUpperTextView;
	private TextView toButtomTextView;

	private TextView datesFlightsLeftTextView;
	private TextView datesFlightsRightTextView;
	private TextView numberOfPassengersFlightsTextView;
	private TextView flightTypeTextView;
	View flightsView;

	/**
	 * The constructor pushes these defaults to MainController: direct flights on, regular flights
	 * off, which refreshView shows as the direct-only label.
	 */
	private boolean isDirectFlightsOn = true;
	private boolean isRegularFlightsOn = false;
	
	private Date fromDate;
	private Date toDate;

	private String fromDateStr;
	private String toDateStr;

	private Destination fromDestination;
	private Destination toDestination;
	private PassengersNumber passengersNumber;
	/**
	 * Sum of the four passenger categories, recomputed on each refreshView.
	 */
	private int totalNumberOfPassengers;
	/**
	 * Display format for dates on the form; the request parameters use a separate yyyy-MM-dd
	 * formatter created in checkInput.
	 */
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yy");
	/**
	 * Search parameters, filled by checkInput only when validation passes and reset to null before
	 * each price comparison.
	 */
	private HashMap<String, String> params = null;

	public FlightsViewController(Activity context, View flightsView) {

		// The cast requires the host to be a GlobalActivity, which supplies alertDialogOneButton;
		// any other Activity throws ClassCastException here.
		this.context = (GlobalActivity) context;
		this.flightsView = flightsView;
		// The defaults touch no view, so they can run before the lookups, but they overwrite the
		// origin, passenger counts and flight-type flags held on MainController, so each new
		// controller resets that part of the search.
		setDefaultDestination();
		setDefaultNumberOfPassengers();
		setDefaultFlightsTypes();
		getReferenceForFlights();
		
	}

	private void setDefaultFlightsTypes() {
	
		MainController.getInstance().isDirectFlightsOn = this.isDirectFlightsOn;
		MainController.getInstance().isRegularFlightsOn = this.isRegularFlightsOn;
	}

	private void setDefaultNumberOfPassengers() {
	
		PassengersNumber defaultNumbberOfPassengers = new PassengersNumber();
		defaultNumbberOfPassengers.adult = 1;
		MainController.getInstance().passengersNumber = defaultNumbberOfPassengers;
		// The local field and MainController now refer to the same object, so later edits through
		// either reference are shared.
		passengersNumber =  MainController.getInstance().passengersNumber;

	}

	private void setDefaultDestination() {
		Destination telAvivDefault = new Destination();
		telAvivDefault.airportCode = "TLV";
		telAvivDefault.cityCode = "TLV";
		telAvivDefault.cityName = "TEL AVIV";
		telAvivDefault.cityNameHe = context.getString(R.string.travel_tel_aviv);
		telAvivDefault.countryCode = "IL";
		telAvivDefault.countryName = "ISRAEL";
		telAvivDefault.countryNameHe = context.getString(R.string.travel_israel);
		// Only the origin gets a default; the destination is not set here, and checkInput refuses
		// to search while it is null.
		MainController.getInstance().fromDestination = telAvivDefault;

	}

	public void refreshView() {

		// Shared state is reread on every call, so values stored on MainController since the last
		// call are shown.
		fromDestination = MainController.getInstance().fromDestination;
		toDestination = MainController.getInstance().toDestination;
		if(toDestination != null){
			// Prefers the Hebrew name and falls back to the English one when the Hebrew string has
			// length zero.
			TextUtils.setText(toUpperTextView, toDestination.cityNameHe.length() > 0 ? toDestination.cityNameHe : toDestination.cityName);
			TextUtils.setText(toButtomTextView, toDestination.countryNameHe.length() > 0 ? toDestination.countryNameHe : toDestination.countryName);
		}

		if(fromDestination != null){
			TextUtils.setText(fromUpperTextView, fromDestination.cityNameHe.length() > 0 ? fromDestination.cityNameHe : fromDestination.cityName);
			TextUtils.setText(fromButtomTextView, fromDestination.countryNameHe.length() > 0 ? fromDestination.countryNameHe : fromDestination.countryName);
		}

		passengersNumber =  MainController.getInstance().passengersNumber;

		if(passengersNumber != null){
			totalNumberOfPassengers = passengersNumber.adult + passengersNumber.pensioner + passengersNumber.child + passengersNumber.baby;
			String text = context.getString(R.string.travel_one_pessenger_no_brace);
			// Totals from 2 to 9 show the count followed by the plural label, e.g. 1 adult and 2
			// children give "3" plus that label; any other total shows only the one-passenger
			// text.
			if(totalNumberOfPassengers > 1 && totalNumberOfPassengers <= 9){
				 text = context.getString(R.string.travel_pessengers);
				 TextUtils.setText(numberOfPassengersFlightsTextView, totalNumberOfPassengers + " " + text);
			}else{
				TextUtils.setText(numberOfPassengersFlightsTextView, text);
			}
		}

		isDirectFlightsOn = MainController.getInstance().isDirectFlightsOn;
		isRegularFlightsOn = MainController.getInstance().isRegularFlightsOn;

		String flightsTypeString = "" ;
		// The two flags map to four labels; with both off the label is the all-flights text.
		if(isDirectFlightsOn && isRegularFlightsOn) 
			flightsTypeString = context.getString(R.string.travel_direct_and_regular_only);
		else if(isDirectFlightsOn && !isRegularFlightsOn) 
			flightsTypeString = context.getString(R.string.travel_direct_flights_only);
		else if(!isDirectFlightsOn && isRegularFlightsOn) 
			flightsTypeString =  context.getString(R.string.travel_regular_only);
		else if(!isDirectFlightsOn && !isRegularFlightsOn) 
			flightsTypeString = context.getString(R.string.travel_all_flights);

		TextUtils.setText(flightTypeTextView, flightsTypeString);
		// Cleared here, then refilled by the onClick call below if the needed dates are set.
		datesFlightsLeftTextView.setText("");




		// Replays a toggle tap so the button styling, the date heading and the date text match the
		// stored trip type.
		if(MainController.getInstance().isOneDirectionOn == true)
			onClick(oneDirectionButton);
		else
			onClick(twoDirectionsButton);
	}


	/**
	 * Looks up each control in flightsView and registers this object as the listener for the
	 * tappable ones; refreshView and onClick dereference these fields, so this must finish first.
	 */
	public void getReferenceForFlights() {

		oneDirectionButton = (Button)flightsView.findViewById(R.id.oneDirectionButton);
		oneDirectionButton.setOnClickListener(this);

		twoDirectionsButton = (Button)flightsView.findViewById(R.id.twoDirectionsButton);
		twoDirectionsButton.setOnClickListener(this);

		fromFlightRelativeLayout = (RelativeLayout)flightsView.findViewById(R.id.fromFlightRelativeLayout);
		fromFlightRelativeLayout.setOnClickListener(this);

		fromUpperTextView = (TextView)flightsView.findViewById(R.id.fromUpperTextView);
		fromButtomTextView = (TextView)flightsView.findViewById(R.id.fromButtomTextView);

		toFlightRelativeLayout = (RelativeLayout)flightsView.findViewById(R.id.toFlightRelativeLayout);
		toFlightRelativeLayout.setOnClickListener(this);

		toUpperTextView = (TextView)flightsView.findViewById(R.id.toUpperTextView);
		toButtomTextView = (TextView)flightsView.findViewById(R.id.toButtomTextView);

		datesRelativeLayout = (RelativeLayout)flightsView.findViewById(R.id.datesRelativeLayout);
		datesRelativeLayout.setOnClickListener(this);

		passengerNumberRelativeLayout = (RelativeLayout)flightsView.findViewById(R.id.passengerNumberRelativeLayout);
		passengerNumberRelativeLayout.setOnClickListener(this);

		flightTypeRelativeLayout = (RelativeLayout)flightsView.findViewById(R.id.flightTypeRelativeLayout);
		flightTypeRelativeLayout.setOnClickListener(this);

		datesFlightsLeftTextView  = (TextView)flightsView.findViewById(R.id.datesFlightsLeftTextView);
		datesFlightsRightTextView = (TextView)flightsView.findViewById(R.id.datesFlightsRightTextView);
		numberOfPassengersFlightsTextView = (TextView)flightsView.findViewById(R.id.numberOfPassengersFlightsTextView);
		flightTypeTextView = (TextView)flightsView.findViewById(R.id.flightTypeTextView);

		flightTypeTextView = (TextView)flightsView.findViewById(R.id.flightTypeTextView);

		comperePricesButton = (Button)flightsView.findViewById(R.id.comperePricesButton);
		comperePricesButton.setOnClickListener(this);

	}

	
	public void onClick(View v) {
		// One-way mode highlights this button, gives the row the single-date heading and shows
		// only MainController.toDate.
		if(v.equals(oneDirectionButton)){
			oneDirectionButton.setBackgroundColor(Color.WHITE);
			oneDirectionButton.setTextColor(Color.parseColor("#4697d6"));
			twoDirectionsButton.setBackgroundResource(R.drawable.travel_flights_left_button);
			twoDirectionsButton.setTextColor(Color.WHITE);
			datesFlightsRightTextView.setText(context.getString(R.string.date));
			MainController.getInstance().isOneDirectionOn = true;
			datesFlightsLeftTextView.setText("");
			if(MainController.getInstance().toDate != null){

				try {
					toDateStr = dateFormatter.format(MainController.getInstance().toDate);
					datesFlightsLeftTextView.setText(toDateStr);				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


		}else if(v.equals(twoDirectionsButton)){
			// Round-trip mode shows "toDate until fromDate" only when both dates are set; if
			// either is missing the date text stays empty.
			twoDirectionsButton.setBackgroundColor(Color.WHITE);
			twoDirectionsButton.setTextColor(Color.parseColor("#4697d6"));
			oneDirectionButton.setBackgroundResource(R.drawable.travel_flights_left_button);
			oneDirectionButton.setTextColor(Color.WHITE);
			datesFlightsRightTextView.setText(context.getString(R.string.travel_dates)); //in this case it's two directions

			MainController.getInstance().isOneDirectionOn = false;
			datesFlightsLeftTextView.setText("");

			if(MainController.getInstance().fromDate != null && MainController.getInstance().toDate != null){

				try {

					toDateStr = dateFormatter.format(MainController.getInstance().toDate);
					fromDateStr = dateFormatter.format(MainController.getInstance().fromDate);
					datesFlightsLeftTextView.setText(toDateStr + " " + context.getString(R.string.until) + " " + fromDateStr);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}


		}else if(v.equals(fromFlightRelativeLayout)){
			Intent intent = new Intent(context ,FlightsDestinationSearchActivity.class);
			intent.putExtra("categoryID", "17"); //flights
			// The callingButton extra tells the search screen whether the from or the to row was
			// tapped.
			intent.putExtra("callingButton", FlightsDestinationSearchActivity.kFromDestinationClicked);

			context.startActivity(intent);

		}else if(v.equals(toFlightRelativeLayout)){
			//FlightsDestinationSearchActivity
			Intent intent = new Intent(context ,FlightsDestinationSearchActivity.class);
			intent.putExtra("categoryID", "17"); //flights
			intent.putExtra("callingButton", FlightsDestinationSearchActivity.kToDestinationClicked);
			context.startActivity(intent);
		} 
		else if(v.equals(passengerNumberRelativeLayout)){
			Intent intent = new Intent(context ,FlightsPassengersNumberActivity.class);
			context.startActivity(intent);
			
		} 
		else if(v.equals(flightTypeRelativeLayout)){
			//FlightsTypeSelectionActivity
			Intent intent = new Intent(context ,FlightsTypeSelectionActivity.class);
			context.startActivity(intent);
			
		} 
		else if(v.equals(datesRelativeLayout)){
			//TravelDatesCalanderActivity
			Intent intent = new Intent(context ,TravelDatesCalanderActivity.class);
			context.startActivity(intent);
			
		}
		else if(v.equals(comperePricesButton)){
			// Clears parameters from an earlier search; checkInput fills them again only if every
			// field passes.
			this.params = null;
			boolean allFieldsInserted = checkInput();
			
			if(allFieldsInserted){
	
				String url = "http://travel.example/Travel/WebService/Travel.asmx/Search_GetFlightResults";
				// checkInput has already rejected a null destination; the origin is not checked
				// here and relies on the constructor default or a later choice.
				String toCityNameHeb = MainController.getInstance().toDestination.cityNameHe;
				String toCountryNameHeb = MainController.getInstance().toDestination.countryNameHe;
				String fromCityNameHeb = MainController.getInstance().fromDestination.cityNameHe;
				String fromCountryNameHeb = MainController.getInstance().fromDestination.countryNameHe;

				
				SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yy");
				String toDatestr = null;
				String fromDatestr = null;
				
				try {
					if(MainController.getInstance().toDate != null){
						// The names cross over: fromDatestr holds the formatted toDate, which
						// checkInput sends as OutDate, and toDatestr holds fromDate, sent as
						// InDate.
						fromDatestr = dateFormatter.format(MainController.getInstance().toDate);
					}else
						fromDatestr = "";
					
					if(MainController.getInstance().fromDate != null){
						toDatestr = dateFormatter.format(MainController.getInstance().fromDate);
					}else
						toDatestr = "";
				} catch (Exception e) {

				}

				// Summary in the form "fromCity, fromCountry > toCity, toCountry - outbound date",
				// with " until return date" appended only for round trips.
				String str = fromCityNameHeb + ", " + fromCountryNameHeb + " > " + toCityNameHeb + ", "
						+ toCountryNameHeb + " - " + fromDatestr
						+ (MainController.getInstance().isOneDirectionOn == true ? "" : " "+context.getString(R.string.until)+" "+toDatestr);

				// The request goes on MainController.flightsRequest, and the results activity is
				// then started with no extras.
				Request request = new Request();
				request.params = params;
				request.infoStr = str;
				request.url = url;
				request.requestType = Request.RequestTypePOST;
				request.printResult = false;
				MainController.getInstance().flightsRequest = request;
				
				Intent intent = new Intent(context ,FlightsSearchResultsActivity.class);
			    context.startActivity(intent);
				
			 }
		}
	}

	/**
	 * Checks fields in order: a destination first; then one-way needs toDate and round trip needs
	 * both dates. Only the first failing rule shows an alert. On success it builds params and
	 * returns true; on failure params keep the null set by onClick.
	 */
	private boolean checkInput(){

		boolean allFieldsInserted = true;

		if(MainController.getInstance().toDestination == null){
			context.alertDialogOneButton(context.getString(R.string.travel_please_choose_destination), null, context.getString(R.string.ok));

			allFieldsInserted = false;
		}else if(MainController.getInstance().isOneDirectionOn) {

			if(MainController.getInstance().toDate == null) {

				context.alertDialogOneButton(context.getString(R.string.travel_please_choose_dates), null, context.getString(R.string.ok));

				allFieldsInserted = false;
			}
		}else if((MainController.getInstance().toDate == null) || (MainController.getInstance().fromDate == null)) {

			context.alertDialogOneButton(context.getString(R.string.travel_please_choose_dates), null, context.getString(R.string.ok));

			allFieldsInserted = false;
		}

		if (allFieldsInserted) {

			params = new HashMap<String, String>();
			
			if(MainController.getInstance().fromDestination != null){
				params.put("DepartureCode", MainController.getInstance().fromDestination.cityCode);
			}

			if(MainController.getInstance().toDestination != null){
				params.put("DestinationCode", MainController.getInstance().toDestination.cityCode);
			}

			// Each flag is sent as "1" when on and as an empty string when off.
			if(MainController.getInstance().isDirectFlightsOn)
				params.put("IsDirectFlight", "1");
			else
				params.put("IsDirectFlight", "");

			if(MainController.getInstance().isRegularFlightsOn)
				params.put("FlightType", "1");
			else
				params.put("FlightType", "");
			
			// API dates use yyyy-MM-dd, unlike the form's dd/MM/yy.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			params.put("OutDate", MainController.getInstance().toDate != null ?  dateFormatter.format(MainController.getInstance().toDate) : "" ); 

			// One-way searches clear the shared return date, so a later switch to round trip shows
			// no dates until a new return date is chosen.
			if (MainController.getInstance().isOneDirectionOn)
				MainController.getInstance().fromDate = null; 
			
			params.put("InDate", MainController.getInstance().fromDate != null ?  dateFormatter.format(MainController.getInstance().fromDate) : "" );
				// Any positive isDateRadiusOn sends "1"; zero or a negative value sends an empty
				// string.
				params.put("DateRadius", MainController.getInstance().isDateRadiusOn > 0 ? "1" : "");

				String passengersStr = "";

				PassengersNumber currentPass = MainController.getInstance().passengersNumber;

				// Builds type,count pairs joined by "|" in the fixed order adult, pensioner,
				// child, baby, skipping zero counts; 2 adults and 1 baby give "ADT,2|INF,1". Each
				// later category adds the separator only when something already precedes it.
				if(currentPass.adult > 0)
					passengersStr+="ADT,"+currentPass.adult;
				if(currentPass.pensioner > 0){
					if(passengersStr.length() > 0) 
						passengersStr+="|";
					passengersStr+="YCD,"+currentPass.pensioner;
				}
				if(currentPass.child > 0){
					if(passengersStr.length() > 0) 
						passengersStr+="|";
					passengersStr+="CHD,"+currentPass.child;
				}
				if(currentPass.baby > 0){
					if(passengersStr.length() > 0) 
						passengersStr+="|";
					passengersStr+="INF,"+currentPass.baby;
				}
				params.put("Passengers", passengersStr);

				// The remaining filters are sent empty, and only the first page of 25 results is
				// requested.
				params.put("AirlineCompanyCode", "");
				params.put("TakeOffTimeId", "");
				params.put("PriceRangeLevel", "");
				params.put("AirportCode", "");
				params.put("FlightClassCode", "");
				params.put("PageNumber", "1");
				params.put("NumberOfItemsInPage", "25");
			}

			return allFieldsInserted;
		}
	
	

}
