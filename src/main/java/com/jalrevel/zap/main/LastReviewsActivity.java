/*
 * Shows recent reviews in a horizontal Gallery with a page indicator, and below it a list of
 * popular review categories. getContent starts two independent requests: id 1 fills the review
 * list shared with the Gallery adapter, and id 2 returns a map from category id to name. onSuccess
 * tells the two apart by request.id. Selecting a Gallery item moves the pager, and clicking it
 * stores the review in MainController and opens ReviewActivity. Clicking a category opens
 * ReviewsListActivity with the category's id and name as extras.
 */
package com.jalrevel.zap.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.LastReviewsAdapter;
import com.jalrevel.model.Request;
import com.jalrevel.model.Review;
import com.jalrevel.parsing.dom.LastReviewsParser;
import com.jalrevel.parsing.dom.PopularCategoryReviewsParser;
import com.jalrevel.widgets.PagingView;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LastReviewsActivity extends GlobalActivity implements  AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,View.OnClickListener{

    /**
     * One list object is shared by the adapter and LastReviewsParser, so it must not be replaced
     * after setupView.
     */
    private ArrayList<?> mItems;
    private BaseAdapter adapter;
    private PagingView mPager;
    private Gallery mGallery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
        getContent();
    }

    private void setupView() 
    {
        // Created before the adapter and parser are built, so both hold this same instance.
        mItems = new ArrayList<Object>();
        setContentView(R.layout.main_last_reviews);
        setTitle("סקירות אחרונות");
        mGallery = (Gallery) findViewById(R.id.gallery1);
        mGallery.setSpacing(20);
        mGallery.setOnItemSelectedListener(this);
        mPager = (PagingView) findViewById(R.id.pager); 
        adapter = new LastReviewsAdapter(inflater, mItems);
        mGallery.setAdapter(adapter);
        mGallery.setOnItemClickListener(this);
    }

    private void getContent() 
	{
    	Request request = new Request();
        request.url = "http://www.pricecompare.example/xmls/general/cellular/wisebuymodelscoreorder.aspx";
        request.id = 1;
        // The parser receives mItems itself; onSuccess reads the review count from mItems, not
        // from the returned object.
        request.parser = new LastReviewsParser(mItems);
        new GetContentAsyncTask(this).execute(request);
        
        // Popular categories
        Request request1 = new Request();
        request1.url = "http://www.pricecompare.example/xmls/general/cellular/wisebuycategoryorder.aspx";
        request1.id = 2;
        request1.parser = new PopularCategoryReviewsParser();
        new GetContentAsyncTask(this).execute(request1);
	}

    /**
     * The two requests may finish in either order; each branch touches only its own views.
     */
    public void onSuccess(Request request , Object obj)
	{
		if(request.id == 1)
		{
			if(obj != null)
			{		
				 // One pager page per review in mItems.
				 mPager.setNumberOfPages(mItems.size());
				 adapter.notifyDataSetChanged();;
			}
		}
		else if(obj != null){
			// The result of request 2 must be a HashMap from category id to display name.
			HashMap<String, String> hashMap = (HashMap<String, String>) obj;
			LayoutInflater inflater = getLayoutInflater();
			LinearLayout layout = (LinearLayout) findViewById(R.id.popular_category_layout);

			// Rows are added in HashMap iteration order, which is undefined and need not match the
			// server's order.
			for (Iterator<Map.Entry<String, String>> iterator = hashMap
					.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, String> data = iterator.next();

				View v = inflater.inflate(R.layout.main_row_type_14, null);
				TextView textView = (TextView) v.findViewById(R.id.textView1);
				String name = data.getValue();
				// The name goes on the text view's tag and the id on the row's tag, and onClick
				// reads both back.
				textView.setTag(name);
				TextUtils.setTextBold(textView, name);
				v.setTag(data.getKey());
				v.setOnClickListener(this);
				layout.addView(v);
			}
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		mPager.setCurrentPage(position);
		Log.d("PriceCompare", "OnItemSelectedListener onItemSelected :" + position);
	}
	
	public void onNothingSelected(AdapterView<?> parent) {
		// With no selection the indicator falls back to the first page.
		mPager.setCurrentPage(0);
		Log.d("PriceCompare", "OnItemSelectedListener onNothingSelected :" + parent);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores positions beyond the reviews loaded so far.
		if(mItems.size() > position)
		{
			// ReviewActivity reads the chosen review from MainController, so it is stored before
			// the activity starts.
			MainController.getInstance().review = (Review)mItems.get(position);
			Intent intent = new Intent(this, ReviewActivity.class);
			startActivity(intent);
		}
	}
	
	 
		public void onClick(View v) 
		{
			// Only category rows carry an id tag; a click on a view with no tag does nothing.
			String id = (String)v.getTag();
			if(id != null)
			{
				TextView textView = ((TextView)v.findViewById(R.id.textView1));
				String name = (String)textView.getTag();
				Intent intent = new Intent(this, ReviewsListActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				startActivity(intent);
			}
		}

}
