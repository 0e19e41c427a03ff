/*
 * Lists a comparison of two products, with one row per parameter and each product's value beside
 * it. setList keeps a typed reference to the list and passes the same list on to the base class.
 * getView inflates main_row_type_12 for new rows, holds its three text views in a ViewHolder and
 * refills all three each time.
 */
package com.jalrevel.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.CompareItem;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class CompareProductsAdapter extends ListBaseAdapter {

	private ArrayList<CompareItem> mItems;
	
	public CompareProductsAdapter(LayoutInflater aInflater) {
		super(aInflater, null);
	}
	
	@Override	
	public void setList(ArrayList<?> list)
	{
		mItems = (ArrayList<CompareItem>) list;
		super.setList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("Zap", "ListAdapter getView :"+position+","+convertView);
		ViewHolder holder;
		try
		{			
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.main_row_type_12, null);
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
				holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
				convertView.setTag(holder);
			} 

			else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			CompareItem item = mItems.get(position);	
			// The parameter name goes in bold into textView1.
			TextUtils.setTextBold(holder.textView1, item.parameter);
			
			// product1 goes to textView3 and product2 to textView2. The unit follows the value
			// after a space when it is not null. A missing value clears the recycled view.
			if(item.product1!=null)
			{
				// The value "-8888" is never shown. A fixed text replaces it, and no unit is
				// appended to it. An ordinary value such as "16" with unit "GB" shows as "16 GB".
				if(!item.product1.equals("-8888"))
					TextUtils.setText(holder.textView3, (item.unit!=null)? item.product1+" "+item.unit:item.product1);
								
				else
					TextUtils.setText(holder.textView3, "\u05DC\u05D0 \u05D6\u05DE\u05D9\u05DF");
			}
			else
				TextUtils.setText(holder.textView3, null);

			// The same rules as for product1 apply here, this time to product2 and textView2.
			if(item.product2!=null)
			{
				if(!item.product2.equals("-8888"))
					TextUtils.setText(holder.textView2, (item.unit!=null)? item.product2+" "+item.unit:item.product2);
								
				else
					TextUtils.setText(holder.textView2, "\u05DC\u05D0 \u05D6\u05DE\u05D9\u05DF");
			}
			else
				TextUtils.setText(holder.textView2, null);
			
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
	}
}
