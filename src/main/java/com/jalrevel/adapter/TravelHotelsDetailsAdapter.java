/*
 * Binds HotelRate entries to rows that show the total price with its currency sign, the hotel name
 * and a provider logo whose address is built from the Provider field. getView stores each row's
 * position as a string tag on imageView1, and onClick parses that tag back to find the rate. When
 * the rate's Key is not empty, the tap opens WebViewActivity with a redirect address that carries
 * the key.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.HotelRate;
import com.jalrevel.zap.WebViewActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class TravelHotelsDetailsAdapter extends ListBaseAdapter implements View.OnClickListener{
	private Activity context;
	/**
	 * Public, so code outside the adapter can read the same list that onClick indexes.
	 */
	public  ArrayList<HotelRate> mItems;

	public TravelHotelsDetailsAdapter(Activity context) {
		super(context);
	this.context=context;
	}

	public void setList(ArrayList<?> list) {
		super.setList(list);
		mItems = (ArrayList<HotelRate>) list;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.travel_row_type_1, null);
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.textView2 = (TextView) convertView.findViewById(R.id.textView3);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
				holder.imageView1.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HotelRate object = mItems.get(position);
			// Sign and amount are joined by one space, e.g. "€" and 120 give "€ 120".
			TextUtils.setTextBold(holder.textView1, object.TotalPriceCurrencySign+" "+object.TotalPrice);
			// the row position is read back in onClick
			holder.imageView1.setTag(""+position);
			// The logo path is the Provider value between a fixed image prefix and "-big.gif",
			// e.g. Provider "X" ends in "/Images/X-big.gif".
			String url="http://www.hotelscombined.com/Images/"+object.Provider+"-big.gif";
			// Cleared before loading so a recycled row does not show the previous provider's logo.
			holder.imageView2.setImageResource(android.R.color.transparent);
			ContentLoader.setImage(holder.imageView2, url);
			TextUtils.setText(holder.textView2, object.Name);
		} catch (Exception e) {
			// Binding errors are logged, and the row is still returned.
			Log.i("zap",e.toString());
		}
		return convertView;

	}

	
	private static class ViewHolder {
		private TextView textView1, textView2;
		private ImageView  imageView1,imageView2;
	}

	@Override
	public void onClick(View v) {
		// Reads back the tag getView wrote, e.g. "3" becomes index 3 into mItems.
		HotelRate rate=mItems.get(Integer.parseInt((String) v.getTag()));
		
		// Only a rate with a non-empty Key opens a page.
		if(rate!=null && rate.Key.length()>0){
			String url="http://hotels.example/ProviderRedirect.aspx?key="+rate.Key;
			Intent nextAcivity = new Intent(context,WebViewActivity.class);
			// WebViewActivity receives the address under the "url" extra.
			nextAcivity.putExtra("url", url);
			context.startActivity(nextAcivity);
		}
	}

}
