/*
 * Lets the user pick a destination, country or city for a travel search and stores the pick in the
 * MainController singleton under the field chosen by the "callingButton" extra. In country/city
 * mode, onCreate loads a full list for the category at once; otherwise each edit of the text field
 * with three or more characters sends a new search. Every request goes through
 * GetContentAsyncTask, and its answer comes back through onSuccess, which fills the list only for
 * the most recent request held in lastRequest. Tapping a row saves the item, hides the keyboard
 * and closes the screen.
 */
package com.jalrevel.zap.travel;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.TravelDestinationSearchAdapter;
import com.jalrevel.model.Destination;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.TravelDestinationSearchParser;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class FlightsDestinationSearchActivity extends GlobalActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	/**
	 * Values of callingButton that pick the MainController field onItemClick writes; the default
	 * of 0, used when the extra is missing, matches none, so a tap then stores nothing but still
	 * closes the screen.
	 */
	public static final int kToDestinationClicked = 1;
	public static final int kFromDestinationClicked = 2;
	public static final int kFromDestinationCountryClicked = 3;
	public static final int kFromDestinationCityClicked = 4;
	public static final int kFromDestinationHotelsDestinationClicked = 5;
	private TravelDestinationSearchAdapter adapter;
	private EditText desinationEditText;
	private ImageView deleteImageView;
	/**
	 * When true, onCreate loads the whole country or city list, and a later pick also clears both
	 * travel dates.
	 */
	private boolean shouldGetCountriesOrCitiesList = false;	
	private String categoryID = null;
	private boolean isHotels;
	/**
	 * Shared empty list given to the adapter whenever results must be cleared.
	 */
	private ArrayList<Destination> emptyArray = new ArrayList<Destination>();
	/**
	 * The last request sent, or null once the field is cleared. Only its answer fills the list,
	 * so a late answer to older text is dropped.
	 */
	private Request lastRequest;
	
	private int callingButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupView must run first, because setListeners attaches its watcher to
		// desinationEditText, which setupView looks up.
		setupView();
		setListeners();
		
		//get intent extra
		categoryID = getIntent().getStringExtra("categoryID");
		isHotels = getIntent().getBooleanExtra("hotels", false);
		shouldGetCountriesOrCitiesList = getIntent().getBooleanExtra("getCountriesOrCities", false);	
		callingButton = getIntent().getIntExtra("callingButton", 0);
		
		if(shouldGetCountriesOrCitiesList){
			getCountriesOrCitisList();
		}else{
			setTitle(getString(R.string.travel_destinations));
		}
	}
	
	/**
	 * Chooses between two lists: a non-empty "countryHeb" extra gives a city list, with the
	 * country handed to the parser; otherwise it gives a country list. The title follows the same
	 * choice.
	 */
	private void getCountriesOrCitisList(){
		String countryHeb = getIntent().getStringExtra("countryHeb");
		
		String url = "http://travel.example/Travel/WebService/TravelService.asmx/GetDestinationsByCategoryID";
		Request request = new Request();
		request.params = new HashMap<String, String>();
		request.url = url;
		request.params.put("categoryID", categoryID);

		request.printResult = false;
		request.requestType = Request.RequestTypePOST;

		TravelDestinationSearchParser parser = new TravelDestinationSearchParser();
		if(countryHeb != null && countryHeb.length() > 0){
			setTitle(getString(R.string.travel_city));
			parser.countryHe = countryHeb;
			parser.DestinationType = TravelDestinationSearchParser.DestinationTypeCity;
		}else{
			setTitle(getString(R.string.travel_country));
			parser.DestinationType = TravelDestinationSearchParser.DestinationTypeCountry;
		}
		request.parser = parser;
		// Recorded before the task starts so that onSuccess accepts this answer and not a late
		// one.
		lastRequest = request;
		
		GetContentAsyncTask task = new GetContentAsyncTask(FlightsDestinationSearchActivity.this);
		task.execute(request);
		
	}

	private void setupView(){
		setContentView(R.layout.travel_flights_destination_search_layout);
		//set adapter to list
		adapter = new TravelDestinationSearchAdapter(this);
		ListView list = (ListView)findViewById(R.id.destinationListView);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		desinationEditText = (EditText)findViewById(R.id.destinationEditText);


	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Destination choosenDestination = (Destination) ((Adapter)parent.getAdapter()).getItem(position);
		
		 if(callingButton == kFromDestinationClicked) {
			MainController.getInstance().fromDestination = choosenDestination;
		}else if(callingButton == kToDestinationClicked){
			MainController.getInstance().toDestination = choosenDestination;
		}else if(callingButton == kFromDestinationCountryClicked){
			MainController.getInstance().country = choosenDestination;
		}else if(callingButton == kFromDestinationCityClicked){
			MainController.getInstance().city = choosenDestination;
		}else if(callingButton == kFromDestinationHotelsDestinationClicked){
			MainController.getInstance().hotelsDestination = choosenDestination;
		}

		//if ther was new country/city chosen, clear dates
		if(shouldGetCountriesOrCitiesList){
			MainController.getInstance().toDate = null;
			MainController.getInstance().fromDate = null;
		}
		
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// The keyboard is closed before finish so it does not stay open over the screen this
		// returns to.
		imm.hideSoftInputFromWindow(desinationEditText.getWindowToken(), 0);
		finish();
	}

	private void setListeners(){
		deleteImageView = (ImageView)findViewById(R.id.imageView2);
		deleteImageView.setOnClickListener(this);
		desinationEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.toString().length()>0){
					deleteImageView.setVisibility(View.VISIBLE);
				}else{
					deleteImageView.setVisibility(View.INVISIBLE);
				}

				// Fewer than three characters clears the list and drops the pending request; "ab"
				// shows nothing, while "abc" and each later edit send a fresh search.
				if (s.toString().length()<3){
					lastRequest = null;
					adapter.setList(emptyArray);
					adapter.notifyDataSetChanged();
				}else{
					preformSearch();
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		
		desinationEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				
				// Returning true consumes the keyboard's action key, so pressing it neither moves
				// focus nor closes the keyboard.
				return true;
			}
			
		});

	}

	private void preformSearch(){
		Log.i("Travel", desinationEditText.getText().toString());

		String userInput = desinationEditText.getText().toString();

		Request request = new Request();
		request.params = new HashMap<String, String>();
		TravelDestinationSearchParser parser = new TravelDestinationSearchParser();

		String url = "";
		// Hotel searches use a separate endpoint without a category, and their results are later
		// shown as city-type rows.
		if(isHotels){
			url = "http://travel.example/Travel/WebService/TravelService.asmx/GetHcDestinations";
			parser.isHotels = isHotels;
		}else{
			url = "http://travel.example/Travel/WebService/TravelService.asmx/GetDestinationsByValueAndCategoryID";
			request.params.put("categoryID", categoryID);
			parser = new TravelDestinationSearchParser();

			parser.DestinationType = TravelDestinationSearchParser.DestinationTypeBoth;
		}
		request.url = url;
		request.printResult = false;
		request.requestType = Request.RequestTypePOST;
		// Asks the service for at most 15 matches per search.
		request.params.put("count", "15");
		String value;
		try {
			// The text is encoded with the Cp1255 charset; if the platform lacks it, the "value"
			// parameter is left out and the request is still sent.
			value = URLEncoder.encode(userInput, "Cp1255");
			request.params.put("value", value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


		request.parser = parser;
		lastRequest = request;

		GetContentAsyncTask task = new GetContentAsyncTask(FlightsDestinationSearchActivity.this);
		task.execute(request);
	}

	/**
	 * A null result, or one to an older request, leaves the current list as it is. Hotel results
	 * are always shown as DestinationType 1, whatever the parser holds.
	 */
	public void onSuccess(Request request, Object result){
		if(result != null && request == lastRequest){
			if(isHotels){
				adapter.DestinationType = TravelDestinationSearchParser.DestinationTypeCity;
			}else{
				adapter.DestinationType = ((TravelDestinationSearchParser)request.parser).DestinationType;
			}
			// The result is cast unchecked, so the parser must return an ArrayList of Destination
			// items.
			adapter.setList((ArrayList) result);
			adapter.notifyDataSetChanged();	
		}
	}

	public void onClick(View v) {
		if(v == deleteImageView){
			// Setting empty text fires the watcher, which hides this icon and nulls lastRequest,
			// so a search still in flight cannot refill the list.
			desinationEditText.setText("");
			adapter.setList(emptyArray);
			adapter.notifyDataSetChanged();
		}
	}

}
