/*
 * Binds HotelObject search results to rows showing the hotel name, a single price or a price
 * range, a thumbnail and a five-star rating. Unlike the base-class path, this adapter holds its
 * own list and overrides getCount and getItem. setList replaces that list, and addItems appends to
 * it in place. Because mItems starts null, addItems needs a prior setList call with a list.
 */
package com.jalrevel.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.HotelObject;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;

public class TravelHotelsResultsAdapter extends ListBaseAdapter {

	private ArrayList<HotelObject> mItems;
	public TravelHotelsResultsAdapter(LayoutInflater inflater) {
		super(inflater, null);
	}

	public void setList(ArrayList<?> items) {
		// Keeps the caller's list itself rather than a copy, so later addItems calls also grow the
		// caller's list.
		mItems = (ArrayList<HotelObject>) items;
	}

	public void addItems(ArrayList<?> items) {
		// Throws if setList has not yet stored a list.
		mItems.addAll((Collection<? extends HotelObject>) items);
	}

	private boolean flingFlag = false, editFlag = false;

	public void setFlingState(boolean state) {
		flingFlag = state;
	}

	public void setEditState(boolean state) {
		editFlag = state;
	}

	@Override
	public int getCount() {
		// With no list yet, the count is 0 and the list shows empty.
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		// An index outside the list throws from ArrayList.get.
		return mItems != null ? mItems.get(i) : null;
	}
	
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		Log.d("Zap", "ListAdapter getView :" + position + "," + convertView);
		ViewHolder holder;
		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.main_row_type_4, null);
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
				holder.stars[0] = (ImageView) convertView.findViewById(R.id.s1);
				holder.stars[1] = (ImageView) convertView.findViewById(R.id.s2);
				holder.stars[2] = (ImageView) convertView.findViewById(R.id.s3);
				holder.stars[3] = (ImageView) convertView.findViewById(R.id.s4);
				holder.stars[4] = (ImageView) convertView.findViewById(R.id.s5);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.layout = convertView.findViewById(R.id.list_row_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final HotelObject object = mItems.get(position);
			TextUtils.setTextBoldWithEllipsize(holder.textView1, object.HotelName_Heb);
			
			// single price when min equals max, otherwise a range
			if(object.MinPrice == object.MaxPrice){
				String msg=object.CurrencyCode+" "+object.MinPrice;
				TextUtils.setTextBoldWithEllipsize(holder.textView2, msg);
			}
			else{
				// With code "USD", a min of 100 and a max of 150 give "USD 100-150"; when both are
				// 100, the branch above gives "USD 100".
				String msg=object.CurrencyCode+" "+object.MinPrice + "-" + object.MaxPrice;
				TextUtils.setTextBoldWithEllipsize(holder.textView2, msg);
			}

			// Cleared before loading so a recycled row does not keep the previous hotel's
			// thumbnail.
			holder.imageView1.setImageResource(android.R.color.transparent);
			ContentLoader.setImage(holder.imageView1, object.imgSmall);
			
			// Reapplied on every bind so each row, new or recycled, gets the selector background.
			holder.layout.setBackgroundResource(R.drawable.row_selector);
			
			// StarRating is passed to setupViRange4, whereas the packages adapter passes
			// HotelCategory to setupViRange3.
			ViewUtils.setupViRange4(object.StarRating,holder.stars);
		} catch (Exception e) {
			Log.d("Zap", e.toString());
		}
		return convertView;

	}

	/**
	 * Caches a row's widgets; created once per inflated row and reused through the view tag.
	 */
	private static class ViewHolder {
		private View layout;
		private ImageView imageView1, imageView2, imageView3;
		private TextView textView1, textView2;
		private ImageView[] stars = new ImageView[5];

	}
	


}
