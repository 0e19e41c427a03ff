/*
 * Shows the products found for a search keyword that arrives in the launching intent's "url"
 * extra, with the "name" extra as the screen title. onCreate builds the list and its adapter, then
 * sends one background request, and onSuccess replaces the adapter's contents with the parsed
 * product list. Tapping a row puts the chosen product into the shared MainController and opens the
 * product details screen. Scrolling only switches the adapter's fling state, so no further pages
 * are ever requested.
 */
package com.jalrevel.zap.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.CategoryResultsAdapter;
import com.jalrevel.model.Product;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.CategoryResultParser;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;

import java.util.ArrayList;

/**
 * Activity which collect and presents search results. 
 * @see GlobalActivity
 * @see CategoryResultParser  
 */
public class SearchResultActivity extends GlobalActivity implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener {

	/** Holds the list of search results. */
	private CategoryResultsAdapter mAdapter;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupView must run before getContent so that mAdapter exists when onSuccess delivers the
		// results.
		setupView();
		getContent();
	}
	
	/**
	 * Setup the main view.
	 */
	private void setupView(){
		setContentView(R.layout.main_search_results);
		setTitle(getIntent().getStringExtra("name"));
		ListView mList = (ListView)findViewById(R.id.listView1);
		mList.setOnItemClickListener(this);
		mAdapter = new CategoryResultsAdapter(inflater);
		mList.setAdapter(mAdapter);
		mList.setOnScrollListener(this);
	}

	/**
	 * Activates the Async task which communicates with the WebService for get the initial products for this list.
	 */
	private void getContent(){
		Request request = new Request(new CategoryResultParser());
		String url = getIntent().getStringExtra("url");
		// The keyword is appended as received, because SearchActivity already URL-encodes it
		// before starting this screen; at most 50 results are asked for.
		request.url = "http://xmlservices.pricecompare.example/xmls/general/SearchResultScreen/ModelSearchScreen.aspx?keyword="+url+"&numberofresults=50";
		new GetContentAsyncTask(this).execute(request);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Request request, Object result) {
		mAdapter.setList((ArrayList<Product>) result);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * User can select specific search result and view this product.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Adapter adapter = (Adapter)parent.getAdapter();
		Product product = (Product)adapter.getItem(position);
		// Rows for which the adapter returns null do nothing.
		if(product != null){
			MainController.getInstance().product = product;
			startActivity(new Intent(this,ProductDetailsActivity.class));
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter is told when a fling starts; once scrolling slows or stops it is cleared and
		// the list is redrawn.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			mAdapter.setFlingState(true);
		else {
			mAdapter.setFlingState(false);
			mAdapter.notifyDataSetChanged();
		}
	}
}
