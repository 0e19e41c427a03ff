/*
 * Shows customer reviews, each row with the reviewer's name, date, review text and a five-star
 * rating. setList gathers pages into one list and hands that list to the base class. getView
 * reuses rows through a ViewHolder kept as the view's tag and fills every field on each call.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.CustomersReview;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;

public class CustomersReviewAdapter extends ListBaseAdapter {

	private ArrayList<CustomersReview> mItems;
	
	public CustomersReviewAdapter(Activity a) {
		super(a);
	}
	
	public void setList(ArrayList<?> list)
	{
		// The first call adopts the given list itself, and later calls append to it. Successive
		// pages therefore build up in order, and the base class always gets the combined list.
		if(mItems == null)
			mItems = (ArrayList<CustomersReview>) list;
		else
			mItems.addAll((Collection<? extends CustomersReview>) list);
			
		super.setList(mItems);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("Zap", "ListAdapter getView :"+position+","+convertView);
		ViewHolder holder;
		try
		{			
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.main_row_type_9, null);
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
				holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);				
				holder.stars[0] = (ImageView) convertView.findViewById(R.id.s1);
				holder.stars[1] = (ImageView) convertView.findViewById(R.id.s2);
				holder.stars[2] = (ImageView) convertView.findViewById(R.id.s3);
				holder.stars[3] = (ImageView) convertView.findViewById(R.id.s4);
				holder.stars[4] = (ImageView) convertView.findViewById(R.id.s5);				
				convertView.setTag(holder);

			} 

			else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			CustomersReview p = mItems.get(position);	
			
			TextUtils.setTextBold(holder.textView1, p.Name);
			TextUtils.setTextBold(holder.textView2, TextUtils.reshapeDate2(p.theDate));
			TextUtils.setTextWithEllipsize(holder.textView3, p.Rate);
			// A "0" is appended to oRating before setupRange reads it, so a rating of 4 reaches it
			// as "40".
			ViewUtils.setupRange(p.oRating+"0", holder.stars);
		}
					
		catch (Exception e) 
		{
			Log.d("Zap", e.toString());
		}	
		
		return convertView;
	}

	private static class ViewHolder {		
		private TextView textView1;
		private TextView textView2;
		private TextView textView3;
		private ImageView stars[] = new ImageView[5];
	}
}
