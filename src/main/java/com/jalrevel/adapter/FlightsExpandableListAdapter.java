/*
 * Backs an expandable list of flight offers in which each Flight is a group row and, when it has
 * any segments, also one child row with the outbound and inbound legs. The group row shows the
 * category, cities, a one-way or both-ways label and a price range with the currency sign. For
 * each direction, the child row shows the first segment's logo, flight code and departure, the
 * last segment's arrival, and a connection marker when there is more than one segment. addToList,
 * setList and clearList change the single list that every getter reads.
 */
package com.jalrevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Flight;
import com.jalrevel.model.FlightSegment;
import com.jalrevel.zap.controller.Constants;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FlightsExpandableListAdapter extends BaseExpandableListAdapter {
    ArrayList<Flight> list;
    private Context myContext;
    LayoutInflater inflater;

    public FlightsExpandableListAdapter(Context context) {
        this.list = new ArrayList<Flight>();
        this.myContext = context;
        this.inflater = (LayoutInflater) this.myContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addToList(ArrayList<Flight> listArr) {
        // Appends after the flights already present; the list view shows them once
        // notifyDataSetChanged is called.
        list.addAll(listArr);
    }

    public void setList(ArrayList<Flight> listArr) {
        // Stores the caller's list object, not a copy, so a later clearList or addToList changes
        // the caller's list too.
        list = listArr;
    }

    public void clearList() {
        list.clear();
    }

    /**
     * Every child of a group is the group's Flight itself; childPosition is not used, which
     * matches the single child per group that getChildrenCount allows.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Every id is 0; hasStableIds returns false, so the list does not rely on them.
        return 0;
    }

    // Holds the views of a flight detail row.
    private static class ViewHolderChild {
        private ImageView outImageView;
        private ImageView outConnectionImageView;
        private ImageView inConnectionImageView;
        private TextView outAirLineTextView;
        private TextView childOutUpperRightTextView;
        private TextView outDepartureTextView;
        private TextView outArrivalTextView;
        private RelativeLayout outConnectionRelativeLayout;
        private ImageView inImageView;
        private TextView inAirLineTextView;
        private TextView childInUpperRightTextView;
        private TextView inDepartureTextView;
        private TextView inArrivalTextView;
        private RelativeLayout inConnectionRelativeLayout;
        private LinearLayout outFlightLinearLayout;
        private LinearLayout inFlightLinearLayout;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // Any exception while filling leaves the row as filled so far, and it is still returned.
        try {
            ViewHolderChild holderChild = null;

            if (convertView == null) {
                convertView = this.inflater.inflate(
                        R.layout.travel_flights_expandable_child_row, null);

                holderChild = new ViewHolderChild();

                holderChild.outImageView = (ImageView) convertView
                        .findViewById(R.id.outImageView);
                holderChild.outConnectionImageView = (ImageView) convertView
                        .findViewById(R.id.outConnectionImageView);
                holderChild.outAirLineTextView = (TextView) convertView
                        .findViewById(R.id.outAirLineTextView);
                holderChild.childOutUpperRightTextView = (TextView) convertView
                        .findViewById(R.id.childOutUpperRightTextView);
                holderChild.outDepartureTextView = (TextView) convertView
                        .findViewById(R.id.outDepartureTextView);
                holderChild.outArrivalTextView = (TextView) convertView
                        .findViewById(R.id.outArrivalTextView);
                holderChild.outConnectionRelativeLayout = (RelativeLayout) convertView
                        .findViewById(R.id.outConnectionRelativeLayout);

                holderChild.inImageView = (ImageView) convertView
                        .findViewById(R.id.inImageView);
                holderChild.inConnectionImageView = (ImageView) convertView
                        .findViewById(R.id.inConnectionImageView);
                holderChild.inAirLineTextView = (TextView) convertView
                        .findViewById(R.id.inAirLineTextView);
                holderChild.childInUpperRightTextView = (TextView) convertView
                        .findViewById(R.id.childInUpperRightTextView);
                holderChild.inDepartureTextView = (TextView) convertView
                        .findViewById(R.id.inDepartureTextView);
                holderChild.inArrivalTextView = (TextView) convertView
                        .findViewById(R.id.inArrivalTextView);
                holderChild.inConnectionRelativeLayout = (RelativeLayout) convertView
                        .findViewById(R.id.inConnectionRelativeLayout);

                holderChild.outFlightLinearLayout = (LinearLayout) convertView
                        .findViewById(R.id.outFlightLinearLayout);
                holderChild.inFlightLinearLayout = (LinearLayout) convertView
                        .findViewById(R.id.inFlightLinearLayout);

                convertView.setTag(holderChild);
            } else {
                holderChild = (ViewHolderChild) convertView.getTag();
            }

            // Outbound leg: the first segment gives the logo, flight code and departure, and the
            // last segment gives the arrival. With segments A to B and B to C, the departure line
            // names A and the arrival line names C; with one segment, both lines come from it.
            ArrayList<FlightSegment> outSegmentArray = list.get(groupPosition).outSegments;
            if (outSegmentArray.size() > 0) {
                FlightSegment outSegment = outSegmentArray.get(0);
                // Clearing to transparent first stops a recycled row from showing the previous
                // logo while the new one loads, or when this flight has none.
                holderChild.outImageView
                        .setImageResource(android.R.color.transparent);
                ContentLoader.setImage(holderChild.outImageView,
                        outSegment.airlineLogo);

                // Airline code and flight number are joined with no space between them.
                TextUtils.setText(holderChild.outAirLineTextView, outSegment.airlineCode + outSegment.flightNumber);

                String depDate = "";
                // The pattern puts the AM/PM marker first, then the 12-hour time and a
                // day/month/two-digit-year date. A new formatter is made on each call, so no
                // formatter is shared across rows.
                SimpleDateFormat dateFormatter = new SimpleDateFormat(
                        "a hh:mm dd/MM/yy");

                // If formatting throws, depDate stays empty and the line ends with the city and
                // airport only.
                try {
                    depDate = dateFormatter
                            .format(outSegment.departureDateTime);
                } catch (Exception ex) {
                }

                String upper = outSegment.departureCity + " (" + outSegment.departureAirport + ") "
                        + depDate;

                TextUtils.setTextWithEllipsize(holderChild.outDepartureTextView, upper);

                // Arrival
                FlightSegment lastOutSegment = outSegmentArray
                        .get(outSegmentArray.size() - 1);
                // Reset so that a failed arrival format does not reuse the departure time already
                // held in depDate.
                depDate = "";

                try {
                    depDate = dateFormatter
                            .format(lastOutSegment.arrivalDateTime);
                } catch (Exception ex) {
                }

                String down = lastOutSegment.arrivalCity + " (" + lastOutSegment.arrivalAirport + ") "
                        + depDate;

                TextUtils.setTextWithEllipsize(holderChild.outArrivalTextView, down);
            } else {
                // With no outbound segments, the texts are blanked so a recycled row does not show
                // another flight's leg.
                TextUtils.setTextWithEllipsize(holderChild.outArrivalTextView, "");
                TextUtils.setTextWithEllipsize(holderChild.outDepartureTextView, "");
                TextUtils.setText(holderChild.outAirLineTextView, "");

            }
            // Inbound leg, filled the same way as the outbound one from its own first and last
            // segments.
            ArrayList<FlightSegment> inSegmentArray = list.get(groupPosition).inSegments;
            if (inSegmentArray.size() > 0) {
                FlightSegment inSegment = inSegmentArray.get(0);
                holderChild.inImageView.setImageResource(android.R.color.transparent);
                ContentLoader.setImage(holderChild.inImageView,
                        inSegment.airlineLogo);

                TextUtils.setText(holderChild.inAirLineTextView, inSegment.airlineCode + inSegment.flightNumber);

                String depDate = "";
                SimpleDateFormat dateFormatter = new SimpleDateFormat(
                        "a hh:mm dd/MM/yy");

                try {
                    depDate = dateFormatter
                            .format(inSegment.departureDateTime);
                } catch (Exception ex) {
                }

                String upper = inSegment.departureCity + " ("
                        + inSegment.departureAirport + ") "
                        + depDate;

                TextUtils.setTextWithEllipsize(holderChild.inDepartureTextView, upper);

                // Arrival
                FlightSegment lastInSegment = inSegmentArray
                        .get(inSegmentArray.size() - 1);
                depDate = "";

                try {
                    depDate = dateFormatter
                            .format(lastInSegment.arrivalDateTime);
                } catch (Exception ex) {
                }

                String down = lastInSegment.arrivalCity + " ("
                        + lastInSegment.arrivalAirport + ") "
                        + depDate;

                TextUtils.setTextWithEllipsize(holderChild.inArrivalTextView, down);

            } else {
                TextUtils.setTextWithEllipsize(holderChild.inArrivalTextView, "");
                TextUtils.setTextWithEllipsize(holderChild.inDepartureTextView, "");
                TextUtils.setText(holderChild.inAirLineTextView, "");

            }

            // A connection marker shows only when a leg has two or more segments; one segment or
            // none hides it with GONE.
            if (outSegmentArray.size() > 1) {
                holderChild.outConnectionRelativeLayout
                        .setVisibility(View.VISIBLE);
            } else {
                holderChild.outConnectionRelativeLayout.setVisibility(View.GONE);
            }

            if (inSegmentArray.size() > 1) {
                holderChild.inConnectionRelativeLayout
                        .setVisibility(View.VISIBLE);
            } else {
                holderChild.inConnectionRelativeLayout.setVisibility(View.GONE);
            }

            // One-way flights hide the whole inbound block, whatever inSegments holds.
            if (list.get(groupPosition).isOneWayFlight) {
                holderChild.inFlightLinearLayout.setVisibility(View.GONE);
            } else {
                holderChild.inFlightLinearLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {

        }

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // One child when the flight has at least one inbound or outbound segment, and none when
        // both lists are empty, so such a group expands to nothing.
        Flight currentFlight = list.get(groupPosition);
        return currentFlight.inSegments.size() >= 1
                || currentFlight.outSegments.size() >= 1 ? 1 : 0;
    }

    public Object getGroup(int groupPosition) {
        // Returns null for every group; the Flight is reachable through getChild instead.
        return null;
    }

    public int getGroupCount() {
        return this.list.size();
    }

    public long getGroupId(int groupPosition) {
        return 0;
    }

    // Holds the views of a flight summary row.
    private static class ViewHolderGroup {
        private TextView groupUpperTextView;
        private TextView groupBottomTextView;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        try {
            ViewHolderGroup holderGroup = null;

            if (convertView == null) {
                convertView = this.inflater.inflate(
                        R.layout.travel_flights_expandable_group_row, null);

                holderGroup = new ViewHolderGroup();

                holderGroup.groupUpperTextView = (TextView) convertView
                        .findViewById(R.id.groupUpperTextView);
                holderGroup.groupBottomTextView = (TextView) convertView
                        .findViewById(R.id.groupBottomTextView);

                convertView.setTag(holderGroup);
            } else {
                holderGroup = (ViewHolderGroup) convertView.getTag();
            }

            Flight currentFlight = list.get(groupPosition);

            // Joins the category, the from string, the departure city, the to string, the arrival
            // city and the one-way or both-ways label in parentheses; no space is added after the
            // from and to resource strings.
            String upper = currentFlight.category + " "
                    + myContext.getString(R.string.from)
                    + currentFlight.departureCity + " "
                    + myContext.getString(R.string.to)
                    + currentFlight.arrivalCity + " "
                    + "("
                    + (currentFlight.isOneWayFlight ? myContext
                                    .getString(R.string.travel_one_way) : myContext
                                    .getString(R.string.travel_both_ways)) + ")";

            TextUtils.setTextBold(holderGroup.groupUpperTextView, upper);

            // Currency sign looked up from the flight's currency code, then the min and max total
            // prices, for example the sign, a space, then 300 - 450.
            String down = Constants.CurrencySignForCode(currentFlight.currencyCode)
                    + " " + currentFlight.minTotalPrice + " - " + currentFlight.maxTotalPrice;

            TextUtils.setTextBold(holderGroup.groupBottomTextView, down);

            // Returned from inside the try; the return after the catch runs only when filling
            // threw, and gives back the view as it stood.
            return convertView;
        } catch (Exception ex) {

        }
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children are selectable, so taps on a detail row reach the list's child click listener.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
