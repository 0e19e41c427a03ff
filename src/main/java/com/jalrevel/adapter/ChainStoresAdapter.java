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

/**
 * Shows one chain store name per row from the GetMarkets JSON array.
 */
public class ChainStoresAdapter extends BaseAdapter {

	private JSONArray jArray;
	private LayoutInflater inflater;

	public ChainStoresAdapter(Activity context) {
		inflater = context.getLayoutInflater();
	}

	/**
	 * The array is kept by reference. Call notifyDataSetChanged after replacing it.
	 */
	public void setList(JSONArray jArray){
		this.jArray = jArray;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView==null) {
			convertView = inflater.inflate(R.layout.main_row_type_3, null);
		}

		TextView textView = (TextView)convertView.findViewById(R.id.textView1);

		try {
			JSONObject jObject = jArray.getJSONObject(position);
			TextUtils.setText(textView, jObject.getString("Name"));
		} catch(JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public int getCount() {
		if(jArray==null) return 0;
		return jArray.length();
	}

	/**
	 * The store as a JSONObject (ID, Name).
	 */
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
