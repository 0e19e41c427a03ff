/*
 * Builds rows for a mixed list of items and styles each row by its item's type. getView inflates a
 * row layout once and stores its views in a ViewHolder set as the view's tag. It then refills
 * those views on every call, so a recycled row takes on the look of whichever item now sits at its
 * position.
 */
package com.jalrevel.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Item;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class AllCategoriesAdapter extends ListBaseAdapter {

	private ArrayList<Item> mItems;
	
	public AllCategoriesAdapter(LayoutInflater aInflater, ArrayList<?> list) {
		super(aInflater, list);
		// The unchecked cast keeps the same list the base class got. A non-Item element fails only
		// later, when getView reads it, and that exception is caught and logged.
		mItems = (ArrayList<Item>)list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("Zap", "ListAdapter getView :"+position+","+convertView);
		ViewHolder holder;
		try
		{			
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.main_row_type_3, null);
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);				
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.layout = convertView.findViewById(R.id.row_layout);
				convertView.setTag(holder);

			} 

			else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			Item p = mItems.get(position);	
			
			// Both branches set background, text colour, size, shadow, text and icon visibility,
			// so a recycled row never keeps the other kind's look. Type 2 shows CatHebName in
			// bold, and any other type shows subCatName. INVISIBLE hides the icon but keeps its
			// space in the layout.
			if(p.type==2)
			{
				holder.layout.setBackgroundColor(Color.parseColor("#e7e7e7"));
				holder.textView1.setTextColor(Color.parseColor("#4a98d4"));
				holder.textView1.setTextSize(18);
				holder.textView1.setShadowLayer(2, 1, 3, Color.WHITE);
				TextUtils.setTextBold(holder.textView1, mItems.get(position).CatHebName);
				holder.imageView1.setVisibility(View.INVISIBLE);
			}
			
			else
			{
				holder.layout.setBackgroundResource(R.drawable.row_selector);
				holder.textView1.setTextColor(Color.BLACK);
				holder.textView1.setShadowLayer(0, 0, 0, Color.WHITE);
				holder.textView1.setTextSize(15);
				TextUtils.setText(holder.textView1, mItems.get(position).subCatName);
				holder.imageView1.setVisibility(View.VISIBLE);
			}
		}
					
		catch (Exception e) 
		{
			Log.d("Zap", e.toString());
		}	
		
		return convertView;
	}

	private static class ViewHolder {
		private TextView textView1;
		private ImageView imageView1;	
		private  View layout;			
	}
}
