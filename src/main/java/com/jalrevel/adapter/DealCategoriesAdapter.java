package com.jalrevel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.DealCategory;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

/**
 * One deal category per row: its name and, in brackets, the number of deals in it.
 */
public class DealCategoriesAdapter extends ListBaseAdapter {

	private ArrayList<DealCategory> mItems;

	public DealCategoriesAdapter(Activity context) {
		super(context);
	}

	@Override
	public void setList(ArrayList<?> list) {
		super.setList(list);
		mItems = (ArrayList<DealCategory>) list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("Zap", "ListAdapter getView :" + position + "," + convertView);
		ViewHolder holder;
		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.main_row_type_3, null);
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DealCategory item = mItems.get(position);
			TextUtils.setText(holder.textView1, item.CategoryName + " (" + item.Count + ")");

		} catch (Exception e) {
			Log.d("Zap", e.toString());
		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView textView1;
	}

}
