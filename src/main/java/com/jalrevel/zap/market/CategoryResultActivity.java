/*
 * Lists a market subcategory's products for one of three store sites, chosen with the three top
 * buttons. setupView reads SubCategoryName and SubCatId from the Intent and sets siteid and page
 * to 1 before onCreate's first getContent. Each button sets siteid to 1, 2 or 3 and fetches again.
 * onSuccess parses the JSON, shows the total and the product name, and gives the Products array to
 * MarketProductsAdapter. Tapping a product opens ProductDetailsActivity with its MKT, name and
 * ModelId.
 */
package com.jalrevel.zap.market;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.MarketProductsAdapter;
import com.jalrevel.model.Request;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryResultActivity extends GlobalActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String siteid;
	private String catid;
	/**
	 * Set to 1 in setupView and not changed in this class, so only the first page is requested.
	 */
	private String page;
	private BaseAdapter mAdapter;
	private String product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		getContent();
	}

	private void getContent() {
		Request request = new Request();
		request.url = "http://market.pricecompare.example/webservice/GetProducts.ashx?siteid=" + siteid + "&catid=" + catid
				+ "&page=" + page;
		request.parsingType = Request.ParsingTypeJson;
		new GetContentAsyncTask(this).execute(request);
	}

	private void setupView() {
		setContentView(R.layout.market_category_results);
		// Get data passed from the calling activity
		product = getIntent().getStringExtra("SubCategoryName");
		catid = getIntent().getStringExtra("SubCatId");
		// set title
		setTitle(product);
		siteid = "1";
		page = "1";
		// Setup top buttons - 'mega', 'shopersal', 'rami levi':
		Resources resources = getResources();
		Button button;
		button = (Button) findViewById(R.id.button1);
		TextUtils.setText(button, resources.getString(R.string.mega));
		button.setOnClickListener(this);

		button = (Button) findViewById(R.id.button2);
		TextUtils.setText(button, resources.getString(R.string.shopersal));
		button.setOnClickListener(this);

		button = (Button) findViewById(R.id.button3);
		TextUtils.setText(button, resources.getString(R.string.rami_levi));
		button.setOnClickListener(this);
		// Setup adapter:
		mAdapter = new MarketProductsAdapter(this);
		ListView mList;
		mList = (ListView) findViewById(R.id.listView1);
		mList.setOnItemClickListener(this);
		mList.setAdapter(mAdapter);
	}

	@Override
	public void onSuccess(Request request, Object result) {
		if (result != null) {
			try {
				// Expects an object with Total and Products. A parse error or missing key is only
				// logged; text already set stays, and the list keeps its old rows.
				JSONObject data = new JSONObject((String) result);
				// set msg text
				TextView textView;
				textView = (TextView) findViewById(R.id.found_textView1); // found
				TextUtils.setTextBold(textView, getResources().getString(R.string.found));

				textView = (TextView) findViewById(R.id.found_textView2); // total
																			// results
				TextUtils.setTextBold(textView, " " + data.getString("Total") + " ");

				textView = (TextView) findViewById(R.id.found_textView3); // searched
																			// product
				TextUtils.setTextBold(textView, product);

				// parsing array:
				final JSONArray JSONArray = data.getJSONArray("Products");
				// set adapter
				((MarketProductsAdapter) mAdapter).setList(JSONArray);
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				Log.d("shopapp", e.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1: { // Mega
			// Each button only changes siteid and fetches again; the new results replace the list
			// when they arrive.
			siteid = "1";
			getContent();
			break;
		}
		case R.id.button2: { // shopersal
			siteid = "2";
			getContent();
			break;
		}

		case R.id.button3: { // Rami Levi
			siteid = "3";
			getContent();
			break;
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			// Items are JSONObjects from the adapter; a missing key makes getString throw, and the
			// tap is dropped without opening details.
			JSONObject jsonObject = (JSONObject) arg0.getAdapter().getItem(arg2);
			Intent intent = new Intent(this, ProductDetailsActivity.class);
			intent.putExtra("MKT", jsonObject.getString("MKT"));
			intent.putExtra("name", jsonObject.getString("name"));
			intent.putExtra("ModelId", jsonObject.getString("ModelId"));
			startActivity(intent);

		} catch (Exception e) {

		}
	}

}
