/*
 * Lists products from a JSON array, one per market_row_type_1 row. A ViewHolder stored as the row
 * tag lets a recycled row skip its findViewById lookups. Each row shows the name, the price with a
 * shekel sign and an optional image. The five star views are set up once through
 * ViewUtils.setupEmptyRange when the row is inflated, and no item data changes them.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketProductsAdapter extends BaseAdapter {

	private JSONArray jArray;
	private LayoutInflater inflater;

	public MarketProductsAdapter(Activity context) {
		inflater = context.getLayoutInflater();
	}

	public void setList(JSONArray jArray){
		this.jArray = jArray;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Created only for a newly inflated row. A recycled row gets its holder back from getTag.
		ViewHolder viewHolder;

		if(convertView==null) {
			convertView = inflater.inflate(R.layout.market_row_type_1, null);

			viewHolder = new ViewHolder();
			viewHolder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView)convertView.findViewById(R.id.textView2);

			viewHolder.stars[0] = (ImageView)convertView.findViewById(R.id.s1);
			viewHolder.stars[1] = (ImageView)convertView.findViewById(R.id.s2);
			viewHolder.stars[2] = (ImageView)convertView.findViewById(R.id.s3);
			viewHolder.stars[3] = (ImageView)convertView.findViewById(R.id.s4);
			viewHolder.stars[4] = (ImageView)convertView.findViewById(R.id.s5);

			viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);

			// Runs only at inflation, so the stars show the same state for every product.
			ViewUtils.setupEmptyRange(viewHolder.stars);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// Clears the image first, so a recycled row shows no picture from a previous product when
		// this one has no image or its image is still loading.
		viewHolder.imageView1.setImageResource(android.R.color.transparent);

		try {
			JSONObject jObject = jArray.getJSONObject(position);

			TextUtils.setTextBold(viewHolder.textView1, jObject.getString("name"));
			TextUtils.setTextBold(viewHolder.textView2, " \u20AA "+jObject.getString("Price"));

			// A null ZapImage or the value "noImage.jpg" leaves the cleared, transparent image in
			// place.
			if(!jObject.isNull("ZapImage")) {
				String img = jObject.getString("ZapImage");
				if(!img.equals("noImage.jpg"))
					ContentLoader.setImage(viewHolder.imageView1, img);
			}

		} catch(JSONException e) {
			// A missing name or Price key is printed, and the row may show a mix of new and
			// recycled text.
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return jArray!=null ? jArray.length() : 0;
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

	/**
	 * Holds the row's looked-up views so that binding does no findViewById calls.
	 */
	private static class ViewHolder {
		private TextView textView1;
		private TextView textView2;
		private ImageView imageView1;
		private ImageView[] stars = new ImageView[5];
	}

}
