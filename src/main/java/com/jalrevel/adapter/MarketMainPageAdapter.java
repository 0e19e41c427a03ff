/*
 * Shows products two per row from a JSON array, each row a market_row_type_7 layout with cells c1
 * and c2. setList builds the rows up front and stores them in chaseView by row index. getView
 * returns a stored row when there is one and builds and stores a new row only on a miss. Rows
 * never come from convertView, so every row shown stays in memory for as long as the adapter holds
 * it.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketMainPageAdapter extends BaseAdapter{

	private JSONArray jArray;
	private LayoutInflater inflater;

	// Rows built ahead of time, keyed by position
	private HashMap<Integer, View> chaseView = new HashMap<Integer, View>();

	public MarketMainPageAdapter(Activity context) {
		inflater = context.getLayoutInflater();
	}

	public void setList(JSONArray jArray){
		this.jArray = jArray;

		// A null array just clears the reference and builds nothing.
		if(jArray!=null) {
			try {
				// Building ends as soon as i*2+j passes the end of the array: getJSONObject throws
				// and the single outer catch leaves the loop. For 5 products, rows 0 and 1 are
				// built fully, and row 2 is stored with only cell c1 filled from product 4.
				for(int i=0 ; i<jArray.length() ; i++) {
					View row = inflater.inflate(R.layout.market_row_type_7, null);
					chaseView.put(i, row);

					// Each row shows two products
					for(int j=0 ; j<2 ; j++) {
						// Row i takes products i*2 and i*2+1, so row 1 shows products 2 and 3.
						JSONObject jObject = jArray.getJSONObject(i*2+j);

						View cell = row.findViewById(j==0?R.id.c1:R.id.c2);

						TextView textView = (TextView)cell.findViewById(R.id.textView1);
						TextUtils.setTextBold(textView, jObject.getString("ProdTitle"));

						textView = (TextView)cell.findViewById(R.id.textView8);
						// A fixed apostrophe goes in its own view, and any apostrophes are
						// stripped from PriceUnit before it is shown next to it.
						TextUtils.setTextBold(textView, "'");

						textView = (TextView)cell.findViewById(R.id.textView7);
						TextUtils.setTextBold(textView, jObject.getString("PriceUnit").replace("'", ""));

						textView = (TextView)cell.findViewById(R.id.textView6);
						TextUtils.setTextBold(textView, jObject.getString("PUnit"));

						textView = (TextView)cell.findViewById(R.id.textView5);
						TextUtils.setTextBold(textView, " -");

						textView = (TextView)cell.findViewById(R.id.textView4);
						TextUtils.setTextBold(textView, " ל");

						{
							// The price goes through TextUtils.reshapePrice2 and gets a shekel
							// sign (U+20AA) in front.
							String text = " \u20AA "+TextUtils.reshapePrice2(jObject.getString("Price"));
							textView = (TextView)cell.findViewById(R.id.textView2);
							TextUtils.setTextBold(textView, text);
						}
						{
							textView = (TextView)cell.findViewById(R.id.textView3);
							String sMivza = jObject.getString("Mivza");
							// Removes the literal "&lrm;" HTML entity text so it does not show on
							// screen.
							sMivza = sMivza.replace("&lrm;", "");
							TextUtils.setText(textView, sMivza);
						}

						ImageView imageView = (ImageView)cell.findViewById(R.id.imageView1);
						ContentLoader.setImage(imageView, jObject.getString("ImgLink"));

						// Only the first cell of the first row hides its separator.
						if((i==0) && (j==0)) {
							View sep = row.findViewById(R.id.sep);
							sep.setVisibility(View.INVISIBLE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public int getCount() {
		// Counts rows, not products: 5 products give 2 rows, and an odd last product gets no row
		// of its own.
		return jArray!=null ? jArray.length()/2 : 0;
	}

	@Override
	public Object getItem(int position) {
		try {
			// Looks up the array at the row index itself, not at position*2, so it returns a
			// single product object.
			return jArray.get(position);
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row stored by setList or an earlier call is returned as is, and convertView is
		// ignored.
		View v = chaseView.get(position);
		if(v != null) {
			Log.d("adapter", "getView"+position+" from chase");
			return v;
		}

		// This fallback fills only the title, the raw price without reshapePrice2, the Mivza text
		// and the image. It sets no unit fields.
		View row = inflater.inflate(R.layout.market_row_type_7, null);
		chaseView.put(position, row);

		Log.d("adapter", "getView"+position+" "+row);

		for(int j=0 ; j<2 ; j++) {
			try {
				JSONObject jObject = jArray.getJSONObject(position*2+j);

				View cell = row.findViewById(j==0?R.id.c1:R.id.c2);

				TextView textView = (TextView)cell.findViewById(R.id.textView1);
				TextUtils.setTextBold(textView, jObject.getString("ProdTitle"));
				
				String text = " \u20AA "+jObject.getString("Price");
				textView = (TextView)cell.findViewById(R.id.textView2);
				TextUtils.setTextBold(textView, text);

				textView = (TextView)cell.findViewById(R.id.textView3);
				TextUtils.setText(textView, jObject.getString("Mivza"));

				ImageView imageView = (ImageView)cell.findViewById(R.id.imageView1);
				ContentLoader.setImage(imageView, jObject.getString("ImgLink"));

				if((position==0) && (j==0)) {
					View sep = row.findViewById(R.id.sep);
					sep.setVisibility(View.INVISIBLE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// If the second product of the row is missing, filling stops and cell c2 keeps its
				// layout defaults.
				break;
			}
		}

		return row;
	}
}
