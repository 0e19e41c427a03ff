/*
 * Lays out deals two per row and shows how much time each deal has left. getCount reports half the
 * deal count rounded up. getView fills slots d1 and d2 of row n from deals 2n and 2n+1 and hides a
 * slot that has no deal. Once mRunnable is posted to mHandler, it calls notifyDataSetChanged and
 * reposts itself every 1000 ms, so shown rows are rebound and their timers redrawn each second.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Deal;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.deal.Helpers;

import java.util.ArrayList;

public class DealPageAdapter extends ListBaseAdapter{
	private ArrayList<Deal> dItems;
	Context context;
	public Handler mHandler;
	
	public DealPageAdapter(Activity c) {
		super(c);
	
		context = c;
	    mHandler = new Handler();
	}
	
	public void setList(ArrayList<?> list)
	{
		dItems = (ArrayList<Deal>) list;
		super.setList(list);	
	}
	
	@Override
	public int getCount() {
		// Five deals give 5/2 + 5%2 = 3 rows. The last row holds deal index 4 in d1, and d2 is
		// hidden.
		return (dItems!=null)? dItems.size()/2+dItems.size()%2 : 0;
	}
	public int getItemsCount() {
		return (dItems!=null)? dItems.size() : 0;
	}
	
	public final Runnable mRunnable = new Runnable() {
	    public void run() {	       
	       refreshList();	 
	       // Reposting from inside run keeps the loop going until it is removed from mHandler. The
	       // loop starts only after an outside post.
	       mHandler.postDelayed(mRunnable,1000);
	    }
	 };
	 
	public void refreshList()
	{
		notifyDataSetChanged();
	}

	private String updateTimeOnDeal(int pos)
	{
		Deal d = dItems.get(pos);
		String endTime = d.endTime;
	 	long l = Helpers.unixTimeEndTime(endTime);
	 	
		// The value is in milliseconds. Hours count on past a day: 90,061,000 ms shows as 25:01:01.
		int seconds = (int) (l / (1000)) % 60;
		int minutes = (int) ((l / (60000)) % 60);
		int hours = (int) (l / (3600000));

		// The formatted time is also stored on the deal as timeToShow.
		d.timeToShow = String.format("%02d",hours)+":"+String.format("%02d",minutes)+":"+String.format("%02d",seconds); 
		return d.timeToShow;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	try
	{
		if (convertView == null) {
			// A reused row keeps both slots, and each slot's visibility and content are set again
			// below.
			convertView = inflater.inflate(R.layout.deal_row_type_1, null);
		}

		int count = dItems.size();
		int idx = position * 2;
			
		for (int i=0; i < 2; i++)
		{
			View vX = getViewWithinPage(convertView, i);
			if (idx+i < count)
			{
				vX.setVisibility(View.VISIBLE);
				Deal d = dItems.get(idx+i);
				TextView title = (TextView)vX.findViewById(R.id.textView1);
				TextView price = (TextView)vX.findViewById(R.id.textView2);
				TextView orderedBy = (TextView)vX.findViewById(R.id.textView3);
				TextView timeLeft = (TextView)vX.findViewById(R.id.textView4);
				TextView timeLeftTimestamp = (TextView)vX.findViewById(R.id.timestamp);
				TextView disc = (TextView)vX.findViewById(R.id.textView6);
				ImageView image = (ImageView)vX.findViewById(R.id.imageView1);
											
				/* set discount */
				int discInt = Math.abs(100 - ((Integer.parseInt(d.priceAfterDiscount) * 100)/Integer.parseInt(d.regPrice)));
				TextUtils.setTextBold(disc, discInt + context.getResources().getString(R.string.percent));
				title.setMaxLines(3);
		
				/* set title */			
				TextUtils.setText(title, d.dealTitle);
				
				/* set price */
				TextUtils.setTextBold(price, context.getResources().getString(R.string.nis)+ 
							""+d.priceAfterDiscount + " " + context.getResources().getString(R.string.insteadOf)+ " " +
							context.getResources().getString(R.string.nis) + d.regPrice);
				
				/* set orderBy */
				TextUtils.setText(orderedBy, d.orderAmount);
				
				/* calculate left time for deal */		
				String tempTime = d.endTime;
				long temp = Helpers.unixTimeEndTime(tempTime);
				timeLeftTimestamp.setText("" + temp);
		
				// A value of 3,725,000 ms gives 3,725 s, which is 05 seconds, 62 minutes (shown as
				// 02) and hour 1, so the timer reads "01:02:05".
				int seconds = (int) (temp / (1000)) % 60;
				int minutes = (int) ((temp / (60000)) % 60);
				int hours = (int) (temp / (3600000));
		
					/* set time for deal */
					TextUtils.setText(timeLeft, String.format("%02d",hours)+":"+String.format("%02d",minutes)+":"+String.format("%02d",seconds));	
				
					/* set image	*/
					ContentLoader.setImage(image, d.imageURL);				
				}
				else
					vX.setVisibility(View.INVISIBLE);
				
				if(i==0)
					convertView.findViewById(R.id.sep).setVisibility(View.INVISIBLE);
			}
		}
	catch(Exception e)
	{
		
	}
			return convertView;
	}

	private View getViewWithinPage(View v, int index)
	{
		View w = null;
		int xId = 0;
		// getView passes only 0 or 1, which select slot d1 or d2.
		switch(index)
		{
			case 0 : xId=R.id.d1;
						break;
			case 1 : xId=R.id.d2;
						break;
		}
		w = v.findViewById(xId);
		return w;
	}
}
