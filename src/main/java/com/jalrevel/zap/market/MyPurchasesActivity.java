/*
 * Shows the user's purchases through a chain of two requests told apart by request.id, both
 * sending the uniqId held by MainController. The first (id 1) fetches per-site totals and builds a
 * list header with one row per site showing its sum and image. If it got rows, it reuses the same
 * Request as id 2 to fetch the cart, whose array fills a new MarketPurchaseAdapter. Returning from
 * ProductDetailsActivity restarts the chain as id 3, which refills the existing header and goes on
 * as id 4.
 */
package com.jalrevel.zap.market;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.MarketPurchaseAdapter;
import com.jalrevel.model.Request;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPurchasesActivity extends GlobalActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Device id from MainController, sent as the udid parameter on every request.
	 */
	private String uniqId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		getContent();
	}

	private void setupView() {
		setContentView(R.layout.global_list);
		// set title:
		setTitle(getResources().getString(R.string.my_purchase));
		// list view:
		listView = (ListView) findViewById(R.id.listView1);

		uniqId = MainController.getInstance().uniqId;
	}

	private void getContent() {
		Request request = new Request();
		// id 1 marks the first totals load, for which onSuccess creates the header.
		request.id = 1;
		request.url = "http://market.pricecompare.example/webservice/Getcarttotals.ashx?udid=" + uniqId;
		request.parsingType = Request.ParsingTypeJson;
		new GetContentAsyncTask(this).execute(request);
	}

	@Override
	public void onSuccess(Request request, Object result) {
		try {
			if (result != null) {
				switch (request.id) {
				case 1: // Purchase list
				case 3: { // add new purchase to list:
					JSONArray array = new JSONArray((String) result);
					int count = array.length();
					// An empty first totals array stops the chain, so the cart is never fetched. A
					// reload goes on, clearing the header and fetching the cart.
					if (count > 0 || request.id == 3) {
						LinearLayout layout = null;
						// On the first load a header layout is made and given id 1234. On a reload
						// that layout is found by the same id in the root view and emptied, so
						// headers do not stack.
						if (request.id == 1)
							layout = new LinearLayout(this);
						else
							layout = (LinearLayout) listView.getRootView().findViewById(1234);

						if (request.id == 1) {
							layout.setId(1234);
							layout.setOrientation(LinearLayout.VERTICAL);
							listView.addHeaderView(layout);
						} else
							layout.removeAllViews();
						JSONObject object;
						View view = null;
						Resources resources = getResources();
						// One row per site: the Sum after the currency string, and an image whose
						// path is built from SiteID.
						for (int index = 0; index < count; index++) {
							object = array.getJSONObject(index);
							view = inflater.inflate(R.layout.market_row_type_9, null);
							// price:
							TextUtils.setTextBold((TextView) view.findViewById(R.id.textView1), resources.getString(R.string.nis) + " "
									+ object.getString("Sum"));
							// add image:
							ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
							ContentLoader.setImage(imageView, "http://market.pricecompare.example/images/sites/" + object.getString("SiteID") + ".gif");
							layout.addView(view);
						}
						// Hides the separator under the last totals row, when there is one.
						if (view != null)
							view.findViewById(R.id.sep).setVisibility(View.GONE);
						
						// A separator titled for the basket ends the header, above the cart items.
						view = inflater.inflate(R.layout.global_seperator_row, null);
						TextUtils.setTextBold((TextView) view.findViewById(R.id.seperator_text),
								resources.getString(R.string.my_purchase_in_my_basket));
						layout.addView(view);
						layout.setBackgroundColor(Color.WHITE);
						// The same Request is reused for the cart, with 1 becoming 2 and 3
						// becoming 4, so the second case handles the cart result.
						request.id = request.id == 1 ? 2 : 4;
						request.url = "http://market.pricecompare.example/webservice/GetCart.ashx?udid=" + uniqId;
						request.parsingType = Request.ParsingTypeJson;
						new GetContentAsyncTask(this).execute(request);
					}
				}
					break;
				case 2: // My Purchase in my cart
				case 4: { // set adapter to my cart items
					JSONArray data = new JSONArray((String) result);
					// A new adapter is set on each cart load, replacing the previous cart rows
					// under the header.
					MarketPurchaseAdapter adapter = new MarketPurchaseAdapter(this);
					adapter.setList(data);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(this);
				}
					break;

				}
			}
		} catch (Exception e) {
			// Any JSON or view error is only logged; the screen keeps what it showed.
			Log.d("shopapp", e.toString());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		try {

			JSONObject jsonObject = (JSONObject) arg0.getAdapter().getItem(position);
			Intent intent = new Intent(this, ProductDetailsActivity.class);
			intent.putExtra("MKT", jsonObject.getString("MKT"));
			intent.putExtra("name", jsonObject.getString("name"));
			// Cart items carry the key ModelID; it is passed on as ModelId, the same extra name
			// CategoryResultActivity sends.
			intent.putExtra("ModelId", jsonObject.getString("ModelID"));

			// Started for result so that onActivityResult reloads totals and cart on return.
			startActivityForResult(intent, 1);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Request request = new Request();
		request.id = 3;
		request.url = "http://market.pricecompare.example/webservice/Getcarttotals.ashx?udid=" + uniqId;
		request.parsingType = Request.ParsingTypeJson;
		new GetContentAsyncTask(this).execute(request);
	}
}
