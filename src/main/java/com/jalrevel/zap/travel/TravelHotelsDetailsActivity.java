/*
 * Shows one hotel, picked earlier and read from the MainController singleton, as a header above a
 * list of price rates fetched from a web service. onCreate reads the hotel and builds the list and
 * its header through setupView and setupHeaderView. Then getContent posts a request whose attached
 * parser turns the response into rates, and onSuccess hands those rates to the adapter. Tapping a
 * rate row, the hotel image or the details button opens another screen. The hotel field is set
 * once in onCreate and every later method reads it.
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
import com.jalrevel.adapter.TravelHotelsDetailsAdapter;
import com.jalrevel.model.HotelObject;
import com.jalrevel.model.HotelRate;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.TravelHotelsDetailsParser;
import com.jalrevel.zap.EnlargedImageActivity;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.WebViewActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class TravelHotelsDetailsActivity extends GlobalActivity implements android.view.View.OnClickListener,
        android.widget.AdapterView.OnItemClickListener {

    /**
     * Holds the rates shown below the header; onSuccess replaces its list and onItemClick reads
     * its mItems directly by index.
     */
    private TravelHotelsDetailsAdapter mAdapter;
    /**
     * Hotel summary added as the list's first row, so every list position is one greater than the
     * matching rate index.
     */
    private View mainHeaderView;
    private ListView mList;

    /**
     * Hotel shared through MainController; it is non-null once onCreate has passed its check.
     */
    private HotelObject choosenHotel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hotel is read once here. Header text, request params and the details link all
        // dereference it, so it must be set before this screen starts. Without one (the process
        // was restarted), the screen finishes before any layout is set.
        this.choosenHotel = MainController.getInstance().choosenHotel;
        if (choosenHotel == null) {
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

        String compareURL = "http://travel.example/Travel/WebService/TravelService.asmx/Compare_GetHotelResults";

        // params
        HashMap<String, String> params = new HashMap<String, String>();

        // Request dates use yyyy-MM-dd, and a missing date is sent as an empty string, so the date
        // keys are always present in the params.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");

        params.put("CheckIn", choosenHotel.toDate != null ? formatDate.format(choosenHotel.toDate) : "");
        params.put("CheckOut", choosenHotel.fromDate != null ? formatDate.format(choosenHotel.fromDate) : "");

        params.put("CurrencyCode", "");
        params.put("HotelId", choosenHotel.HotelId);
        params.put("Rooms", choosenHotel.RoomsString);
        params.put("cityId", choosenHotel.CityId);

        Request request = new Request();
        request.params = params;
        request.url = compareURL;
        request.requestType = Request.RequestTypePOST;
        request.printResult = false;

        TravelHotelsDetailsParser parser = new TravelHotelsDetailsParser();
        request.parser = parser;

        // The task is given this activity, whose onSuccess override takes the parsed rates from
        // the request's parser.
        new GetContentAsyncTask(this).execute(request);
    }

    /**
     * setup view
     */
    private void setupView() {
        // This layout is also used by the package details screen.
        setContentView(R.layout.travel_package_details_layout);

        // initiate
        mList = (ListView) findViewById(R.id.listView1);
        mList.setDivider(null);

        // The header is inflated hidden so it never shows half filled; setupHeaderView makes it
        // visible only after every field is set.
        mainHeaderView = inflater.inflate(R.layout.travel_header_packages_1, null);
        mainHeaderView.setVisibility(View.GONE);
        // The header is added before setAdapter, the order that older ListView versions require
        // for addHeaderView.
        mList.addHeaderView(mainHeaderView);

        mAdapter = new TravelHotelsDetailsAdapter(this);
        mList.setAdapter(mAdapter);

        mList.setOnItemClickListener(this);

        findViewById(R.id.button_call_layout).setOnClickListener(this);

        // setup content

        setupHeaderView(mainHeaderView);
    }

    /**
     * Fills every header field from choosenHotel; a null text field appears as the word "null",
     * because String.valueOf and StringBuilder.append write that for null.
     */
    private void setupHeaderView(View v) {

        // title
        setTitle(choosenHotel.HotelName_Heb);

        // click only on buttons
        v.setOnClickListener(null);
        v.setOnTouchListener(null);
        // This button and the one found at activity level share the id, so both reach
        // openHotelDetails through onClick.
        v.findViewById(R.id.button_call_layout).setOnClickListener(this);

        // image
        ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
        imageView.setOnClickListener(this);
        ContentLoader.setImage(imageView, choosenHotel.imgSmall);

        // hotel name
        TextView nameView = (TextView) v.findViewById(R.id.textView1);
        // Example: name "N", city "C" and country "K" give two lines, "N" and then "C,K".
        String nameText = new StringBuilder(String.valueOf(choosenHotel.HotelName_Heb)).append("\n")
                .append(choosenHotel.CityNameEng).append(",").append(choosenHotel.CountryNameHeb).toString();
        TextUtils.setTextBoldWithEllipsize(nameView, nameText);

        // prices label
        TextView pricesLabelView = (TextView) v.findViewById(R.id.textView2);
        TextUtils.setText(pricesLabelView, getString(R.string.prices_range));

        // price
        TextView priceView = (TextView) v.findViewById(R.id.price_textView);

        // With CurrencyCode "USD", MinPrice 120 and MaxPrice 300 this reads "USD 120-300"; the
        // code is shown as given, not mapped to a sign.
        String priceText = new StringBuilder(choosenHotel.CurrencyCode + " ").append(choosenHotel.MinPrice)
                .append("-").append(choosenHotel.MaxPrice).toString();

        TextUtils.setTextBoldWithEllipsize(priceView, priceText);

        // scores label
        TextView scoreLabelView = (TextView) v.findViewById(R.id.textView3);
        TextUtils.setText(scoreLabelView, getString(R.string.visitors_score));

        // The rating is shown against a fixed scale of 10, for example "8.4 <from> 10", with the
        // localized word in between.
        String visitorsScores = new StringBuilder(choosenHotel.OverallRating + " ").append(getString(R.string.travel_from))
                .append(" ").append("10").toString();

        TextView scoreView = (TextView) v.findViewById(R.id.textView4);
        TextUtils.setText(scoreView, visitorsScores);

        // hotel number of reviews
        String reviews = "(" + getString(R.string.based_on) + " " + choosenHotel.HotelReviewsNum + " "
                + getString(R.string.reviews) + ")";
        TextView reviewView = (TextView) v.findViewById(R.id.review_textView);

        reviewView.setVisibility(View.VISIBLE);

        TextUtils.setTextWithEllipsize(reviewView, reviews);

        // address label
        TextView addressLabelView = (TextView) v.findViewById(R.id.textView5);
        TextUtils.setText(addressLabelView, getString(R.string.address));

        // address
        TextView addressView = (TextView) v.findViewById(R.id.textView6);

        TextUtils.setTextWithEllipsize(addressView, choosenHotel.Address);

        // dates label
        TextView datesLabelView = (TextView) v.findViewById(R.id.textView7);
        TextUtils.setText(datesLabelView, getString(R.string.travel_dates));

        // dates
        TextView datesView = (TextView) v.findViewById(R.id.textView8);

        // The display format differs from the request format. If either date is null, format
        // throws, and the catch leaves the dates line unset while the rest of the header still
        // fills.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yy");

        try {
            String toDateStr = dateFormatter.format(choosenHotel.toDate);
            String fromDateStr = dateFormatter.format(choosenHotel.fromDate);

            TextUtils.setText(
                    datesView,
                    new StringBuilder(toDateStr).append(" ").append(getString(R.string.until)).append(" ")
                            .append(fromDateStr).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // stay details label
        TextView detailsView = (TextView) v.findViewById(R.id.textView9);
        TextUtils.setText(detailsView, getString(R.string.more_details));

        TextView separatorView = (TextView) v.findViewById(R.id.seperator_text);
        TextUtils.setTextBold(separatorView, getString(R.string.price_compare));

        // show header only now
        mainHeaderView.setVisibility(View.VISIBLE);
    }

    /**
     * A null result leaves the list as it was. Otherwise the result is cast to an ArrayList of
     * HotelRate, and any other type would throw ClassCastException here.
     */
    @Override
    public void onSuccess(Request request, Object result) {
        if (result != null) {

            @SuppressWarnings("unchecked")
            ArrayList<HotelRate> ratesArray = (ArrayList<HotelRate>) result;

            mAdapter.setList(ratesArray);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so the image and both call buttons share this handler; other ids
        // are ignored.
        switch (v.getId()) {
        case R.id.imageView1:
            // Only the caller's name goes in the intent; no image is passed.
            Intent intent = new Intent(this, EnlargedImageActivity.class);
            intent.putExtra("Activity", "TravelHotelsDetailsActivity");
            startActivity(intent);
            break;
        case R.id.button_call_layout:
            openHotelDetails();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // rates only; position is shifted by the list header
        try {
            // Tapping the header gives position 0, so index -1 throws and the empty catch absorbs
            // it. The same catch covers a rate whose Key is null.
            HotelRate rate = mAdapter.mItems.get(position - 1);
            // A rate with an empty Key opens nothing.
            if (rate != null && rate.Key.length() > 0) {

                String url = "http://hotels.example/ProviderRedirect.aspx?key=" + rate.Key;

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the hotel page in the in-app web view only when HotelId is non-empty; otherwise the
     * tap does nothing.
     */
    private void openHotelDetails() {
        if (this.choosenHotel != null && this.choosenHotel.HotelId != null && this.choosenHotel.HotelId.length() > 0) {

            String url = "http://travel.example/travel/hotel.aspx?hid=" + this.choosenHotel.HotelId + "&cat=18";

            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
}
