/*
 * Lets the user pick a chain store from a JSON array fetched on create and shown through
 * ChainStoresAdapter. Picking a row puts that row's ID and Name on an Intent, sets RESULT_OK and
 * finishes, which is how AddPriceActivity receives its store.
 */
package com.jalrevel.zap.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.ChainStoresAdapter;
import com.jalrevel.model.Request;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChainStoresActivity extends GlobalActivity implements AdapterView.OnItemClickListener {

	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupViews();
		getContent();
	}

	private void getContent() {
		Request request = new Request();
		request.url = "http://market.pricecompare.example/webservice/GetMarkets.ashx";
		request.parsingType = Request.ParsingTypeJson;
		new GetContentAsyncTask(this).execute(request);
	}

	private void setupViews() {
		setContentView(R.layout.global_list);
		// set title
		String title = getResources().getString(R.string.choose_market);
		setTitle(title);

		// Setup adapter:
		mAdapter = new ChainStoresAdapter(this);
		ListView mList;
		mList = (ListView) findViewById(R.id.listView1);
		mList.setOnItemClickListener(this);
		mList.setAdapter(mAdapter);
	}

	@Override
	public void onSuccess(Request request, Object result) {
		if (result != null) {
			try {
				// The response must be a top-level JSON array; anything else is logged and the
				// list keeps what it had.
				JSONArray data = new JSONArray((String) result);
				// set adapter
				((ChainStoresAdapter) mAdapter).setList(data);
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				Log.d("shopapp", e.toString());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			JSONObject jsonObject = (JSONObject) arg0.getAdapter().getItem(arg2);
			// The extras go on the Intent that started this activity, returned as the result data.
			// A row without ID or Name throws, and the activity stays open with no result set.
			Intent data = getIntent();
			data.putExtra("ID", jsonObject.getString("ID"));
			data.putExtra("Name", jsonObject.getString("Name"));
			setResult(Activity.RESULT_OK, data);
			finish();
		} catch (Exception e) {

		}
	}

}
