/*
 * Feeds a list view from a JSON array of category objects, one name per row. The caller sets the
 * array with setList and the depth with setLevel, and getView picks the JSON key from that depth.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.zap.controller.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketCategoriesAdapter extends BaseAdapter {

	private JSONArray jArray;
	private LayoutInflater inflater;

	/**
	 * Starts at 0. Only 1, 2 or 3 choose a key, so any other value leaves the row's text
	 * untouched, and a recycled row keeps its old label.
	 */
	private int level;

	public MarketCategoriesAdapter(Activity context) {
		inflater = context.getLayoutInflater();
	}

	public void setList(JSONArray jArray){
		this.jArray = jArray;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView==null) {
			convertView = inflater.inflate(R.layout.main_row_type_3, null);
		}

		TextView textView = (TextView)convertView.findViewById(R.id.textView1);

		try {
			JSONObject jObject = jArray.getJSONObject(position);
			// Level 1 reads MainCategoryName, 2 reads CategoryName and 3 reads SubCategoryName.
			if(level == 1) {
				TextUtils.setText(textView, jObject.getString("MainCategoryName"));
			} else if(level == 2) {
				TextUtils.setText(textView, jObject.getString("CategoryName"));
			} else if(level == 3) {
				TextUtils.setText(textView, jObject.getString("SubCategoryName"));
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// With no array set yet, the list is empty instead of failing.
		if(jArray==null) return 0;
		return jArray.length();
	}

	@Override
	public Object getItem(int position) {
		try {
			return jArray.get(position);
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
