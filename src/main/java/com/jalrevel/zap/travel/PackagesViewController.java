/*
 * Drives a package search form inside a view it is given. Each row opens a picker screen for
 * country, city, budget or dates, and refreshView copies the choices held in MainController into
 * fields and texts. onClick and checkInput test those fields, so refreshView must run before a tap
 * for that tap to see current choices. The compare button checks the choices, builds the POST
 * parameters, stores a new Request in MainController.packagesRequest and opens
 * PackagesSearchResultsActivity, which reads it from there.
 */
package com.jalrevel.zap.travel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Destination;
import com.jalrevel.model.PriceLevel;
import com.jalrevel.model.Request;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PackagesViewController implements View.OnClickListener{

	/**
	 * Cast from the Activity passed in, so the caller must be a GlobalActivity. The alerts use its
	 * alertDialogOneButton.
	 */
	GlobalActivity context;
	View packagesView;
	private View countryRelativeLayout, packagesBugetRelativeLayout;
	private TextView countryTextView, cityTextView, packagesDatesTextView, packagesBugetTextView;
	private RelativeLayout cityRelativeLayout,datesRelativeLayout;
	private Button packagesComperePricesButton;
	
	/**
	 * Copies of MainController's choices, taken only in refreshView.
	 */
	Destination country, city;
	Date toDate, fromDate;
	private PriceLevel price;
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yy");
	private String toDateStr, fromDateStr;
	/**
	 * Filled by checkInput only when every check passes, and cleared before each compare press so
	 * a failed check leaves it null.
	 */
	private HashMap<String, String> params = null;
	
	public PackagesViewController(Activity context, View packagesView) {
		this.context = (GlobalActivity) context;
		this.packagesView = packagesView;
		setDefalutPriceLevel();
		getReferenceForPackages();
	}
/**
 * Sets a default budget ("everything") so that one is already chosen.
 */
	private void setDefalutPriceLevel() {
		PriceLevel defalutPriceLevel = new PriceLevel();
		defalutPriceLevel.name = context.getString(R.string.everything);
		defalutPriceLevel.value = "";
		// Replaces any earlier budget each time a controller is made. Its empty value becomes an
		// empty PriceRangeLevel in checkInput.
		MainController.getInstance().choosenPriceLevel = defalutPriceLevel;
	}
	
public void getReferenceForPackages(){
	countryRelativeLayout = (RelativeLayout)packagesView.findViewById(R.id.countryRelativeLayout);
	countryRelativeLayout.setOnClickListener(this);
	countryTextView = (TextView)packagesView.findViewById(R.id.countryTextView);

	cityRelativeLayout = (RelativeLayout)packagesView.findViewById(R.id.cityRelativeLayout);
	cityRelativeLayout.setOnClickListener(this);	
	cityTextView = (TextView)packagesView.findViewById(R.id.cityTextView);
	
	datesRelativeLayout = (RelativeLayout)packagesView.findViewById(R.id.datesRelativeLayout);
	datesRelativeLayout.setOnClickListener(this);
	packagesDatesTextView = (TextView)packagesView.findViewById(R.id.packagesDatesTextView);
	
	packagesBugetRelativeLayout = (RelativeLayout)packagesView.findViewById(R.id.packagesBugetRelativeLayout);
	packagesBugetRelativeLayout.setOnClickListener(this);
	packagesBugetTextView = (TextView)packagesView.findViewById(R.id.packagesBugetTextView);
	
	packagesComperePricesButton = (Button)packagesView.findViewById(R.id.packagesComperePricesButton);
	packagesComperePricesButton.setOnClickListener(this);
	
}

/**
 * Refreshes the texts in the view from the choices stored in MainController
 * (country, city, budget and dates).
 */

public void refreshView(){
	// Cleared on each refresh, so the summary built on compare adds the "until" part with the
	// second date.
	MainController.getInstance().isOneDirectionOn = false;
	country = MainController.getInstance().country;
	city = MainController.getInstance().city;
	price = MainController.getInstance().choosenPriceLevel;
	toDate = MainController.getInstance().toDate;
	fromDate = MainController.getInstance().fromDate;
	
	if(country != null){
		// The Hebrew name is shown unless it is empty, in which case the plain name is used.
		TextUtils.setText(countryTextView, country.countryNameHe.length() > 0 ? country.countryNameHe : country.countryName);
	}
	else
	{
		TextUtils.setText(countryTextView,  "");
	}
	if(city != null){
		TextUtils.setText(cityTextView, city.cityNameHe.length() > 0 ? city.cityNameHe : city.cityName);
	}
	else
	{
		TextUtils.setText(cityTextView,  "");
	}
	// Unlike the other fields, a null budget leaves the previous text in place instead of clearing
	// it.
	if(price != null){
		TextUtils.setText(packagesBugetTextView,price.name);
	}
	// The range is shown only when both dates are set; if only one is set, the text is cleared.
	if(toDate != null && fromDate != null){
		try {
			toDateStr = dateFormatter.format(MainController.getInstance().toDate);
			fromDateStr = dateFormatter.format(MainController.getInstance().fromDate);
			// The text reads toDate, then "until", then fromDate. checkInput follows the same
			// order, sending toDate as OutDate and fromDate as InDate.
			TextUtils.setText(packagesDatesTextView, toDateStr + " " + context.getString(R.string.until) + " " +fromDateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	else
	{
		TextUtils.setText(packagesDatesTextView,  "");
	}
}

@Override
public void onClick(View v) {
	if (v.equals(countryRelativeLayout)){
		Intent intent = new Intent(context, FlightsDestinationSearchActivity.class);
		// Extras read by the destination screen. The city case also passes the chosen country's
		// Hebrew name.
		intent.putExtra("categoryID", "3");
		intent.putExtra("getCountriesOrCities", true);
		intent.putExtra("callingButton", FlightsDestinationSearchActivity.kFromDestinationCountryClicked);
		context.startActivity(intent);

	}
	else if(v.equals(cityRelativeLayout)){
		if (country == null){ //If there is no country chosen yet - move back to the user to choose a country.
			showNoDestinationMessage();
		}
		else
		{			
			Intent intent = new Intent(context, FlightsDestinationSearchActivity.class);
			intent.putExtra("categoryID", "3");
			intent.putExtra("countryHeb",MainController.getInstance().country.countryNameHe);
			intent.putExtra("callingButton", FlightsDestinationSearchActivity.kFromDestinationCityClicked);
			intent.putExtra("getCountriesOrCities", true);
			context.startActivity(intent);
		}

	}
	else if(v.equals(packagesBugetRelativeLayout)){
		Intent intent = new Intent(context, TravelPriceLevelsActivity.class);
		context.startActivity(intent);

	}
	else if(v.equals(datesRelativeLayout)){
		//If there is no city chosen yet - we have to move back to the user
		//to choose a destination.
		if (city == null){ 
			showNoDestinationMessage();
		}
		else
		{			
			Intent intent = new Intent(context, TravelDatesCalanderActivity.class);
			intent.putExtra("packagesDates", true);
			context.startActivity(intent);
		}

	}
	else if(v.equals(packagesComperePricesButton)){
		// Cleared first so that a failed check leaves no parameters from an earlier press.
		params = null;
		if (checkInput()) {
			String url = "http://travel.example/Travel/WebService/TravelService.asmx/Search_GetPackagesResults";
			String cityNameHeb = city.cityNameHe;
			String countryNameHeb = city.countryNameHe;
			String fromDatestr = null,toDateStr = null;
			SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yy");			
			try
			{
				// The dd/MM/yy dates are only for the text summary; checkInput formats the dates
				// as yyyy-MM-dd for the server. A missing date gives an empty string.
				fromDatestr = MainController.getInstance().toDate!= null 	? (dateFormatter.format(MainController.getInstance().toDate)) : "";
				toDateStr = MainController.getInstance().fromDate!= null 	? (dateFormatter.format(MainController.getInstance().fromDate)) : "";
			}
			catch (Exception e) {
				
			}
			// Becomes the second header line on the results screen, in the form "city, country -
			// first date until second date".
			String infoStr = cityNameHeb + ", " + countryNameHeb + " - " + fromDatestr + (MainController.getInstance().isOneDirectionOn ? "" : " " + context.getString(R.string.until) + " " + toDateStr);

			Request request = new Request();
			request.params = params;
			request.infoStr = infoStr;
			request.url = url;
			request.requestType = Request.RequestTypePOST;
			request.printResult = false;
			
			// PackagesSearchResultsActivity reads this request from MainController in onCreate and
			// sets its id there.
			MainController.getInstance().packagesRequest = request;
			context.startActivity(new Intent(context, PackagesSearchResultsActivity.class));
		}
	}
}
/**
 * Shows one alert for the first missing choice and returns false; a missing destination is
 * reported before missing dates. Only toDate is required, so a missing fromDate sends an empty
 * InDate. When the checks pass, it fills params as a side effect.
 */
private boolean checkInput() {
	boolean retVal = true;

	if ((country == null) || (city == null)) {
		retVal = false;
		context.alertDialogOneButton(context.getString(R.string.travel_please_choose_destination), null, context.getString(R.string.ok));
	}
	else if (toDate == null) {
		retVal = false;
		context.alertDialogOneButton(context.getString(R.string.travel_please_choose_dates), null, context.getString(R.string.ok));
	}
	else {
		String destinationCode = city.cityCode;
		// A null budget sends an empty PriceRangeLevel.
		PriceLevel choosenPriceLevel  = price;
		String priceRangeLevel = null;
		if (choosenPriceLevel != null) {
			priceRangeLevel = choosenPriceLevel.value;
		}
		else
		{
			priceRangeLevel = "";
		}
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		String outDate = MainController.getInstance().toDate!= null ? (dateFormatter.format(MainController.getInstance().toDate)) : "";
		String inDate = MainController.getInstance().fromDate!= null ? (dateFormatter.format(MainController.getInstance().fromDate)) : "";
		String airlineCompanyCode = ""; 
		String takeOffTimeId = "";
		String airportCode = "";  
		// The search starts at page 1 with 25 items per page. The results screen raises PageNumber
		// as the user scrolls and waits for 25 rows before it loads more.
		String pageNumber = "1";
		String NumberOfItemsInPage = "25"; 
		// Empty fields are still sent as keys. The results screen later adds or overwrites filter
		// keys, by their DB code, in this same map.
		String dateRadius = "";
		String hotelBoard = "";
		String hotelRate = "";
		String hotelID = "";
		String dealNights = "";
		String categoryId = "3";

		params = new HashMap<String, String>();
		params.put("DestinationCode", destinationCode);
		params.put("PriceRangeLevel", priceRangeLevel);
		params.put("OutDate", outDate);
		params.put("InDate", inDate);
		params.put("AirlineCompanyCode", airlineCompanyCode);
		params.put("TakeOffTimeId", takeOffTimeId);
		params.put("AirportCode", airportCode);
		params.put("PageNumber", pageNumber);
		params.put("NumberOfItemsInPage", NumberOfItemsInPage);
		params.put("DateRadius", dateRadius);
		params.put("HotelBoard", hotelBoard);
		params.put("HotelRate", hotelRate);
		params.put("HotelID", hotelID);
		params.put("DealNights", dealNights);
		params.put("CategoryId", categoryId);
	}

	return retVal;
}
/**
 * Uses the same destination alert text as checkInput.
 */
private void showNoDestinationMessage() {
	context.alertDialogOneButton(context.getString(R.string.travel_please_choose_destination), null, context.getString(R.string.ok));
	
}

}
