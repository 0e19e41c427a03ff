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

/**
 * The products in my cart, one JSON object per row: the name and the amount ordered.
 */
public class MarketPurchaseAdapter extends BaseAdapter {

	private JSONArray jArray;
	private LayoutInflater inflater;

	public MarketPurchaseAdapter(Activity context) {
		inflater = context.getLayoutInflater();
	}

	public void setList(JSONArray jArray){
		this.jArray = jArray;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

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

			ViewUtils.setupEmptyRange(viewHolder.stars);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		viewHolder.imageView1.setImageResource(android.R.color.transparent);

		try {
			JSONObject jObject = jArray.getJSONObject(position);

			TextUtils.setTextBold(viewHolder.textView1, jObject.getString("name"));
			TextUtils.setTextBold(viewHolder.textView2, "כמות: "+jObject.getString("Amount"));

			// The cart may carry no picture; then the row stays transparent.
			if(!jObject.isNull("ZapImage")) {
				String img = jObject.getString("ZapImage");
				if(!img.equals("noImage.jpg"))
					ContentLoader.setImage(viewHolder.imageView1, img);
			}

		} catch(JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return jArray!=null ? jArray.length() : 0;
	}

	/**
	 * The cart entry as a JSONObject (MKT, name, ModelID, Amount).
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

	private static class ViewHolder {
		private TextView textView1;
		private TextView textView2;
		private ImageView imageView1;
		private ImageView[] stars = new ImageView[5];
	}

}
