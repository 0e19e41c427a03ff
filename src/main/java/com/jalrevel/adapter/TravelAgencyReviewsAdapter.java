/*
 * Shows AgencyReview entries in main_row_type_9 rows with the user name, the insert date, the
 * havaya text shortened by ellipsizing and a five-star score. setList adds up pages: the first
 * call keeps the list it is given, and each later call appends to it before passing the combined
 * list to ListBaseAdapter. getItem and getView read this combined mItems.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.AgencyReview;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;

public class TravelAgencyReviewsAdapter extends ListBaseAdapter {

	private ArrayList<AgencyReview> mItems;
	
	public TravelAgencyReviewsAdapter (Activity context) {
		super(context);
	}
	
	// Later pages are appended to the list already shown
	@Override
	public void setList(ArrayList<?> list){
		// The first list is kept by reference, so appending also grows the caller's first list.
		// Pages of 10 and 5 give 15 items, with positions 10 to 14 taken from the second page.
		if(mItems == null) {
			mItems = (ArrayList<AgencyReview>) list;
		} else {
			// The cast is unchecked. mItems is never cleared here, so new results need a new
			// adapter.
			mItems.addAll((Collection<? extends AgencyReview>) list);
		}
		
		// The same combined list object is passed to the base class on every call.
		super.setList(mItems);
	}
	
	@Override
	public Object getItem(int position) {
		// Null before the first setList.
		return mItems!=null ? mItems.get(position) : null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("Zap", "ListAdapter getView :"+position+","+convertView);
		try {
			ViewHolder viewHolder;
			if(convertView==null){
				// Uses the same row layout as the shop reviews, with the same view ids.
				convertView = inflater.inflate(R.layout.main_row_type_9, null);
				viewHolder = new ViewHolder();
				viewHolder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
				viewHolder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
				viewHolder.textView3 = (TextView)convertView.findViewById(R.id.textView3);
				
				viewHolder.stars[0] = (ImageView)convertView.findViewById(R.id.s1);
				viewHolder.stars[1] = (ImageView)convertView.findViewById(R.id.s2);
				viewHolder.stars[2] = (ImageView)convertView.findViewById(R.id.s3);
				viewHolder.stars[3] = (ImageView)convertView.findViewById(R.id.s4);
				viewHolder.stars[4] = (ImageView)convertView.findViewById(R.id.s5);
				
				convertView.setTag(viewHolder);
			}
	 		else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
	 		AgencyReview review = mItems.get(position);
			TextUtils.setTextBold(viewHolder.textView1, review.userName);
			TextUtils.setTextBold(viewHolder.textView2, review.insertDate);
			// The review text goes through TextUtils.setTextWithEllipsize, so long text is
			// shortened.
			TextUtils.setTextWithEllipsize(viewHolder.textView3, review.havaya);
			// ViewUtils.setupViRange3 turns userScore into the state of the five stars.
			ViewUtils.setupViRange3(review.userScore, viewHolder.stars);
			
		} catch (Exception e) {
			// Any failure is logged and the row is returned with its earlier content.
			Log.d("Zap", e.toString());
		}
		
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView textView1;
		private TextView textView2;
		private TextView textView3;
		private ImageView[] stars = new ImageView[5];
	}

}
