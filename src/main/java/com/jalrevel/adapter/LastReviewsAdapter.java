/*
 * Lists reviews as rows with a bold title, an ellipsized summary and an image loaded from the
 * review's imgLink. Rows are inflated once and then reused. No holder is stored, so the child
 * views are looked up again on every getView call, and the row's tag holds the position it last
 * showed.
 */
package com.jalrevel.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Review;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class LastReviewsAdapter extends ListBaseAdapter {

	private ArrayList<Review> mItems;

	public LastReviewsAdapter(LayoutInflater inflater, ArrayList<?> items) {
		
		super(inflater,items);
		// Keeps the same list object that is handed to the base class.
		mItems=(ArrayList<Review>) items;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("Zap","ListAdapter getView :" +position+","+convertView);
		
		// Any exception is swallowed, and the row is returned filled as far as it got.
		try {
			if (convertView == null) {
				convertView=inflater.inflate(R.layout.main_row_type_5, null);
			}
			
			Review review = mItems.get(position);
			
			TextView textView = (TextView) convertView.findViewById(R.id.textView1);
			
			TextUtils.setTextBold(textView,review.titleText);
			
			TextView textView1 = (TextView) convertView.findViewById(R.id.textView2);
			TextUtils.setTextWithEllipsize(textView1,review.summaryText);
			
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			
			ContentLoader.setImage(imageView,review.imgLink);
			
			convertView.setTag(position);
		}
		catch (Exception ex) {
			
		}
		
		return convertView;
	}
}
