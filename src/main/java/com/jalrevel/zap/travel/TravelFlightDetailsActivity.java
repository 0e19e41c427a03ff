/*
 * Shows a chosen flight together with a price comparison across the agencies that sell it. The
 * flight comes from MainController.choosenFlight, and the activity closes without it. setupView
 * fills the title and top banner; getContent then builds a non-selectable list header with the
 * outbound and return details and posts a compare request whose endpoint and parameters depend on
 * whether the flight is scheduled or charter. The returned agency list fills the adapter, and
 * tapping an agency opens TravelAgencyDetailsActivity with that agency's id. flight must be
 * assigned before setupView and getContent run, because both read it.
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
import com.jalrevel.model.Flight;
import com.jalrevel.model.FlightSegment;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.TravelFlightDetailsParser;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class TravelFlightDetailsActivity extends GlobalActivity implements AdapterView.OnItemClickListener {

    /**
     * finish does not end onCreate, so setupView and getContent are placed in the else branch to
     * avoid running with a null flight.
     */
    public void                 onCreate(Bundle savedInstanceState) {
                                    super.onCreate(savedInstanceState);
                                    flight = MainController.getInstance().choosenFlight;
                                    if (flight == null) {
                                        finish();
                                    } else {
                                        setupView();
                                        getContent();
                                    }
                                };

    private ListBaseAdapter     mAdapter;
    private Flight              flight;
    private TextView            headerUpperTextView;
    private TextView            headerBottomTextView;
    private ImageView           airlineImageView;
                                    
    private void setupView() {
        setContentView(R.layout.travel_flight_details_layout);
        headerUpperTextView = (TextView) findViewById(R.id.headerUpperTextView);
        headerBottomTextView = (TextView) findViewById(R.id.headerBottomTextView);
        airlineImageView = (ImageView) findViewById(R.id.airlineImageView);
        
        // Example: category C, departure A and arrival B give "C " + from-string + "A " +
        // to-string + "B"; no space is added after the from and to strings.
        String upper = flight.category + " " + getString(R.string.from) + flight.departureCity + " " + getString(R.string.to) + flight.arrivalCity;

        TextUtils.setTextBoldWithEllipsize(headerUpperTextView, upper);
        setTitle(upper);
        // The second banner line is an optional extra from the caller; when it is absent or empty,
        // headerBottomTextView keeps its layout text.
        String down = getIntent().getStringExtra("bottomHeader");
        if (down != null && down.length() > 0) {
            TextUtils.setTextBoldWithEllipsize(headerBottomTextView, down);
        }
        ArrayList<FlightSegment> outSegmentArray = flight.outSegments;
        // The airline logo comes only from the first outbound segment, and no image is loaded when
        // there are no segments or the logo string is empty.
        if (outSegmentArray.size() > 0) {
        	FlightSegment outSegment = outSegmentArray.get(0);
        	if (outSegment.airlineLogo.length() > 0) {
        		ContentLoader.setImage(airlineImageView, outSegment.airlineLogo);
        	}
        }
    };

    /**
     * The header is added with isSelectable false, so taps on it never reach onItemClick and every
     * clickable position maps to an agency.
     */
    private void getContent() {
        ListView mList = (ListView) findViewById(R.id.listView1);
        mList.setOnItemClickListener(this);
        mAdapter = new TravelFlightDetailsAdapter(this);
        View headerView = inflater.inflate(R.layout.travel_flight_details_header, null);
        setupHeaderView(headerView);
        mList.addHeaderView(headerView, null, false);
        mList.setAdapter(mAdapter);

        // Requires the earlier flight search to have stored its Request in
        // MainController.flightsRequest; the scheduled branch copies its params.
        HashMap<String, String> previousRequestParams = MainController.getInstance().flightsRequest.params;

        // Scheduled flights reuse the search parameters; charters are compared by dates and flight numbers
        String compareURL;
        HashMap<String, String> params = new HashMap<String, String>();
        if (flight.categoryID == 1) {
            compareURL = "http://travel.example/Travel/WebService/TravelService.asmx/Compare_GetScheduleFlightResults";
            // Copying into a fresh map keeps the flight key out of the stored search request's own
            // parameters.
            params.putAll(previousRequestParams);
            params.put("Scheduleflights_FlightKey", flight.dealID);
            // Ensures the parameter is always sent, with an empty value when the search did not
            // set it.
            if (!params.containsKey("PriceLevelId"))
                params.put("PriceLevelId", "");

        }
        else {
            compareURL = "http://travel.example/Travel/WebService/TravelService.asmx/Compare_GetCharterFlightResults";

            // Only the first segment of each direction is used; a missing direction gives empty
            // date and flight-number values rather than an error.
            FlightSegment outSegment = null;
            FlightSegment inSegment = null;
            
            if (flight.outSegments.size() > 0)
            {
            	outSegment = flight.outSegments.get(0);
            }
            
            if (flight.inSegments.size() > 0)
            {
            	inSegment = flight.inSegments.get(0);
            }
            
          
            // Dates are sent as a four-digit year, month and day separated by hyphens,
            // zero-padded.
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
            params.put("OutDate", outSegment != null? formatDate.format(outSegment.departureDateTime):"");
            // The return date comes from the return segment's arrival time, not its departure
            // time.
            params.put("InDate", inSegment != null? formatDate.format(inSegment.arrivalDateTime):"");
            params.put("OutFlightNumber", outSegment != null? String.valueOf(outSegment.flightNumber):"");
            params.put("InFlightNumber", inSegment != null? String.valueOf(inSegment.flightNumber):"");
            params.put("Destinationcode", flight.arrivalCityCode);
            
        }

        Request request = new Request();
        request.params = params;
        request.url = compareURL;
        // Sent as a POST carrying params; onSuccess expects the parsed result to be a list of
        // Agency.
        request.requestType = Request.RequestTypePOST;
        TravelFlightDetailsParser parser = new TravelFlightDetailsParser();
        request.parser = parser;
        new GetContentAsyncTask(this).execute(request);
    }

    /**
     * Fills two section headings, then an outbound block and, unless the flight is one-way, a
     * return block, each built from the first segment of its direction.
     */
    private void setupHeaderView(View v) {
        View downSeperatorView = v.findViewById(R.id.downSeperator);
        TextUtils.setTextBold((TextView) downSeperatorView.findViewById(R.id.seperator_text), getString(R.string.travel_prices_compare));
        View upperSeperatorView = v.findViewById(R.id.upperSeperator);
        TextUtils.setTextBold((TextView) upperSeperatorView.findViewById(R.id.seperator_text), getString(R.string.flightDetails));

        if (flight.outSegments.size() > 0) {
            FlightSegment outSegment = flight.outSegments.get(0);
            // The flight number is the airline code followed directly by the number, with no space
            // between them.
            TextUtils.setTextBold((TextView) v.findViewById(R.id.outFlightNumberTextView), outSegment.airlineCode + outSegment.flightNumber);
            TextUtils.setText((TextView) v.findViewById(R.id.outAirportTextView), outSegment.departureCity + " (" + outSegment.departureAirport + ")");

            // The pattern begins with a space, so the date text starts with one. Formatting a
            // missing date throws, and the empty catch turns that into an empty field instead of a
            // crash.
            SimpleDateFormat dateFormatter = new SimpleDateFormat(" dd/MM/yy");
            String depDate = "";
            try {
                depDate = dateFormatter.format(outSegment.departureDateTime);
            } catch (Exception e) {
            }
            TextUtils.setText((TextView) v.findViewById(R.id.outDateTextView), depDate);

            // 12-hour clock with an AM/PM marker; for example, 14:05 shows as 02:05 PM in an
            // English locale.
            dateFormatter = new SimpleDateFormat("hh:mm a");
            depDate = "";
            try {
                depDate = dateFormatter.format(outSegment.departureDateTime);
            } catch (Exception e) {
            }
            TextUtils.setText((TextView) v.findViewById(R.id.outHourTextView), depDate);

            TextUtils.setTextBold((TextView) v.findViewById(R.id.outAirlineNameTextView), outSegment.airlineName);

            // A single segment means a direct flight, and the stopover track is hidden; two or
            // more segments list each connection through generateFlightTrack.
            if (flight.outSegments.size() == 1) {
                TextUtils.setText((TextView) v.findViewById(R.id.outFlightTypeTextView), getString(R.string.direct));
                v.findViewById(R.id.outflightTrackRelativeLayout).setVisibility(View.GONE);
            } else {
                TextUtils.setText((TextView) v.findViewById(R.id.outFlightTypeTextView), getString(R.string.non_direct));
                v.findViewById(R.id.outflightTrackRelativeLayout).setVisibility(View.VISIBLE);
                TextUtils.setText((TextView) v.findViewById(R.id.outFlightTrackTextView), generateFlightTrack(flight.outSegments));
            }
        }

        // A one-way flight hides the whole return block; a round trip with no return segments
        // leaves that block visible with its layout defaults.
        if (flight.isOneWayFlight) {
            v.findViewById(R.id.inFlightHeaderLinearLayout).setVisibility(View.GONE);
        } else {
            if (flight.inSegments.size() > 0) {
                FlightSegment inSegment = flight.inSegments.get(0);
                TextUtils.setTextBold((TextView) v.findViewById(R.id.inFlightNumberTextView), inSegment.airlineCode + inSegment.flightNumber);
                TextUtils.setText((TextView) v.findViewById(R.id.inAirportTextView), inSegment.departureCity + " (" + inSegment.departureAirport + ")");

                SimpleDateFormat dateFormatter = new SimpleDateFormat(" dd/MM/yy");
                String depDate = "";
                try {
                    depDate = dateFormatter.format(inSegment.departureDateTime);
                } catch (Exception e) {
                }
                TextUtils.setText((TextView) v.findViewById(R.id.inDateTextView), depDate);

                dateFormatter = new SimpleDateFormat("hh:mm a");
                depDate = "";
                try {
                    depDate = dateFormatter.format(inSegment.departureDateTime);
                } catch (Exception e) {
                }
                TextUtils.setText((TextView) v.findViewById(R.id.inHourTextView), depDate);

                TextUtils.setTextBold((TextView) v.findViewById(R.id.inAirlineNameTextView), inSegment.airlineName);

                if (flight.inSegments.size() == 1) {
                    TextUtils.setText((TextView) v.findViewById(R.id.inFlightTypeTextView), getString(R.string.direct));
                    v.findViewById(R.id.inflightTrackRelativeLayout).setVisibility(View.GONE);
                } else {
                    TextUtils.setText((TextView) v.findViewById(R.id.inFlightTypeTextView), getString(R.string.non_direct));
                    v.findViewById(R.id.inflightTrackRelativeLayout).setVisibility(View.VISIBLE);
                    TextUtils.setText((TextView) v.findViewById(R.id.inFlightTrackTextView), generateFlightTrack(flight.inSegments));
                }

            }
        }

    }

    /**
     * Builds one line per connection between consecutive segments, so n segments give n-1 lines
     * joined by newlines, and a single segment gives an empty string. Each line holds the stop
     * number, the connecting city and airport, the layover in hours and zero-padded minutes, and
     * the next leg's airline.
     */
    private String generateFlightTrack(ArrayList<FlightSegment> inSegments) {
        String txtTrack = "";
        for (int i = 0; i < inSegments.size() - 1; i++) {
            FlightSegment currSeg = inSegments.get(i);
            FlightSegment nextSeg = inSegments.get(i + 1);
            if (txtTrack.length() > 0)
                txtTrack += "\n";
            // Layover in milliseconds: the next leg's departure minus this leg's arrival.
            long diffInMnts = nextSeg.departureDateTime.getTime() - currSeg.arrivalDateTime.getTime();
            // Truncated to whole minutes. Example: arrival 10:00 and next departure 12:05 give
            // 7,500,000 ms, then 7,500 s, then 125 minutes, shown as 2 hours and minutes "05".
            int diffInMin = (int) (TimeUnit.MILLISECONDS.toSeconds(diffInMnts) / 60);

            int min = diffInMin % 60;
            String minStr;
            // Single-digit minutes are padded to two digits; hours are not padded.
            if (min < 10) {
                minStr = "0" + min;
            } else {
                minStr = ((Integer)min).toString();
            }
            txtTrack += String.format(getString(R.string.travel_flight_track), i + 1, currSeg.arrivalCity, currSeg.arrivalAirport, diffInMin / 60, minStr,
                    nextSeg.airlineName);
        }
        return txtTrack;
    }

    @Override
    public void onSuccess(Request request, Object result) {
        if (result != null) {

            @SuppressWarnings("unchecked")
            ArrayList<Agency> agenciesArray = (ArrayList<Agency>) result;
            mAdapter.setList(agenciesArray);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw position works here because the header is non-selectable and parent.getAdapter()
        // is the header-aware wrapper.
        Agency agency = (Agency) parent.getAdapter().getItem(position);

        // The id is passed as a string extra under agencyID, the key TravelAgencyDetailsActivity
        // reads for both of its requests.
        Intent i = new Intent(this, TravelAgencyDetailsActivity.class).putExtra("agencyID", "" + agency.agencyId);
        startActivity(i);

    };
}
