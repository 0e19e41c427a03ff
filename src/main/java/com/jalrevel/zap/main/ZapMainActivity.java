/*
 * Shows the main page as a Gallery of pages, each a 3-by-3 grid of tiles, filled from a category
 * list that GetContentAsyncTask fetches and ZapMainDOMParser parses. onCreate only builds the
 * views; getContent runs from the getContentAfterSlide override, and onSuccess loads the list into
 * MainPageAdapter and sets the PagingView's page count. Taps are hit-tested by hand in onTouch. It
 * maps the touch point to a grid cell and shows that cell's pressed overlay on down. On a short,
 * still release it turns page and cell into a list position for onItemClick. onItemSelected keeps
 * page in step with the gallery so that position matches the visible page.
 */
package com.jalrevel.zap.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.ListBaseAdapter;
import com.jalrevel.adapter.MainPageAdapter;
import com.jalrevel.model.Item;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.ZapMainDOMParser;
import com.jalrevel.widgets.PagingView;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.ScannerActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class ZapMainActivity extends GlobalActivity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemSelectedListener {

	/**
	 * Pressed overlay shown on ACTION_DOWN, kept so that a later up or a long drag can hide it
	 * again.
	 */
	private View focusedItem;
	/**
	 * Movement in pixels below which a down/up pair counts as a tap; moving more than twice this
	 * hides the pressed overlay.
	 */
	private final static int TOUCH_LIMIT = 20;
	private ListBaseAdapter adapter;
	/**
	 * Index of the selected gallery page, set in onItemSelected; onTouch multiplies it by 9 to
	 * turn a cell into a list position.
	 */
	private int page;
	private Gallery mGallery;
	private PagingView mPager;
	/**
	 * Point of the last ACTION_DOWN, compared with later events to tell a tap from a swipe.
	 */
	private int m_originalPointerPressedX;
	private int m_originalPointerPressedY;
	/**
	 * Time of the last ACTION_DOWN in milliseconds; a release less than 700 ms later can count as
	 * a tap.
	 */
	private long keyDownTime = 0L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_zap_co_il);
		setupView();
	}

	@Override
	protected void getContentAfterSlide() {
		getContent();
	}

	private void setupView() {
		mGallery = (Gallery) findViewById(R.id.gallery1);
		mGallery.setOnItemSelectedListener(this);
		mPager = (PagingView) findViewById(R.id.pager);
		mPager.type = 2;
		// The adapter starts without the fetched list; onSuccess fills it once the category list
		// arrives.
		adapter = new MainPageAdapter(this);
		mGallery.setAdapter(adapter);
		// Touches go to onTouch, which does the per-cell hit testing for the grid.
		mGallery.setOnTouchListener(this);

		findViewById(R.id.search_relativeLayout1).setOnClickListener(this);
		findViewById(R.id.scanner_imageView1).setOnClickListener(this);

		// set texts:
		TextUtils.setText((TextView) findViewById(R.id.search_textView1),
				"\u05d0\u05e0\u05d9 \u05e8\u05d5\u05e6\u05d4 \u05dc\u05e7\u05e0\u05d5\u05ea");

		// set image:
		((ImageView) findViewById(R.id.bar_imageView1))
				.setImageResource(R.drawable.zap_main_header_logo);
	}

	public void getContent() {
		Request request = new Request();
		request.url = "http://xmlservices.pricecompare.example/xmls/general/cellular/getcategoryorder.aspx";
		request.parser = new ZapMainDOMParser();
		new GetContentAsyncTask(this).execute(request);
	}

	@Override
	public void onSuccess(Request request, Object result) {
		// A null result leaves the adapter and pager as they were.
		if (result != null) {
			adapter.setList((ArrayList) result);
			mPager.setNumberOfPages(adapter.getCount());
			adapter.notifyDataSetChanged();
		}
	}

	/*
	 * the user click on item
	 * 
	 * @param int position . pressed item row number
	 */
	private void onItemClick(int position) {

		Log.d("Shopapp", "position  :" + position);
		// Positions at or past the adapter's item count are ignored, such as a tap on an empty
		// cell of the last page. Positions 0, 1 and 2 are fixed entries: scanner, last reviews and
		// all categories. From 3 on, the adapter's Item opens its category results with SogRabim
		// and Sog as extras.
		if (((MainPageAdapter) adapter).getItemsCount() > position) {
			if (position == 0) {
				barcodeClick();
			} else if (position == 1) {
				Intent intent = new Intent(this, LastReviewsActivity.class);
				startActivity(intent);
			} else if (position == 2) {
				Intent intent = new Intent(this, AllCategoriesActivity.class);
				startActivity(intent);
			} else {
				Item item = (Item) adapter.getItem(position);
				Intent intent = new Intent(this, AllCategoriesActivity.class);
				intent = new Intent(this, CategoryResultsActivity.class);
				intent.putExtra("categoryName", item.SogRabim);
				intent.putExtra("sog", item.Sog);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scanner_imageView1:
			barcodeClick();
			break;
		case R.id.search_relativeLayout1:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void barcodeClick() {
		// Opens ScannerActivity with a product scan mode extra and an activity extra of 1.
		Intent scanner = new Intent(this, ScannerActivity.class);
		scanner.putExtra("SCAN_MODE", "PRODUCT_MODE");
		scanner.putExtra("activity", 1);
		startActivity(scanner);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// -1 means no cell was found; it stays so when row_layout is missing from the selected
		// view.
		int currentItem = -1;

		View vi = mGallery.getSelectedView();

		// get touched item number
		if (vi != null) {
			View view = vi.findViewById(R.id.row_layout);
			if (view != null) {
				// curX,curY - current item
				int curX;
				int curY;

				// The row layout is cut into thirds both ways. Example: width 300 gives divX 100,
				// so x 250 is column 3; height 300 and y 120 give row 2; currentItem = (3-1) +
				// 3*(2-1) = 5, with cells numbered row by row from 0 to 8.
				int divX = view.getWidth() / 3;

				if (x < divX) {
					curX = 1;
				} else if (x < (2 * divX)) {
					curX = 2;
				} else {
					curX = 3;
				}
				int divY = (view.getHeight()) / 3;
				if (y < divY) {
					curY = 1;
				} else if (y < (2 * divY)) {
					curY = 2;
				} else {
					curY = 3;
				}
				currentItem = (curX - 1) + 3 * (curY - 1);
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				m_originalPointerPressedX = x;
				m_originalPointerPressedY = y;

				// Returning false lets the gallery's own touch handling still see the down, so it
				// can scroll.
				keyDownTime = System.currentTimeMillis();
				if (currentItem != -1) {
					focusedItem = getViewWithinPage(view, currentItem);
					if (focusedItem != null) {
						focusedItem.setVisibility(View.VISIBLE);
					}
				}
				return false;
			case MotionEvent.ACTION_UP:

				if (focusedItem != null) {
					focusedItem.setVisibility(View.INVISIBLE);
				}
				int deltaX = x - m_originalPointerPressedX;
				int deltaY = y - m_originalPointerPressedY;

				// A release is a tap only if the finger moved less than TOUCH_LIMIT on both axes
				// within 700 ms. The position is page * 9 + cell, so page 1, cell 5 gives 14.
				if (Math.abs(deltaX) < TOUCH_LIMIT
						&& Math.abs(deltaY) < TOUCH_LIMIT) {
					long time = System.currentTimeMillis() - keyDownTime;
					if (time < 700) {
						view.findViewById(R.id.row_layout);
						onItemClick(page * 9 + currentItem);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				return false;
			}

			// Reached on ACTION_UP and ACTION_MOVE: a move of more than twice TOUCH_LIMIT from the
			// down point hides the overlay, so a swipe does not leave a tile looking pressed.
			int deltaX = x - m_originalPointerPressedX;
			int deltaY = y - m_originalPointerPressedY;
			if ((Math.abs(deltaX) > 2 * TOUCH_LIMIT
					|| Math.abs(deltaY) > 2 * TOUCH_LIMIT) && focusedItem != null) {
				focusedItem.setVisibility(View.INVISIBLE);
			}
		}
		// Every path returns false, so the gallery handles each event itself as well.
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// arg2 is the selected gallery position, which is the page index used by onTouch.
		mPager.setCurrentPage(arg2);
		page = arg2;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		mPager.setCurrentPage(0);
	}

	/**
	 * 
	 * @param v
	 *            - Current page
	 * @param index
	 *            - pressed item index within the page
	 * @return the pressed overlay of the item, or null
	 */
	private View getViewWithinPage(View v, int index) {
		// Cells 0 to 8 map to ids c1 to c9, and the pressed overlay is looked up inside the found
		// cell. An index outside 0 to 8 leaves itemId at 0.
		int itemId = 0;
		View vi = null;

		switch (index) {
		case 0:
			itemId = R.id.c1;
			break;
		case 1:
			itemId = R.id.c2;
			break;
		case 2:
			itemId = R.id.c3;
			break;
		case 3:
			itemId = R.id.c4;
			break;
		case 4:
			itemId = R.id.c5;
			break;
		case 5:
			itemId = R.id.c6;
			break;
		case 6:
			itemId = R.id.c7;
			break;
		case 7:
			itemId = R.id.c8;
			break;
		case 8:
			itemId = R.id.c9;
			break;
		default:
			break;
		}

		vi = v.findViewById(itemId);
		if (vi != null) {
			vi = vi.findViewById(R.id.pressed);
		}
		return vi;
	}

}
