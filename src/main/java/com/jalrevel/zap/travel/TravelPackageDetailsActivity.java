/*
 * Shows one vacation package, picked earlier and read from MainController, as a header above a
 * list of agencies returned by a web service. onCreate checks the package, and setupView builds
 * the list with a hidden header that setupHeaderView fills and then reveals. getContent posts the
 * search, and onSuccess loads the returned agencies into the adapter. Tapping an agency opens its
 * details screen by id, while the image and the details button open the enlarged image or the
 * package's own link.
 */
package com.jalrevel.zap.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.ListBaseAdapter;
import com.jalrevel.adapter.TravelFlightDetailsAdapter;
import com.jalrevel.model.Agency;
import com.jalrevel.model.PackageObject;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.TravelFlightDetailsParser;
import com.jalrevel.zap.EnlargedImageActivity;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.WebViewActivity;
import com.jalrevel.zap.controller.Constants;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class TravelPackageDetailsActivity extends GlobalActivity implements android.view.View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener {

	/**
	 * Declared as the base adapter type; it holds a TravelFlightDetailsAdapter, and onSuccess uses
	 * only setList on it.
	 */
	private ListBaseAdapter mAdapter;
	private View mainHeaderView;
	private ListView mList;

	/**
	 * Package shared through MainController; it is non-null after onCreate's check, and every
	 * later method reads it.
	 */
	private PackageObject packageDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before this screen starts, since the header, params and link all read it.
		// Without one (the process was restarted), the screen finishes before any layout is set.
		this.packageDetails = MainController.getInstance().choosenPackage;
		if (packageDetails == null) {
			finish();
			return;
		}

		setupView();
		getContent();
	}

	/**
	 * get content after the header view was initiated
	 */
	private void getContent() {

		String compareURL = "http://travel.example/Travel/WebService/TravelService.asmx/Compare_GetPackageResult";

		// params
		HashMap<String, String> params = new HashMap<String, String>();

		// Request dates use yyyy-MM-dd, and a null departure or return time is sent as an empty
		// string.
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");

		params.put("OutDate", packageDetails.OutTakeoffDateTime != null ? formatDate
				.format(packageDetails.OutTakeoffDateTime) : "");
		params.put("InDate", packageDetails.InTakeOffDateTime != null ? formatDate
				.format(packageDetails.InTakeOffDateTime) : "");

		// categoryId is fixed and hotelName and PricePattern are sent empty; only the dates,
		// hotel, nights and destination change from package to package.
		params.put("categoryId", "3");
		params.put("HotelId", packageDetails.HotelId);
		params.put("DealNights", packageDetails.DealNights);

		params.put("hotelName", "");
		params.put("PricePattern", "");

		params.put("Destinationcode", packageDetails.CityCode);

		Request request = new Request();
		request.params = params;
		request.url = compareURL;
		request.requestType = Request.RequestTypePOST;

		// The parser turns the response into the agency list that onSuccess casts.
		TravelFlightDetailsParser parser = new TravelFlightDetailsParser();
		request.parser = parser;

		new GetContentAsyncTask(this).execute(request);
	}

	/**
	 * setup view
	 */
	private void setupView() {
		setContentView(R.layout.travel_package_details_layout);

		// initiate
		mList = (ListView) findViewById(R.id.listView1);
		mList.setDivider(null);

		// The header is inflated hidden and added before setAdapter, so it is the list's row 0 and
		// stays invisible until setupHeaderView finishes.
		mainHeaderView = inflater.inflate(R.layout.travel_header_packages_1, null);
		mainHeaderView.setVisibility(View.GONE);
		mList.addHeaderView(mainHeaderView);

		mAdapter = new TravelFlightDetailsAdapter(this);
		mList.setAdapter(mAdapter);

		mList.setOnItemClickListener(this);

		findViewById(R.id.button_call_layout).setOnClickListener(this);

		// setup content

		setupHeaderView(mainHeaderView);
	}

	private void setupHeaderView(View v) {

		// title
		setTitle(packageDetails.HotelName);

		// click only on buttons
		v.setOnClickListener(null);
		v.setOnTouchListener(null);
		v.findViewById(R.id.button_call_layout).setOnClickListener(this);

		// image
		ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
		imageView.setOnClickListener(this);
		ContentLoader.setImage(imageView, packageDetails.MainImageUrl);

		// hotel name
		TextView nameView = (TextView) v.findViewById(R.id.textView1);
		// Example: hotel "H", city "C" and country "K" give "H C,K" on one line, unlike the
		// two-line name on the hotel screen; a null hotel name shows as "null".
		String nameText = new StringBuilder(String.valueOf(packageDetails.HotelName)).append(" ")
				.append(packageDetails.CityName_Heb).append(",").append(packageDetails.CountryName_Heb).toString();
		TextUtils.setTextBoldWithEllipsize(nameView, nameText);

		// prices label
		TextView pricesLabelView = (TextView) v.findViewById(R.id.textView2);
		TextUtils.setText(pricesLabelView, getString(R.string.prices_range));

		// price
		TextView priceView = (TextView) v.findViewById(R.id.price_textView);

		// The currency code is first mapped to a sign through Constants; with MinTotalPrice 500
		// and MaxTotalPrice 900 this reads "<sign> 500-900".
		String priceText = new StringBuilder(Constants.CurrencySignForCode(packageDetails.CurrencyCode) + " ").append(
				packageDetails.MinTotalPrice).append("-").append(packageDetails.MaxTotalPrice).toString();

		TextUtils.setTextBoldWithEllipsize(priceView, priceText);

		// nights label
		TextView nightsLabelView = (TextView) v.findViewById(R.id.textView3);
		TextUtils.setText(nightsLabelView, getString(R.string.travel_number_of_nights));

		TextView nightsView = (TextView) v.findViewById(R.id.textView4);
		TextUtils.setText(nightsView, packageDetails.DealNights);

		// accommodation level label
		TextView levelLabelView = (TextView) v.findViewById(R.id.textView5);
		TextUtils.setText(levelLabelView, getString(R.string.accommodation_level));

		TextView levelView = (TextView) v.findViewById(R.id.textView6);

		TextUtils.setText(levelView, packageDetails.HotelBoardDesc_Heb);

		// dates label
		TextView datesLabelView = (TextView) v.findViewById(R.id.textView7);
		TextUtils.setText(datesLabelView, getString(R.string.travel_dates));

		// dates
		TextView datesView = (TextView) v.findViewById(R.id.textView8);

		// If either takeoff time is null, format throws, and the catch leaves the dates line unset
		// while the remaining labels still fill.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yy");

		try {
			String toDateStr = dateFormatter.format(packageDetails.OutTakeoffDateTime);
			String fromDateStr = dateFormatter.format(packageDetails.InTakeOffDateTime);

			TextUtils.setText(
					datesView,
					new StringBuilder(toDateStr).append(" ").append(getString(R.string.until)).append(" ").append(
							fromDateStr).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// stay details label
		TextView detailsView = (TextView) v.findViewById(R.id.textView9);
		TextUtils.setText(detailsView, getString(R.string.hotel_details));

		TextView separatorView = (TextView) v.findViewById(R.id.seperator_text);
		TextUtils.setTextBold(separatorView, getString(R.string.price_compare));

		// show header only now
		mainHeaderView.setVisibility(View.VISIBLE);
	}

	/**
	 * A null result leaves the list as it was; otherwise the result is cast to an ArrayList of
	 * Agency and replaces the adapter's list.
	 */
	@Override
	public void onSuccess(Request request, Object result) {
		if (result != null) {

			@SuppressWarnings("unchecked")
			ArrayList<Agency> agenciesArray = (ArrayList<Agency>) result;

			mAdapter.setList(agenciesArray);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the image opens the enlarged view, and both call buttons open the
		// package link.
		switch (v.getId()) {
		case R.id.imageView1:
			Intent intent = new Intent(this, EnlargedImageActivity.class);
			intent.putExtra("Activity", "TravelPackageDetailsActivity");
			startActivity(intent);
			break;
		case R.id.button_call_layout:
			openHotelDetails();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// parent.getAdapter() returns the ListView's header-aware wrapper, so the position maps
		// straight to an agency, with no -1 shift.
		Agency agency = (Agency) parent.getAdapter().getItem(position);

		// agencyId is passed as a String extra under "agencyID".
		Intent intent = new Intent(this, TravelAgencyDetailsActivity.class)
				.putExtra("agencyID", "" + agency.agencyId);
		startActivity(intent);
	}

	/**
	 * Opens the package's Link in the in-app web view only when it is non-empty; the link is used
	 * exactly as given.
	 */
	private void openHotelDetails() {
		if (this.packageDetails != null && this.packageDetails.Link != null && this.packageDetails.Link.length() > 0) {

			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", this.packageDetails.Link);
			startActivity(intent);
		}
	}
}
