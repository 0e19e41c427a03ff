/*
 * Shows Destination search results, one line each, in travel_row_destination_search rows. setList
 * passes the list on to ListBaseAdapter and keeps a typed reference. The public DestinationType
 * field decides what each line says, and getView reads it on every bind.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Destination;
import com.jalrevel.parsing.dom.TravelDestinationSearchParser;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class TravelDestinationSearchAdapter extends ListBaseAdapter {

	ArrayList<Destination> mItems;
	/**
	 * Defaults to DestinationTypeBoth. It is read at bind time, so after a change the rows on
	 * screen keep their old text until they are bound again.
	 */
	public int DestinationType = TravelDestinationSearchParser.DestinationTypeBoth;

	public TravelDestinationSearchAdapter(Activity context) {
		super(context);
	}

	@Override
	public void setList(ArrayList<?> list){
		super.setList(list);
		mItems = (ArrayList<Destination>) list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("Zap", "ListAdapter getView :"+position+","+convertView);
		try {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.travel_row_destination_search, null);
				viewHolder = new ViewHolder();
				// If setup fails, the row goes back with no tag. When it is recycled later,
				// binding fails inside the silent outer catch.
				try {
					viewHolder.textView1 = (TextView)convertView.findViewById(R.id.destinationTextView);
					convertView.setTag(viewHolder);
				} catch (Exception e) {
					return convertView;
				}
			}
	 		else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			Destination singleDest = mItems.get(position);

			// With both types, a city A in country B shows as "A, B".
			if (DestinationType == TravelDestinationSearchParser.DestinationTypeBoth) {
				TextUtils.setText(viewHolder.textView1, singleDest.cityNameHe+", "+singleDest.countryNameHe);
			} else if (DestinationType == TravelDestinationSearchParser.DestinationTypeCity) {
				TextUtils.setText(viewHolder.textView1, singleDest.cityNameHe);
			} else if (DestinationType == TravelDestinationSearchParser.DestinationTypeCountry) {
				TextUtils.setText(viewHolder.textView1, singleDest.countryNameHe);
			}

		} catch (Exception e) {
		}
		
		// Returned even when binding failed, because the catch above is empty.
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView textView1;
	}

}
