/*
 * Form for adding a price for one product model. It shows the product's name, price range and
 * image from the starting Intent's extras and asks for a price, a chain store and an optional name
 * and sale description. The store is picked in ChainStoresActivity, started for result with code
 * 1, and onActivityResult keeps the returned ID and shows its name. Save checks that price and
 * store are set, then sends every field URL-encoded as query parameters through
 * GetContentAsyncTask. onSuccess finishes the activity without reading the result.
 */
package com.jalrevel.zap.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Request;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddPriceActivity extends GlobalActivity implements View.OnClickListener {

	/**
	 * Set only in onActivityResult; while it is null or empty, Save shows the store alert instead
	 * of sending.
	 */
	private String chainStoreId;
	private EditText editText1;
	private EditText editText2;
	private EditText editText3;
	private TextView chainStoreTextview;
	/**
	 * Hint shared by the name and sale description fields, marking them optional.
	 */
	private String emptyEditTextString1;
	/**
	 * Model id from the starting Intent, sent as the model parameter.
	 */
	private String modelId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
	}

	private void setupView() {
		setContentView(R.layout.market_add_price);

		// declare variables:
		Resources resources = getResources();
		// The extras bundle is read without a null check; its name, minMaxPrice and imageUrl
		// strings fill the product header.
		Bundle extra = getIntent().getExtras();
		modelId = getIntent().getStringExtra("ModelId");

		// set title:
		String title = resources.getString(R.string.adding_price);
		setTitle(title);

		// save button:
		Button button;
		// The bar's left button becomes Save; its click reaches onClick and runs
		// executeAddPriceRequest.
		button = (Button) findViewById(R.id.barLeftButton);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.gradient_background_10);
		TextUtils.setText(button, resources.getString(R.string.save));
		button.setOnClickListener(this);
		button.setVisibility(View.VISIBLE);

		TextView textView;

		// set 'name':
		textView = (TextView) findViewById(R.id.textView1); // product name
		TextUtils.setTextBold(textView, extra.getString("name"));

		// set 'price':
		textView = (TextView) findViewById(R.id.textView2); // price
		TextUtils.setTextBold(textView, extra.getString("minMaxPrice"));

		// set image:
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		ContentLoader.setImage(imageView, extra.getString("imageUrl"));

		// hide favorite:
		findViewById(R.id.imageView2).setVisibility(View.INVISIBLE);

		// set rate empty:
		ViewUtils.setupEmptyRange(ViewUtils
				.getStars((LinearLayout) findViewById(R.id.rate_linearLayout1)));

		// separator title:
		textView = (TextView) findViewById(R.id.seperator_text);
		TextUtils.setTextBold(textView, title);

		// set price:
		textView = (TextView) findViewById(R.id.textView3);
		TextUtils.setTextBold(textView, resources.getString(R.string.price));
		editText1 = (EditText) findViewById(R.id.editText1);
		// The price field's hint is a shekel sign and 0.00. Its text is sent as typed, and an
		// empty field asks for a price.
		editText1.setHint("\u20AA 0.00");

		// choose chain store:
		View view = findViewById(R.id.choose_market_layout);
		textView = (TextView) view.findViewById(R.id.textView4);
		TextUtils.setTextBold(textView, resources.getString(R.string.choose_market));
		chainStoreTextview = (TextView) view.findViewById(R.id.textView7);
		// Tapping the store row opens the chain store list for a result.
		view.setOnClickListener(this);

		// name:
		textView = (TextView) findViewById(R.id.textView5);
		TextUtils.setTextBold(textView, resources.getString(R.string.name));
		editText2 = (EditText) findViewById(R.id.editText2);
		emptyEditTextString1 = "(" + resources.getString(R.string.optional) + ")";
		editText2.setHint(emptyEditTextString1);

		// sale description:
		textView = (TextView) findViewById(R.id.textView6);
		TextUtils.setTextBold(textView, resources.getString(R.string.sale_description));
		editText3 = (EditText) findViewById(R.id.editText3);
		editText3.setHint(emptyEditTextString1);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.barLeftButton: { // SAVE
			executeAddPriceRequest();
		}
			break;
		case R.id.choose_market_layout:
			intent = new Intent(this, ChainStoresActivity.class);
			// Request code 1 is the code onActivityResult checks before taking the store.
			startActivityForResult(intent, 1);
			break;
		}
	}

	private void executeAddPriceRequest() {
		// read values from edit texts:
		String price = editText1.getText().toString();
		String name = editText2.getText().toString();
		String description = editText3.getText().toString();

		// validate values:
		if (price == null || price.length() == 0) {
			alert(1);
			return;
		}
		if (chainStoreId == null || chainStoreId.length() == 0) {
			alert(2);
			return;
		}

		// Name and sale text may be empty; they go out as empty parameters.
		Request request = new Request();
		request.url = "http://market.pricecompare.example/webservice/SetPrice.ashx?name=" + encodeParam(name) + "&market="
				+ encodeParam(chainStoreId) + "&model=" + encodeParam(modelId) + "&price=" + encodeParam(price) + "&sale="
				+ encodeParam(description);
		request.parsingType = Request.ParsingTypeJson;
		new GetContentAsyncTask(this).execute(request);
	}

	private static String encodeParam(String value) {
		try {
			// String.valueOf turns a null into the text null before encoding. UTF-8 is a charset
			// every Java platform must support, so the catch only wraps an exception that is not
			// expected.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * textId 1 picks the price message and any other value the chain store message; the OK button
	 * only closes the dialog.
	 */
	private void alert(int textId) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(getResources().getString(textId == 1 ? R.string.please_fill_price : R.string.please_fill_chain_store));
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or another request code keeps the current store; ID and Name are the
		// extras ChainStoresActivity puts on its result.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			TextUtils.setText(chainStoreTextview, data.getStringExtra("Name"));
			chainStoreId = data.getStringExtra("ID");
		}
	}

	@Override
	public void onSuccess(Request request, Object result) {
		finish();
	}
}
