/*
 * Shows product results with name, price or price range, star rating, picture and a compare
 * toggle. The caller supplies rows through setList and adds more through addItems. It also
 * switches two flags that getView reads on each call: while the fling flag is true, pictures are
 * not loaded, and the edit flag swaps the trailing icon for a compare checkbox. Rows are inflated
 * once and reused through a ViewHolder kept as the view's tag.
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
import com.jalrevel.model.Product;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;

public class CategoryResultsAdapter extends ListBaseAdapter {

	private ArrayList<Product> mItems;
	private boolean flingFlag = false;
	private boolean editFlag = false;
	
	public CategoryResultsAdapter(LayoutInflater aInflater) {
		super(aInflater, null);
	}
	
	public void setList(ArrayList<?> list)
	{
		mItems = (ArrayList<Product>) list;
	}
	
	public void addItems(ArrayList<?> items)
	{
		// setList must run first, since this adds to mItems in place.
		mItems.addAll((Collection< ? extends Product>) items);
	}
	
	public void setFlingState(boolean state)
	{
		flingFlag = state;
	}
	
	public void setEditState(boolean state)
	{
		editFlag = state;
	}

	
	@Override
    public int getCount() {
        // Counting from mItems lets the list show as empty before setList has run.
        return (mItems != null) ? mItems.size() : 0;
    }

	@Override
    public Object getItem(int arg0) {
        return (mItems != null) ? mItems.get(arg0) : null;
    }	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("Zap", "ListAdapter getView :"+position+","+convertView);
		ViewHolder holder;
		try
		{			
			if (convertView == null) 
			{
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
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
				holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
				holder.layout = convertView.findViewById(R.id.list_row_layout);
				convertView.setTag(holder);

			} 

			else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			Product p = mItems.get(position);	
			
			if(p.manufactor!=null)
				TextUtils.setTextBoldWithEllipsize(holder.textView1, p.manufactor+" "+p.model);
			else
				TextUtils.setTextBoldWithEllipsize(holder.textView1, p.model);
			
			// A range shows only when the two prices differ and tt is not "200". For example, min
			// "100" and max "150" give the sign, the reshaped 100, a dash and the reshaped 150,
			// while equal prices show the reshaped minimum alone.
			if((!p.minprice.equals(p.maxprice)) && (!p.tt.equals("200")))
				TextUtils.setTextBold(holder.textView2, " \u20AA "+TextUtils.reshapePrice(p.minprice)+" - "+TextUtils.reshapePrice(p.maxprice));
			else
				TextUtils.setTextBold(holder.textView2, " \u20AA "+TextUtils.reshapePrice(p.minprice));			
			
			// Clearing the picture first keeps a recycled row from showing the previous product's
			// image until ContentLoader sets the new one. It also stays clear while the fling flag
			// skips the load.
			holder.imageView1.setImageResource(android.R.color.transparent);
			// The background is reset on every call before the edit branch may grey it. That way a
			// reused row that is no longer selected for comparison loses the grey.
			holder.layout.setBackgroundResource(R.drawable.row_selector);

			ViewUtils.setupRange(p.rate, holder.stars);
			if(!flingFlag)
			{			
				ContentLoader.setImage(holder.imageView1,"http://203.0.113.75/pics/"+p.pic+".gif");
			}
			
			// In edit mode imageView3 replaces imageView2 and shows a full or empty compare icon
			// from selectedToCompare. Outside edit mode imageView3 is gone and imageView2 shows
			// again.
			if(editFlag)
			{
				holder.imageView3.setVisibility(View.VISIBLE);
				holder.imageView2.setVisibility(View.GONE);
				
				if(p.selectedToCompare)
				{
					holder.imageView3.setImageResource(R.drawable.compare_select_full);
					holder.layout.setBackgroundColor(Color.parseColor("#e7e7e7"));
				}
				else
					holder.imageView3.setImageResource(R.drawable.compare_select_empty);
			}
			else
			{
				holder.imageView3.setVisibility(View.GONE);
				holder.imageView2.setVisibility(View.VISIBLE);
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
		private TextView textView2;
		private ImageView imageView1;
		private ImageView imageView2;
		private ImageView imageView3;
		private ImageView stars[] = new ImageView[5];
		private  View layout;			
	}
}
