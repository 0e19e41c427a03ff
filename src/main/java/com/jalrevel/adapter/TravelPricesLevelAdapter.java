/*
 * Fills list rows with the names of PriceLevel items, one text view per row, using the destination
 * search row layout. getView reads the list stored by setList, so setList must be called before
 * rows are drawn. Each new row caches its text view in a ViewHolder tag for reuse when recycled,
 * and any failure returns the row as it stands.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.PriceLevel;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class TravelPricesLevelAdapter extends ListBaseAdapter {
	 
	ArrayList<PriceLevel> mItems;

	public TravelPricesLevelAdapter(Activity context) {
		super(context);
	
	}

	public void setList(ArrayList<?> list) {
		super.setList(list);
		// The cast is unchecked, so items of another type fail only when getView reads them.
		mItems = (ArrayList<PriceLevel>) list;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		Log.d("Zap", "ListAdapter getView :" + position + "," + convertView);
		ViewHolder holder;
		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.travel_row_destination_search, null);
				holder = new ViewHolder();
				try {
				holder.textView1 = (TextView) convertView.findViewById(R.id.destinationTextView);
				
				convertView.setTag(holder);
				} catch (Exception e) {
				// If the lookup fails, the row is returned untagged and without text.
				return convertView;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PriceLevel object = mItems.get(position);
			TextUtils.setText(holder.textView1, object.name);
			
			
		} catch (Exception e) {
		}
		return convertView;

	}

	
	private static class ViewHolder {
		private TextView textView1;

	}

}
