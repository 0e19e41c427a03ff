/*
 * Shows one product's details screen: it fetches the model by the MKT extra, then fills the layout
 * with the picture and name, parameter rows, site price rows and market price rows, and shows the
 * lowest and highest of all collected prices. Every network call goes through GetContentAsyncTask
 * and comes back to onSuccess, which routes on request.id: 1 is the model fetch, 2 a cart update,
 * 3 a cart read. The cart read starts only after the details are built, because updateChart writes
 * into numberTextView, which setUpProductDetails assigns. The plus and minus buttons send a new
 * amount, and each successful update triggers a fresh cart read that refreshes the shown count.
 */
package com.jalrevel.zap.market;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Request;
import com.jalrevel.zap.EnlargedImageActivity;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailsActivity extends GlobalActivity implements View.OnClickListener{
	/**
	 * minMaxPrice and imageUrl are filled by setUpProductDetails and passed on by the add-price
	 * click. modelId comes from the ModelId extra and uniqId from MainController, and both go into
	 * the cart URLs.
	 */
	private String minMaxPrice, imageUrl, modelId, uniqId;
	/**
	 * Assigned at the end of setUpProductDetails, after the purchase buttons get their listeners.
	 * It holds the cart amount that executePurchase parses and updateChart writes.
	 */
	private TextView numberTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupView must run first, because it sets the layout and reads modelId and uniqId, which
		// the later callbacks use.
		setupView();
		getContent();
	}
	
	private void setupView(){
		setContentView (R.layout.market_product_details);
		modelId = getIntent().getStringExtra("ModelId");
		uniqId = MainController.getInstance().uniqId;
	}
	
	private void getContent(){
		Request request = new Request();
		// Id 1 makes onSuccess send this response to setUpProductDetails.
		request.id = 1;
		request.url = "http://market.zap.co.il/webservice/GetModel.ashx?Mkt="+getIntent().getStringExtra("MKT");
		request.parsingType = Request.ParsingTypeJson;
		new GetContentAsyncTask(this).execute (request);
	}
	
	@Override
	public void onSuccess (Request request, Object result) {
		// Null results are ignored for every id. For id 2 the response body is not read; it only
		// starts a new cart read, so the shown amount comes from the server rather than from the
		// local increment.
		if (result != null)
			if(request.id == 1)
				setUpProductDetails(result);
			else if(request.id == 2)
				getChart();
			else if(request.id == 3)
				updateChart(result);
	}
	
	/**
	 * Parses the cart as a JSON array and shows the Amount of the first entry whose ModelID equals
	 * modelId, or 0 if none matches. For example, [{ModelID:"7",Amount:"2"}] shows 2 when modelId
	 * is "7" and 0 when it is "9". A parse failure leaves the shown count unchanged.
	 */
	private void updateChart(Object result){
		try {
			JSONArray jsonArray = new JSONArray((String) result);
			boolean found	= false;
			for(int i=0, count = jsonArray.length(); i< count; i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String tempId = jsonObject.getString("ModelID");
				if(tempId.equals(modelId)){
					TextUtils.setTextBold(numberTextView, jsonObject.getString("Amount"));
					found = true;
					break;
				}
			}
			if(!found)
				TextUtils.setTextBold(numberTextView, "0");
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Builds the page from the GetModel JSON in a fixed order: picture and name, the Params
	 * section, the Sites section, the Markets section, the add-price row, then the purchase row. A
	 * missing key or an unparsable price stops the build at that point and is only logged, so the
	 * sections built before it stay on screen.
	 */
	private void setUpProductDetails(Object result){
		try {
			JSONObject jsonObject = new JSONObject ((String) result);
			ArrayList<String> prices = new ArrayList<String>();
			Resources resources = getResources();
			ImageView imageView = (ImageView) findViewById (R.id.imageView1);
			imageUrl = jsonObject.getString("PictureURL");
			ContentLoader.setImage(imageView, imageUrl);
			// The URL is stored as the view's tag so that onClick can hand it to
			// EnlargedImageActivity.
			imageView.setTag(imageUrl);
			imageView.setOnClickListener(this);
			findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById (R.id.textView1);
			String modelName = jsonObject.getString("ModelName");
			TextUtils.setTextBold(textView, modelName);
			setTitle(modelName);
			LinearLayout linearLayout = (LinearLayout)findViewById (R.id.market_product_details_layout);
			
			// inflater is inherited from GlobalActivity. Rows are inflated with no parent, so
			// their root layout params are not applied.
			View view = inflater.inflate (R.layout.global_seperator_row, null);
			TextUtils.setTextBold((TextView) view.findViewById (R.id.seperator_text), resources.getString (R.string.product_details));
			linearLayout.addView (view);
			
			/* Product Details */
			LinearLayout innerLinearLayout = new LinearLayout (this);
			// Margins of 15 pixels on every side and 10 pixels of vertical padding frame the
			// Params block inside the rounded background.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 15;
			params.bottomMargin = 15;
			params.leftMargin = 15;
			params.rightMargin = 15;
			innerLinearLayout.setLayoutParams (params);
			innerLinearLayout.setOrientation (LinearLayout.VERTICAL);
			innerLinearLayout.setBackgroundResource (R.drawable.rounded_shape);
			innerLinearLayout.setPadding (0,10,0,10);
			view = inflater.inflate (R.layout.main_row_type_16, null);
			TextView textView1 = (TextView) view.findViewById (R.id.textView2);
			TextUtils.setText(textView1,resources.getString (R.string.prices_range));
			// The value text of this first row is held back and filled with the min–max range only
			// after all prices have been gathered below.
			TextView min_max_textView = (TextView) view.findViewById (R.id.textView1);
			innerLinearLayout.addView (view);
			JSONArray jsonArray = jsonObject.getJSONArray("Params");
			for(int i=0, count = jsonArray.length(); i< count; i++){
				// An extra market_row_type_4 row is inserted once, before the first parameter, so
				// an empty Params array adds neither it nor any parameter rows.
				if(i==0){
					view = inflater.inflate (R.layout.market_row_type_4, null);
					innerLinearLayout.addView (view);
				}
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				view = inflater.inflate (R.layout.main_row_type_16, null);
				TextView textView2 = (TextView) view.findViewById (R.id.textView2);
				TextUtils.setText(textView2, jsonObject2.getString("Title"));
				textView2 = (TextView) view.findViewById (R.id.textView1);
				String temp = jsonObject2.getString("Value");
				// Values containing the shekel sign are reformatted by reshapePrice3 before
				// display.
				if(temp.contains("₪"))
					temp = TextUtils.reshapePrice3(temp);
				// Text with any character whose code is between 1488 and 1514 goes through
				// TextUtils.setText; any other text is set directly on the view.
				if(hasHebChars(temp))
					TextUtils.setText(textView2, temp);
				else
					textView2.setText(temp);
				innerLinearLayout.addView (view);
			}
			linearLayout.addView (innerLinearLayout);

			/* Price Compare*/
			view = inflater.inflate (R.layout.global_seperator_row, null);
			TextUtils.setTextBold((TextView) view.findViewById (R.id.seperator_text), resources.getString (R.string.price_compare));
			linearLayout.addView (view);			
			jsonArray = jsonObject.getJSONArray("Sites");
			for(int i=0, count = jsonArray.length(); i< count; i++){
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				view = inflater.inflate (R.layout.market_row_type_2, null);
				TextUtils.setText((TextView) view.findViewById (R.id.textView2), resources.getString (R.string.read));
				TextView textView2 = (TextView) view.findViewById (R.id.textView3);
				TextUtils.setText(textView2, " "+jsonObject2.getString("RateNumber")+" ");
				TextUtils.setText((TextView) view.findViewById (R.id.textView4), resources.getString (R.string.recommendations));
				textView2 = (TextView) view.findViewById (R.id.textView1);
				String str = jsonObject2.getString("Price");
				// Each site price is kept as a string for the min–max step. It must parse as a
				// float there; otherwise the range and everything after it are skipped.
				prices.add(str);
				TextUtils.setTextBold(textView2, "₪ "+str);
				ImageView imageView1 = (ImageView) view.findViewById (R.id.imageView1);
				ContentLoader.setImage (imageView1 , jsonObject2.getString("SitePictureURL"));
				ViewUtils.setupMarketRange(jsonObject2.getString("Rate"), view);
				// The last row's view1 divider is hidden so that the section does not end with a
				// separator line.
				if(i==count-1)
					view.findViewById (R.id.view1).setVisibility (View.GONE);
				linearLayout.addView (view);
			}
			
			/* Surfer Price */
			view = inflater.inflate (R.layout.global_seperator_row, null);
			TextUtils.setTextBold((TextView) view.findViewById (R.id.seperator_text), resources.getString (R.string.surfer_price));
			linearLayout.addView (view);			
			jsonArray = jsonObject.getJSONArray("Markets");
			for(int i=0, count = jsonArray.length(); i< count; i++){
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				view = inflater.inflate (R.layout.market_row_type_3, null);
				TextView textView2 = (TextView) view.findViewById (R.id.textView1);
				String str = jsonObject2.getString("Price");
				prices.add(str);
				TextUtils.setTextBold(textView2, "₪ "+str);
				textView2 = (TextView) view.findViewById (R.id.textView2);
				String str1 = jsonObject2.getString("SaleString");
				// An empty SaleString is shown as the anonimous string resource instead.
				if(str1.equals(""))
					str1 = resources.getString (R.string.anonimous);
				TextUtils.setTextBold(textView2, str1);
				TextView textView4 = (TextView) view.findViewById(R.id.textView3);
				TextUtils.setTextBold(textView4, jsonObject2.getString("LastUpdate"));
				ImageView imageView1 = (ImageView) view.findViewById (R.id.imageView1);
				ContentLoader.setImage (imageView1 , jsonObject2.getString("ImageUrl"));
				if(i==count-1)
					view.findViewById (R.id.view1).setVisibility (View.GONE);
				linearLayout.addView (view);
			}
			
			/* Add price */
			view = findViewById(R.id.add_price_layout);
			view.setVisibility(View.VISIBLE);
			TextView textView2 = (TextView) view.findViewById (R.id.textView2);
			TextUtils.setText(textView2, resources.getString (R.string.add_price));
			view.setOnClickListener(this);
			
			// Min and max both start at the first price, and then every price from Sites and
			// Markets is compared. For example, 12.5, 9 and 20 give "₪ 9.0 - 20.0", because the
			// floats are joined with their decimal part.
			if(prices.size()>0){
				String str = prices.get(0);
				float minPrice = Float.parseFloat(str), maxPrice = Float.parseFloat(str);
				for (String s: prices) {
					float temp = Float.parseFloat(s); 
					if(temp>maxPrice) maxPrice = temp;
					if(temp<minPrice) minPrice = temp;
				}
				min_max_textView.setTextSize(15);
				min_max_textView.setTypeface(null, Typeface.BOLD);
				minMaxPrice = "₪ "+ minPrice + " - " + maxPrice;
				TextUtils.setTextBold(min_max_textView, minMaxPrice);
			}

			/* Purchase */
			view = findViewById(R.id.purchase_layout);
			view.setVisibility(View.VISIBLE);
			view.findViewById(R.id.minusButton).setOnClickListener(this);
			view.findViewById(R.id.plusButton).setOnClickListener(this);
			numberTextView = (TextView) view.findViewById(R.id.numberTextView);
			// The cart read starts only now, once numberTextView exists, so updateChart has a view
			// to write into.
			getChart();
			
		} catch (Exception e) {
			Log.d ("zap", e.toString());
		}
	}
	
	/**
	 * Returns true if any character's code falls in 1488 to 1514 inclusive. It scans the whole
	 * sequence, and returns false for null or empty input.
	 */
	private boolean hasHebChars(CharSequence s) {
		boolean hasHeb=false;
		if(s != null) {
			for(int i=0, l=s.length(); i<l; ++i) {
				char c=s.charAt(i);
				if(c>=1488 && c<=1514) {
					hasHeb = true;
				}
			}
		}
		return hasHeb;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Opens the full-size picture with the URL tag set in setUpProductDetails; any failure is
		// ignored.
		case R.id.imageView1:
			try {
				Intent intent = new Intent (this, EnlargedImageActivity.class);
				intent.putExtra("Activity", "MarketProductDetailsActivity");
				intent.putExtra("url", (String)v.getTag());
				intent.putExtra("name", getIntent().getStringExtra("name"));
				startActivity (intent);	
			} catch (Exception e) {}
			break;
		case R.id.minusButton:
			executePurchase(R.id.minusButton);
			break;
		case R.id.plusButton:
			executePurchase(R.id.plusButton);
			break;
		// Passes on the name, picture URL, computed price range and model id. minMaxPrice stays
		// null when no prices were found.
		case R.id.add_price_layout:
			Intent intent = new Intent (this, AddPriceActivity.class);
			intent.putExtra("name", getIntent().getStringExtra("name"));
			intent.putExtra("imageUrl", imageUrl);
			intent.putExtra("minMaxPrice", minMaxPrice);
			intent.putExtra("ModelId", modelId);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Reads the current amount from numberTextView, changes it by one and sends the result as the
	 * new absolute amount. For example, a shown 3 with plus sends amount=4. Minus at 0 would give
	 * -1, so nothing is sent, and a non-numeric count makes parseInt throw, so nothing is sent
	 * either.
	 */
	private void executePurchase(int type){
		try {
			String str	= numberTextView.getText().toString();
			int num	= Integer.parseInt(str);
			if(type == R.id.minusButton){
				num--;
				if(num<0)
					return;
			}else
				num++;
			Request request = new Request();
			request.id = 2;
			request.url = "http://market.zap.co.il/webservice/SetCart.ashx?udid="+uniqId+"&model="+modelId+"&amount="+num;
			request.parsingType = Request.ParsingTypeJson;
			new GetContentAsyncTask(this).execute (request);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Id 3 sends the response to updateChart. The cart is keyed only by uniqId, so the response
	 * lists every model in it, which is why updateChart searches for modelId.
	 */
	private void getChart(){
		Request request = new Request();
		request.id = 3;
		request.url = "http://market.zap.co.il/webservice/GetCart.ashx?udid="+uniqId;
		request.parsingType = Request.ParsingTypeJson;
		new GetContentAsyncTask(this).execute (request);
	}
}
