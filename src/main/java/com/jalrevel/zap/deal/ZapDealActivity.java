/*
 * Shows the deals home screen: three shortcut tiles that each open a deal list, and a paged
 * gallery of deals fetched from a web service. The fetch runs through GetContentAsyncTask with a
 * DealMainDOMParser. onSuccess hands the parsed list to DealPageAdapter and sizes the PagingView
 * from the adapter's count. The gallery's selection callback stores the current page, and onTouch
 * combines that page with the tap position to find the tapped deal, treating each page as two
 * deals side by side.
 */
package com.jalrevel.zap.deal;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.DealPageAdapter;
import com.jalrevel.model.Deal;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.DealMainDOMParser;
import com.jalrevel.widgets.PagingView;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class ZapDealActivity extends GlobalActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {
	private DealPageAdapter adapter;
	public Gallery dGallery;

	private PagingView dPager;

	/**
	 * Touch-down coordinates, kept so ACTION_UP can measure how far the finger moved.
	 */
	private int m_originalPointerPressedX;

	private int m_originalPointerPressedY;
	
	/**
	 * Time of the last ACTION_DOWN in milliseconds; ACTION_UP subtracts it to tell a tap from a
	 * long press.
	 */
	private long keyDownTime = 0;
	/**
	 * Gallery position set in onItemSelected; it stays 0 until a selection arrives, and tap
	 * mapping depends on it.
	 */
	private int page;

	// /////////////////////////////////////////////////////////////////////////		Activity Methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_main);

		setupView();
	}

	private void setupView() {

		Resources res = getResources();

		// The three tiles share the child ids textView1 and imageView1, so children are looked up
		// inside each tile, not in the whole layout.
		View c1 = findViewById(R.id.c1);
		TextView c1Text = (TextView) c1.findViewById(R.id.textView1);
		TextUtils.setTextBold(c1Text, res.getString(R.string.beforeClose));
		ImageView c1Image = (ImageView) c1.findViewById(R.id.imageView1);
		c1Image.setImageResource(R.drawable.deals_main_icon_closing);
		c1.setOnClickListener(this);
		c1.setOnTouchListener(this);
		
		View c2 = findViewById(R.id.c2);
		TextView c2Text = (TextView) c2.findViewById(R.id.textView1);
		TextUtils.setTextBold(c2Text, res.getString(R.string.byArea));
		ImageView c2Image = (ImageView) c2.findViewById(R.id.imageView1);
		c2Image.setImageResource(R.drawable.deals_main_icon_area);
		c2.setOnClickListener(this);
		c2.setOnTouchListener(this);

		View c3 = findViewById(R.id.c3);
		TextView c3Text = (TextView) c3.findViewById(R.id.textView1);
		TextUtils.setTextBold(c3Text, res.getString(R.string.allCategories));
		ImageView c3Image = (ImageView) c3.findViewById(R.id.imageView1);
		c3Image.setImageResource(R.drawable.zap_main_icon_categories);
		c3.setOnClickListener(this);
		c3.setOnTouchListener(this);
		
		dGallery = (Gallery) findViewById(R.id.dealGallery);
		dGallery.setOnItemSelectedListener(this);
		dPager = (PagingView) findViewById(R.id.dealGalleryPager);
		// The adapter starts empty and is filled only when onSuccess delivers a parsed list.
		adapter = new DealPageAdapter(this);
		dGallery.setAdapter(adapter);
		dGallery.setOnTouchListener(this);
	}

	/**
	 * This hook is the only caller of getContent; onCreate does not fetch, so deals appear only
	 * once this hook runs.
	 */
	@Override
	protected void getContentAfterSlide() {
		getContent();
	}

	private void getContent() {
		Request request = new Request();
		// Always asks for page 1 with 10 items; no paging value is taken from the UI.
		request.url = "http://xmlservices.price-catalog.example/xmls/webservice/DealsService.asmx/GetDealsServiceData?filters=string&pageNumber=1&pageSize=10";
		request.parser = new DealMainDOMParser();
		GetContentAsyncTask getContentAsyncTask = new GetContentAsyncTask(this);
		getContentAsyncTask.execute(request);
	}

	@Override
	public void onSuccess(Request request, Object result) {
		// A null result leaves the gallery and pager as they were.
		if (result != null) {
			// Unchecked cast: a result that is not an ArrayList throws ClassCastException here.
			adapter.setList((ArrayList<Deal>) result);
			// The pager is sized after setList, because the count must reflect the new list.
			dPager.setNumberOfPages(adapter.getCount());
			adapter.notifyDataSetChanged();
			adapter.mHandler.post(adapter.mRunnable);
		}

	}

	// /////////////////////////////////////////////////////////////////////////		Click Listeners
	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		
		case R.id.c1:
			i = new Intent(this, DealResultListViewActivity.class);
			// The first tile opens the result list with orderBy 4 and -1 for each filter.
			i.putExtra("orderBy", 4);
			i.putExtra("category", -1);
			i.putExtra("site", -1);
			i.putExtra("area", -1);
			i.putExtra("priceRange", -1);
			startActivity(i);
			break;
			
		case R.id.c2:
			// The second and third tiles open the same list activity, told apart only by BtnType 2
			// or 1.
			i = new Intent(this, DealListViewActivity.class);
			i.putExtra("BtnType", 2);
			startActivity(i);
			break;
			
		case R.id.c3:
			i = new Intent(this, DealListViewActivity.class);
			i.putExtra("BtnType", 1);
			startActivity(i);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int nX = (int) event.getX();
		int nY = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// keep the starting touch position
			m_originalPointerPressedX = nX;
			m_originalPointerPressedY = nY;
			keyDownTime = System.currentTimeMillis();
			break;

		case MotionEvent.ACTION_UP:
			// get the delta in pixels since the touch started
			int dx = nX - m_originalPointerPressedX;
			int dy = nY - m_originalPointerPressedY;

			// A release within 20 pixels on both axes and under 700 ms counts as a tap; anything
			// else gets no extra handling here.
			if ((Math.abs(dx) < 20) && (Math.abs(dy) < 20)) {
				long touchDuration = System.currentTimeMillis() - keyDownTime;
				if (touchDuration < 700) {
					// Only a view containing a deal_row_1 child yields a deal; if it is missing,
					// nothing opens.
					View child = v.findViewById(R.id.deal_row_1);
					if (child != null) {
						int halfChild = child.getWidth() / 2;
						int clickedOn;
						// nX is relative to the touched view, so the left half of the row picks
						// the page's first deal and the right half picks the second.
						if (nX < halfChild) {
							clickedOn = 1;
						} else {
							clickedOn = 2;
						}
						// On page 3, a tap on the right gives 3*2 + 2 - 1 = 7, and a tap on the
						// left gives 6.
						int listItemId = page * 2 + clickedOn - 1;
						onItemClick(listItemId);
					}
				}
			}

			break;
		}
		// Returning false does not consume the event, so the view's own touch and click handling
		// still runs.
		return false;
	}

	// /////////////////////////////////////////////////////////////////////////		Click listeners
	private void onItemClick(int position) {
		Deal d = (Deal) adapter.getItem(position);

		Intent intent = new Intent(this, DealDetailsActivity.class);
		// Fields go out in a fixed order, so the receiver must read the array by these same
		// indices.
		String[] objInfo = { d.dealTitle,
				d.dealDescription, d.regPrice, d.priceAfterDiscount,
				d.orderAmount, d.endTime, d.imageURL, d.urlToSite };
		intent.putExtra("dealObj", objInfo);
		startActivity(intent);

	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
			long id) {
		// Keeps the pager indicator and the page used for tap mapping in step.
		dPager.setCurrentPage(pos);
		page = pos;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		dPager.setCurrentPage(0);

	}
	
	@Override
	protected void onResume () {
		// The header image is reset on every resume, before super.onResume runs.
		ImageView header = (ImageView)findViewById(R.id.bar_imageView1);
		header.setImageResource(R.drawable.deals_main_header_logo);
		super.onResume();
	}

}
