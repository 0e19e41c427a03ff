package com.jalrevel.zap.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.ListBaseAdapter;
import com.jalrevel.adapter.SearchAdapter;
import com.jalrevel.model.Request;
import com.jalrevel.model.SearchItem;
import com.jalrevel.parsing.dom.SearchParser;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.INetworkListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Activity which collect and presents the search results. 
 * @see SearchParser 
 */
public class SearchActivity extends Activity implements View.OnClickListener,TextWatcher,INetworkListener,AdapterView.OnItemClickListener,TextView.OnEditorActionListener {

	/** Holds the list of search results. */
	private ListBaseAdapter mAdapter;
	/** Holds the main layout. */
	private	View mainLayout;
	/** Holds the list of search results. */
	private ListView mList;
	/** Holds the request to the WebService. */
	private Request request;
	/** Holds the search text field. */
	private EditText seachEditText;
	/** Holds the delete search button. */
	private View deleteImageView;
	/** Holds flag for determine when the search processed. */
	private boolean clickFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		request = new Request();
		request.parser = new SearchParser();
		clickFlag = false;
		setupView();
	}
	
	/**
	 * Setup the main view.
	 */
	private void setupView(){
		// A window feature must be requested before setContentView. Calling it later throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_search);
		mainLayout = findViewById(R.id.main_search_layout);
		deleteImageView = findViewById(R.id.imageView2);
		deleteImageView.setOnClickListener(this);
		Button button = (Button)findViewById(R.id.button1);
		button.setText("ביטול");
		button.setOnClickListener(this);
		seachEditText = (EditText)findViewById(R.id.editText1);
		seachEditText.addTextChangedListener(this);
		seachEditText.setOnEditorActionListener(this);
		mAdapter = new SearchAdapter(this);
		mList = (ListView)findViewById(R.id.listView1);
		mList.setDivider(null);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Clearing the text fires onTextChanged with length 0, which hides the delete button. The
		// background goes back to grey until new results arrive.
		switch(view.getId()){
			case R.id.imageView2:
				seachEditText.setText("");
				((SearchAdapter)mAdapter).clearList();
				mainLayout.setBackgroundColor(Color.parseColor("#4c4c4c"));
				break;
			case R.id.button1:
				finish();
				break;
		}	
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	/**
	 * Check when the text inserted a text and process the search activity.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		int length = str.length();
		if(length > 0)
			deleteImageView.setVisibility(View.VISIBLE);
		else 
			deleteImageView.setVisibility(View.INVISIBLE);
		if(str.length() >= 3)// the search processed after 3 characters inserted.
			performSearch(str);
	}
	
	/**
	 * Activates the Async task which communicates with the WebService for get the related results for the search text inserted.
	 */
	private void performSearch(String str) {
		// Once an item has been picked, clickFlag blocks any later text change from starting a
		// search.
		if(!clickFlag) {
			try {
				// UTF-8 is always supported, so the catch is not reached in practice. If it were,
				// the raw text would be sent.
				str = URLEncoder.encode(str,"utf-8");
			}
			catch (UnsupportedEncodingException e) {}
			// Every search gets its own Request; only the latest one's reply is shown.
			request = new Request();
			request.parser = new SearchParser();
			request.url = "http://service.pricecompare.example/sc.aspx?k="+str;
			new GetContentAsyncTask(this).execute(request);
		}
	}

	/**
	 * When search action performed - the user moves to the screen which present the search results.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	        String str = v.getText().toString();
			String url = null;
			// The text is encoded twice because SearchResultActivity adds this value to its query
			// string unchanged. For example, "tv 4k" becomes "tv+4k" and then "tv%2B4k".
			try{
				url = URLEncoder.encode(str,"utf-8");	
				url = URLEncoder.encode(url,"utf-8");
			}
			catch(UnsupportedEncodingException e){}
			Intent i = new Intent(this,SearchResultActivity.class);
			i.putExtra("name", str);
			i.putExtra("url", url);
			startActivity(i);
			finish();
	    }
	    // Returning false does not consume the action, so the editor's default handling still
	    // runs.
	    return false;
	}
	
	/**
	 * Update the list with the received results.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Request request, Object result) {
		if(result != null && request == this.request){
			ArrayList<SearchItem> list = (ArrayList<SearchItem>)result;
			// An empty list leaves the earlier rows and background in place.
			if(list.size()>0) {
				mainLayout.setBackgroundColor(Color.WHITE);
				mAdapter.setList(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * The user can select an existing category or search result.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The flag is set first so text changes during the hand-off cannot start a search.
		clickFlag = true;
		SearchItem search = (SearchItem)((Adapter)parent.getAdapter()).getItem(position);
		try{
			String url = search.url;
			// index+8 skips the 8 characters of "keyword=". That value is encoded once here,
			// unlike the double encoding in onEditorAction.
			int index = url.lastIndexOf("keyword=");
			if(index!=-1) {
				url = URLEncoder.encode(url.substring(index+8), "utf-8");
				search.url = url;
				Intent i = new Intent(this,SearchResultActivity.class);
				i.putExtra("name", search.text);
				i.putExtra("url", search.url);
				startActivity(i);
			}
			else{
				// index+4 skips "sog=". This value is passed on without encoding. If neither
				// marker is found, nothing is started.
				index = url.lastIndexOf("sog=");
				if(index!=-1) {
					url = url.substring(index+4);
					search.url = url;
					Intent i = new Intent(this,CategoryResultsActivity.class);
					i.putExtra("categoryName", search.text);
					i.putExtra("sog", search.url);
					startActivity(i);
				}
			}
		}	
		catch(Exception e){}
		// The activity always finishes, even when no screen was opened or an exception was
		// swallowed.
		finish();
	}
}
