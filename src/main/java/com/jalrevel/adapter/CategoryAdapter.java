/*
 * Fills single-text list rows with each item's SogHibName, reusing rows through a ViewHolder kept
 * as the view's tag.
 */
package com.jalrevel.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Item;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class CategoryAdapter extends ListBaseAdapter {

	private ArrayList<Item> mItems;
	
	public CategoryAdapter(LayoutInflater aInflater, ArrayList<?> list) {
		super(aInflater, list);
		// Holds the list passed to the base class. A wrong element type surfaces only in getView,
		// where the ClassCastException is caught and logged.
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
				convertView.setTag(holder);

			} 

			else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			Item p = mItems.get(position);	
			
			
			// Only the text is set, so the image and background keep whatever main_row_type_3
			// defines.
			TextUtils.setText(holder.textView1, p.SogHibName);
			

		}
					
		catch (Exception e) 
		{
			Log.d("Zap", e.toString());
		}	
		
		return convertView;
	}

	private static class ViewHolder {
		private TextView textView1;			
	}
}
