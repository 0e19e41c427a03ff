/*
 * Shows a list of price levels loaded from a web service and lets the user pick one. onCreate
 * first builds the list view around an adapter, then starts an asynchronous request whose parser
 * turns the response into the result handed to onSuccess. A non-empty result replaces the
 * adapter's list. Tapping a row stores that PriceLevel on the shared MainController singleton and
 * closes the screen, so the screen that opened it can read the choice there.
 */
package com.jalrevel.zap.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.TravelPricesLevelAdapter;
import com.jalrevel.model.PriceLevel;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.TravelPricesLevelParser;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;

import java.util.ArrayList;

public class TravelPriceLevelsActivity extends GlobalActivity implements AdapterView.OnItemClickListener {

	private TravelPricesLevelAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view must be set up first because onSuccess writes into the adapter created here.
		setupView();
		getPriceRates();
	}

	private void getPriceRates() {
		Request request = new Request();
		request.parser = new TravelPricesLevelParser(this);
		request.url = "http://travel.example/Travel/WebService/TravelService.asmx/GetPriceLevels";
		new GetContentAsyncTask(this).execute(request);
	}

	private void setupView() {
		setContentView(R.layout.travel_price_level_layout);
		setTitle(getString(R.string.travel_budjet));
		adapter = new TravelPricesLevelAdapter(this);
		ListView list = (ListView) findViewById(R.id.priceLevelListView);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read back through the clicked view's own adapter, which is the adapter set
		// in setupView.
		PriceLevel price = (PriceLevel)parent.getAdapter().getItem(position);
		MainController.getInstance().choosenPriceLevel = price;
		finish();		
	}

	@Override
	public void onSuccess(Request request, Object result) {
		if (result != null) {
			@SuppressWarnings("unchecked")
			ArrayList<PriceLevel> list = (ArrayList<PriceLevel>)result;
			// A null or empty result leaves the list as it was, which is empty on first load.
			if (list.size() > 0) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();				
			}
		}
	}

}
