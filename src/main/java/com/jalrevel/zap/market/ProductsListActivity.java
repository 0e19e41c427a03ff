/*
 * Shows one level of a three-level category browser in a list backed by MarketCategoriesAdapter.
 * Level 1 downloads the main categories, while levels 2 and 3 parse a JSON array that the parent
 * screen passed in the "list" extra. Tapping an item at level 1 or 2 opens this same activity one
 * level deeper with the item's child array. At level 3 a tap opens CategoryResultActivity with the
 * subcategory's id and name.
 */
package com.jalrevel.zap.market;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.MarketCategoriesAdapter;
import com.jalrevel.model.Request;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductsListActivity extends GlobalActivity {
	
	private BaseAdapter mAdapter;
	/**
	 * Read from the level extra; 0 means no level was given.
	 */
	private int mListType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListType	= getIntent ().getIntExtra ("level", 0);
		setupView();
		// A missing level finishes the activity. getContent still runs but matches no branch for
		// level 0, so nothing is loaded.
		if (mListType == 0) {
			finish ();
		}
		getContent();
	}
	
	private void setupView(){
		
		setContentView(R.layout.main_all_categories);
		setTitle(getIntent().getStringExtra ("categoryName"));
		ListView mList	= (ListView)findViewById (R.id.listView1);
		mList.setDivider (null);
		mList.setOnItemClickListener (mItemClickListener);
		mAdapter	= new MarketCategoriesAdapter (this);
		((MarketCategoriesAdapter) mAdapter).setLevel (mListType);
		mList.setAdapter (mAdapter);
	}
	
	private AdapterView.OnItemClickListener mItemClickListener	= new AdapterView.OnItemClickListener () {
		public void onItemClick (AdapterView<?> parent, View v, int position, long id ){
			
			// The tapped adapter item is expected to be a JSONObject, which onClick casts it to.
			onClick (((Adapter)(parent.getAdapter())).getItem (position));
		}
	};
	
	/**
	 * Each level reads different keys from the item: Category and MainCategoryName at level 1,
	 * SubCat and CategoryName at level 2, SubCatId and SubCategoryName at level 3. A missing key
	 * or an item that is not a JSONObject cancels the navigation silently.
	 */
	private void onClick(Object object){
				
		try {
		if(mListType == 1){

			Intent intent	= new Intent (this, ProductsListActivity.class);
					intent.putExtra("level", 2);
					JSONObject jsonObject = (JSONObject)object;
					intent.putExtra("list", jsonObject.getJSONArray("Category").toString());
					intent.putExtra("categoryName", jsonObject.getString("MainCategoryName"));
					startActivity(intent);
		}else if(mListType == 2){
				Intent intent	= new Intent (this, ProductsListActivity.class);
				intent.putExtra("level", 3);
				JSONObject jsonObject = (JSONObject)object;
				intent.putExtra("list", jsonObject.getJSONArray("SubCat").toString());
				intent.putExtra("categoryName", jsonObject.getString("CategoryName"));
				startActivity(intent);
				
		}else if(mListType == 3){
			Intent intent	= new Intent (this, CategoryResultActivity.class);
			JSONObject jsonObject = (JSONObject)object;
			intent.putExtra("SubCatId", jsonObject.getString("SubCatId"));
			intent.putExtra("SubCategoryName", jsonObject.getString("SubCategoryName"));
			startActivity(intent);
		}
		} catch (Exception e) {}

	}
	
	private void getContent(){
		if(mListType == 1){
			Request request = new Request();
			// No request id is set because onSuccess treats every result as the main-categories
			// response.
			request.url = "http://market.zap.co.il/webservice/GetMainCategories.ashx";
			request.parsingType = Request.ParsingTypeJson;
			new GetContentAsyncTask(this).execute (request);
			
		}else if(mListType == 2){
			try{
				// Levels 2 and 3 need no network, because the previous level serialized the child
				// array into the intent.
				String list	= this.getIntent().getExtras().getString("list");
				JSONArray jsonArray	= new JSONArray (list);
				((MarketCategoriesAdapter) mAdapter).setList (jsonArray);
				mAdapter.notifyDataSetChanged ();
			} catch(Exception e){}
		}else if(mListType == 3){
			try{
				String list	= this.getIntent().getExtras().getString("list");
				JSONArray jsonArray	= new JSONArray (list);
				((MarketCategoriesAdapter) mAdapter).setList (jsonArray);
				mAdapter.notifyDataSetChanged ();
			} catch(Exception e){}
		}
	}
	
	@Override
	public void onSuccess(Request request, Object result){
		if(result != null){
			try { 
				JSONObject jsonObject = new JSONObject ((String) result);
				JSONArray jsonArray = jsonObject.getJSONArray("MainCat");
				((MarketCategoriesAdapter) mAdapter).setList(jsonArray);
				mAdapter.notifyDataSetChanged ();
			} catch (Exception e) {
				Log.d("zap", e.toString());
			}
		}
	}
}
