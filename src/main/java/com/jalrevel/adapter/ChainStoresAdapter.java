/*
 * Reuses the row that MarketCategoriesAdapter builds for the same item, then writes the store's
 * Name into its textView1, so only the text differs from the parent's row.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.zap.controller.TextUtils;

import org.json.JSONObject;

/**
 * Shows one chain store name per row from the GetMarkets JSON array; getItem gives the store as
 * a JSONObject (ID, Name).
 */
public class ChainStoresAdapter extends MarketCategoriesAdapter {

	public ChainStoresAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// The item must be a JSONObject or this cast throws. optString gives an empty string for a
		// missing Name, so such a store shows a blank row.
		TextUtils.setText((TextView) convertView.findViewById(R.id.textView1),
				((JSONObject) getItem(position)).optString("Name"));
		return convertView;
	}
}
