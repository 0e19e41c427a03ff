/*
 * Lists every main category with its subcategories beneath it, using two chained downloads. The
 * first task's parser is handed mZapMainCategoriesTblItems. Only when that task succeeds with a
 * non-null result does a second task start, with its parser given mZapAllSubCatTblItems. Only the
 * second success merges both lists into mItems, the list the adapter already holds. Tapping a row
 * opens CategoryActivity for it, except for rows of type 2.
 */
package com.jalrevel.zap.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.AllCategoriesAdapter;
import com.jalrevel.model.Item;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.AllCategoriesParser;
import com.jalrevel.parsing.dom.CategoryParser;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.NetworkLoadingListener;

import java.util.ArrayList;

public class AllCategoriesActivity extends GlobalActivity {

	private ListView mList;	
	private BaseAdapter mAdapter;
	/**
	 * This backing list is shared with AllCategoriesAdapter; rows are appended to it in place and
	 * the adapter is then notified.
	 */
	private ArrayList<Item> mItems;
	
	/**
	 * These lists are handed to the parsers, and the merge reads them directly rather than the
	 * task results.
	 */
	private ArrayList<Item> mZapMainCategoriesTblItems;
	private ArrayList<Item> mZapAllSubCatTblItems;
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
		// The lists are created before the adapter, so the adapter receives the same mItems
		// instance that the merge later appends to.
		mItems = new ArrayList<Item>();
		mZapMainCategoriesTblItems = new ArrayList<Item>();
		mZapAllSubCatTblItems = new ArrayList<Item>();
		
		setContentView(R.layout.main_all_categories);
		
		setTitle("כל הקטגוריות");		
		
		mList = (ListView) findViewById(R.id.listView1);
		mList.setDivider(null);
		
		mList.setOnItemClickListener(mItemClickListener);
		
		mAdapter = new AllCategoriesAdapter(inflater, mItems);
		mList.setAdapter(mAdapter);
	}
	
	private void onClick(int position) {
		Item item = mItems.get(position);
		// Type 2 rows open nothing; item.ID and subCatName are sent as the categoryId and
		// categoryName extras that CategoryActivity reads.
		if (item != null && item.type != 2) {
			Intent intent = new Intent(this, CategoryActivity.class);
			intent.putExtra("categoryId", item.ID);
			intent.putExtra("categoryName", item.subCatName);
			startActivity(intent);
		}
	}			
	
	/*
	 * This method will request all main categories and then will sequentially request all sub categories and then it will build a list of :
	 * [ maincat name ]
	 * [ subcat 1 ]
	 * [ subcat X ]
	 * [ main cat name ]
	 * [ subcat Y ]
	 * [ subcat Z ]
	 * ...
	 * 
	 */
	private void getContent() {
		Request request = new Request();
		request.url = "http://www.price-catalog.example/xmls/general/tree/categories.aspx";
		request.parser = new AllCategoriesParser(mZapMainCategoriesTblItems);
		
		GetContentAsyncTask task = new GetContentAsyncTask(this);
		task.setOnSuccessListener(new NetworkLoadingListener() {
			
			@Override
			public void onSuccess(Request request, Object result) {
				
				// A null result stops the chain here, so the subcategory request never starts and
				// the list stays empty.
				if (result == null) {
					return;
				}
				
				Request request2 = new Request();
				request2.url = "http://www.price-catalog.example/xmls/general/tree/subcategories.aspx";
				request2.parser = new CategoryParser(mZapAllSubCatTblItems);
				GetContentAsyncTask task = new GetContentAsyncTask(AllCategoriesActivity.this);
				task.setOnSuccessListener(new NetworkLoadingListener() {
					
					@Override
					public void onSuccess(Request request, Object result) {
						if (result == null) {
							return;
						}
						
						// Each main row is followed by the subcategories whose CatID equals its
						// ID; for example, a main ID "12" pulls in every subcategory with CatID
						// "12", in download order. A subcategory that matches no main row is never
						// shown.
						for (Item i : mZapMainCategoriesTblItems) {
							mItems.add(i);
							String mainCatName = i.ID;
							
							for (Item ii : mZapAllSubCatTblItems) {
								String subCatID = ii.CatID;
								if (mainCatName.equals(subCatID))
									mItems.add(ii);
								
							}
						}
						// Runs once, after the merge, to refresh the list that the adapter already
						// holds.
						mAdapter.notifyDataSetChanged();
						
					}
				});
				task.execute(request2);
				
			}
		});
		task.execute(request);
		
		
	}
	
	
	
}
