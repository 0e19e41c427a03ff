/*
 * Shows SearchItem texts, one per main_row_type_14 row. Besides setList, clearList empties the
 * held list in place and tells the view to redraw, and getItem returns the SearchItem itself
 * instead of the base class's result.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.SearchItem;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class SearchAdapter extends ListBaseAdapter {

	private ArrayList<SearchItem> mItems;
	
	public SearchAdapter (Activity context) {
		super(context);
	}
	
	@Override
	public void setList(ArrayList<?> list){
		super.setList(list);
		mItems = (ArrayList<SearchItem>) list;
	}
	
	/**
	 * Does nothing before setList, so no redraw is sent then.
	 */
	public void clearList () {
		if(mItems != null) {
			// Empties the very list object passed to setList, so the caller's list becomes empty
			// too.
			mItems.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public Object getItem(int position) {
		// Null before setList. A position past the end still throws here, because this method has
		// no catch.
		return mItems!=null ? mItems.get(position) : null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("Zap", "ListAdapter getView :"+position+","+convertView);
		try {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.main_row_type_14, null);
				viewHolder = new ViewHolder();
				viewHolder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
				convertView.setTag(viewHolder);
			}
	 		else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
	 		// A failed lookup or a row without a holder is logged below, and the row is returned
	 		// without new text.
	 		SearchItem searchItem = mItems.get(position);
			TextUtils.setText(viewHolder.textView1, searchItem.text);
			
		} catch (Exception e) {
			Log.d("Zap", e.toString());
		}
		
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView textView1;
	}

}
