/*
 * Drives the market home screen: three shortcut tiles (barcode scan, purchases, all categories)
 * and a gallery of sales loaded from the network. The sales are fetched from getContentAfterSlide
 * rather than onCreate, so loading waits until GlobalActivity calls that hook. The shared touch
 * listener records which half of a view each press lands in. onItemClick uses that half to choose
 * between the two adapter items behind each gallery position, and the same listener shows and
 * hides a pressed overlay on the tiles.
 */
package com.jalrevel.zap.market;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.MarketMainPageAdapter;
import com.jalrevel.model.Request;
import com.jalrevel.widgets.PagingView;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.ScannerActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZapMarketActivity extends GlobalActivity implements View.OnClickListener, View.OnTouchListener , AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	private Gallery mGallery;
	private MarketMainPageAdapter mAdapter;
	private ImageView imageView;
	private PagingView mPager;
	private int page;
	/**
	 * Press coordinates from ACTION_DOWN. Later events are compared with them to detect a drag of
	 * more than 40 pixels.
	 */
	private int m_originalPointerPressedX, m_originalPointerPressedY;	
	private View focusedItem;
	/**
	 * Set on every ACTION_DOWN: 1 if the press was in the left half of the touched view, 2
	 * otherwise.
	 */
	private int touchPosition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.market_main);
		setupView();
	}
	
	@Override
	protected void getContentAfterSlide(){
		getContent();
	}
	
	private void setupView(){
		Resources resources =  getResources();
		View view = findViewById(R.id.c1);
		TextView textView = (TextView) view.findViewById(R.id.textView1);
		TextUtils.setTextBold(textView, resources.getString(R.string.barcode));
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		imageView.setImageResource(R.drawable.zap_main_icon_barcode);
		view.setOnClickListener(this);
		view.setOnTouchListener(this);
		
		view = findViewById(R.id.c2);
		textView = (TextView) view.findViewById(R.id.textView1);
		TextUtils.setTextBold(textView, resources.getString(R.string.my_purchase));
		imageView = (ImageView) view.findViewById(R.id.imageView1);
		imageView.setImageResource(R.drawable.market_main_icon_basket);
		view.setOnClickListener(this);
		view.setOnTouchListener(this);
		
		view = findViewById(R.id.c3);
		textView = (TextView) view.findViewById(R.id.textView1);
		TextUtils.setTextBold(textView, resources.getString(R.string.allCategories));
		imageView = (ImageView) view.findViewById(R.id.imageView1);
		imageView.setImageResource(R.drawable.zap_main_icon_categories);
		view.setOnClickListener(this);
		view.setOnTouchListener(this);

		mGallery = (Gallery) findViewById(R.id.gallery1);
		mGallery.setOnItemSelectedListener(this);
		mGallery.setOnItemClickListener(this);
		// The gallery shares this touch listener, so touchPosition is already set when onItemClick
		// fires.
		mGallery.setOnTouchListener(this);
		mPager	= (PagingView)this.findViewById (R.id.pager);
		mPager.type = 1;
		mAdapter = new MarketMainPageAdapter(this);
		mGallery.setOnTouchListener(this);
		
		((ImageView)findViewById(R.id.bar_imageView1)).setImageResource(R.drawable.market_main_header_logo);
	}
	
	public void getContent(){
		Request request = new Request();
		request.url = "http://market.zap.co.il/webservice/getsales.ashx?catid=1";
		request.parsingType = Request.ParsingTypeJson;
		new GetContentAsyncTask(this).execute (request);
	}
	
	@Override
	public void onSuccess(Request request, Object result){
		if(result != null){
			try {
				JSONObject jsonObject = new JSONObject ((String) result);
				JSONArray jsonArray = jsonObject.getJSONArray("Sale");
				mAdapter.setList(jsonArray);
				mGallery.setAdapter(mAdapter);
				// One pager indicator per adapter position, matching the gallery's count.
				mPager.setNumberOfPages(mAdapter.getCount());
				TextView textView = (TextView) findViewById(R.id.discounts_in_textView1);
				TextUtils.setTextBold(textView, getResources().getString(R.string.discounts_in));
				// The chain logo view is bound only after a successful load; onItemSelected writes
				// the selected sale's SiteImg into it.
				imageView	= (ImageView)findViewById(R.id.discount_chain_imageView1);
			} catch (Exception e) {
				Log.d("zap", e.toString());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.c1:
			barcodeClick();
			break;
		case R.id.c2:
			Intent myPurchasesIntent = new Intent(this, MyPurchasesActivity.class);
			startActivity(myPurchasesIntent);
			break;
		case R.id.c3:
			Intent intent	= new Intent (this, ProductsListActivity.class);
			intent.putExtra("categoryName", getResources().getString(R.string.allCategories));
			intent.putExtra("level", 1);
			startActivity(intent);
			break;
		}
	}
	
	private void barcodeClick(){
		Intent intent	= new Intent (this, ScannerActivity.class);
		intent.putExtra ("SCAN_MODE", "PRODUCT_MODE");
		intent.putExtra ("activity", 2);
		startActivity (intent);	
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		try {
			// The logo comes from the even-indexed item of the selected position; for example,
			// position 3 reads item 6.
			JSONObject jsonObject = (JSONObject)((Adapter) parent.getAdapter()).getItem(position*2);
			ContentLoader.setImage(imageView, jsonObject.getString("SiteImg"));
		} catch (Exception e) {}
		// The pager indicator and page both follow the gallery selection.
		mPager.setCurrentPage (position);
		page	= position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		mPager.setCurrentPage (0);	
	}

	@Override
	public boolean onTouch (View v, MotionEvent event) {
		boolean ret = false;
		int x = (int)event.getX();
        int y = (int)event.getY();
		int id = v.getId ();		
		switch(event.getAction ()){
		 case MotionEvent.ACTION_DOWN:
             m_originalPointerPressedX = x;
             m_originalPointerPressedY = y;
             touchPosition	= -1;
             if (v != null) {
                 // Splits the view at half its width. For example, with a width of 300, x = 120
                 // gives 1 (left) and x = 200 gives 2 (right).
                 int w = v.getWidth () / 2;
                 if (x < w)
                	 touchPosition	= 1;
                 else
                	 touchPosition	= 2;
             }
             // Only the three tiles have a pressed overlay to show.
             if (id == R.id.c1 || id == R.id.c2 || id == R.id.c3) {
            	 focusedItem	= v.findViewById (R.id.pressed);
            	 if (focusedItem != null)
            		 focusedItem.setVisibility (View.VISIBLE);
             }
		 break;
         // ACTION_UP hides the overlay and then falls through into the ACTION_MOVE drag check.
         case MotionEvent.ACTION_UP:
			 if (focusedItem != null) {
				 focusedItem.setVisibility (View.INVISIBLE);
			 }
         case MotionEvent.ACTION_MOVE:
        	 if (id == R.id.c1 || id == R.id.c2 || id == R.id.c3) {
					int deltaXX = x - m_originalPointerPressedX;
					int deltaYY = y - m_originalPointerPressedY;
					// A move of more than 40 pixels on either axis hides the overlay and returns
					// true, consuming the event. A tile that is dragged that far and then released
					// is therefore not clicked.
					if (Math.abs(deltaXX) > 40
							|| Math.abs(deltaYY) > 40) {
						if (focusedItem != null) {
							focusedItem.setVisibility(View.INVISIBLE);
							ret = true;
						}
					}
			}
            break;
         default:
		}
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// A left-half press picks item position*2 and a right-half press picks position*2+1;
			// for example, position 2 tapped on the right opens item 5.
			JSONObject jsonObject = (JSONObject)((Adapter) parent.getAdapter()).getItem(touchPosition == 1 ? position * 2 : position * 2 + 1);
			if(jsonObject != null){
				Intent intent	= new Intent (this, ProductDetailsActivity.class);
				// Passes the keys that ProductDetailsActivity reads: MKT for the model fetch,
				// ModelId for the cart, and name for the image and add-price screens.
				intent.putExtra("MKT", jsonObject.getString("MKT"));
				intent.putExtra("name", jsonObject.getString("ProdTitle"));
				intent.putExtra("ModelId", jsonObject.getString("ModelID"));
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
