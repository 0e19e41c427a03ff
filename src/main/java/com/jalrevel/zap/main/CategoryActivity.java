/*
 * Shows the types under one subcategory, identified by the categoryId and categoryName extras. A
 * single download's parser is handed mItems, the same list the CategoryAdapter displays, so the
 * success callback only has to notify the adapter. Tapping a row opens CategoryResultsActivity
 * with that row's names.
 */
package com.jalrevel.zap.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.CategoryAdapter;
import com.jalrevel.model.Item;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.ZapCatPageAllSogimTbl;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.NetworkLoadingListener;

import java.util.ArrayList;

public class CategoryActivity extends GlobalActivity {
	private ListView mList;
	private BaseAdapter mAdapter;
	/**
	 * Wildcard element type, so reads need an Item cast, as in onClick.
	 */
	private ArrayList<?> mItems;
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			onClick(position);
		}
	};

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		getContent();
	}
	
	
	
	private void setupView() {
		mItems = new ArrayList<Item>();
		
		setContentView(R.layout.main_all_categories);
		
		// The title comes straight from the caller's categoryName extra.
		String mainCategoryName = getIntent().getStringExtra("categoryName");
		setTitle(mainCategoryName);		
		
		mList = (ListView) findViewById(R.id.listView1);
		mList.setDivider(null);
		
		mList.setOnItemClickListener(mItemClickListener);
		
		mAdapter = new CategoryAdapter(inflater, mItems);
		mList.setAdapter(mAdapter);
	}
	
	
	private void onClick(int position) {
		Item item = (Item) mItems.get(position);
		Intent intent = new Intent(this, CategoryResultsActivity.class);
		// SogHibName is sent as the results screen's categoryName and Sogname as its sog extra.
		intent.putExtra("categoryName", item.SogHibName);
		intent.putExtra("sog", item.Sogname);
		startActivity(intent);		
	}	

	private void getContent() {
		Request request = new Request();
		String subCatId = getIntent().getStringExtra("categoryId");
		// If the categoryId extra is missing, Java string concatenation appends the text null.
		request.url = "http://www.price-catalog.example/xmls/general/tree/sogim.aspx?subcatid="+subCatId;
		request.parser = new ZapCatPageAllSogimTbl(mItems);
		
		GetContentAsyncTask task = new GetContentAsyncTask(this);
		task.setOnSuccessListener(new NetworkLoadingListener() {
			
			@Override
			public void onSuccess(Request request, Object result) {
				
				// A null result leaves the list unchanged.
				if (result != null) {
					mAdapter.notifyDataSetChanged();
				}
				
			}
		});
		task.execute(request);
		
		
	}

}
