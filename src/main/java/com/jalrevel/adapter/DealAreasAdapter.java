/*
 * Builds each row from the main_row_type_3 layout, reusing convertView when the list recycles one,
 * and fills its textView1 through getText. Subclasses override getText to show another item type
 * in the same row. Every call is logged with its position and the recycled view.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.DealArea;
import com.jalrevel.zap.controller.TextUtils;

/**
 * One deal area per row: its name and, in brackets, the number of deals in it.
 */
public class DealAreasAdapter extends ListBaseAdapter {

	public DealAreasAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("Zap", "ListAdapter getView :" + position + "," + convertView);
		try {
			if (convertView == null) {
				// Inflated with a null parent, so layout params on the row's root in XML are not
				// applied and the list gives the row its own.
				convertView = inflater.inflate(R.layout.main_row_type_3, null);
			}
			TextUtils.setText((TextView) convertView.findViewById(R.id.textView1), getText(getItem(position)));
		} catch (Exception e) {
			Log.d("Zap", e.toString());
		}

		return convertView;
	}

	protected String getText(Object item) {
		DealArea area = (DealArea) item;
		// Example: an area named North with Count 12 shows "North (12)".
		return area.AreaName + " (" + area.Count + ")";
	}
}
