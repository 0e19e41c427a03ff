package com.jalrevel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.DealArea;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

/**
 * One deal area per row: its name and, in brackets, the number of deals in it.
 */
public class DealAreasAdapter extends ListBaseAdapter {

	private ArrayList<DealArea> mItems;

	public DealAreasAdapter(Activity context) {
		super(context);
	}

	@Override
	public void setList(ArrayList<?> list) {
		super.setList(list);
		mItems = (ArrayList<DealArea>) list;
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

			DealArea item = mItems.get(position);
			TextUtils.setText(holder.textView1, item.AreaName + " (" + item.Count + ")");

		} catch (Exception e) {
			Log.d("Zap", e.toString());
		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView textView1;
	}

}
