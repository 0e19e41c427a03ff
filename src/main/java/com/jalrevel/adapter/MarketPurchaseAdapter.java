/*
 * Reuses the product row of MarketProductsAdapter and overwrites its textView2, in bold, with a
 * Hebrew label followed by the item's Amount.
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
 * The products in my cart, one GetCart JSON object per row: a product row that shows the amount
 * ordered.
 */
public class MarketPurchaseAdapter extends MarketProductsAdapter {

	public MarketPurchaseAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// Set after the parent has filled the row, so it replaces whatever the parent put in
		// textView2. A missing Amount leaves only the label.
		TextUtils.setTextBold((TextView) convertView.findViewById(R.id.textView2),
				"כמות: " + ((JSONObject) getItem(position)).optString("Amount"));
		return convertView;
	}
}
