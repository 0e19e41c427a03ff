/*
 * Shows a paged list of deals fetched from a deals web service and lets the user narrow it with
 * filter tabs in a horizontal strip. onCreate reads the launch extras through setupView, builds a
 * URL-encoded filters string and requests page 1, while a separate request loads the filter
 * definitions that populate the tabs. Results come back to onSuccess: id 1 replaces the list and
 * id 2 appends a page. Scrolling near the end requests the next page with the saved buildFilters,
 * and picking a filter value rebuilds buildFilters and reloads from page 1.
 */
package com.jalrevel.zap.deal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.DealResultAdapter;
import com.jalrevel.adapter.FilterListAdapter;
import com.jalrevel.model.Deal;
import com.jalrevel.model.FilterItem;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.DealMainDOMParser;
import com.jalrevel.parsing.sax.DealFiltersSAXParser;
import com.jalrevel.widgets.ExtendedHorizontalScrollView;
import com.jalrevel.widgets.Panel;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.NetworkLoadingListener;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class DealResultListViewActivity extends GlobalActivity implements
		View.OnClickListener {
	/**
	 * Tab view currently drawn with the pressed background, so the next tab pressed can restore
	 * it; null when no tab is highlighted.
	 */
	private View lastPressedButton;
	private ArrayList<?> mItems;
	private DealResultAdapter mAdapter;
	private int orderBy;
	/**
	 * For category, site, area and priceRange, -1 means no filter is applied and nothing is
	 * appended to the query.
	 */
	private int category;
	private int site;
	private int area;
	private int priceRange;
	/**
	 * Page size and current page, kept as strings because they are concatenated straight into the
	 * query.
	 */
	private String numberOfResult;
	private String pageInfo;
	private String countResult;
	/**
	 * Gate for paging: false while a next-page request is outstanding, so scrolling cannot fire a
	 * second one.
	 */
	private boolean moreContentDone;
	/**
	 * Last filters string sent, reused by addMoreContent so later pages keep the same filters.
	 */
	private String buildFilters;
	public ListView mList;
	private ExtendedHorizontalScrollView horizontalScroller;
	private ViewFlipper mFilterFlipper;
	/**
	 * Index into mFilterItems of the open or last opened tab, also the tag set on its view.
	 */
	private int mTabNum;
	private Panel mFilterPanel;
	private ArrayList<FilterItem> mFilterItems;
	private ListView mFilter_list;
	private TextView mFilterTextView;
	private FilterListAdapter mFilterListAdpter;
	private boolean mFilterLayoutOpen = false;
	private DealMainDOMParser parser;
	private Request request;
	private Bundle extras;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setupView must run before the switch below, because it copies orderBy and the filter ids
		// out of the intent.
		super.onCreate(savedInstanceState);
		setupView();
		String filterParams = "pageSize=" + numberOfResult + "&pageNumber="
				+ pageInfo + "&filters=";
		buildFilters = "";
		// The pieces are URL-encoded (%3D is '=', %26 is '&'), so they travel inside the single
		// filters parameter. For example, orderBy 2 with category 7 gives
		// "orderby%3Ddiscount%26cat%3D7".
		switch (orderBy) {
		case 1:
			buildFilters = "orderby%3Dprice";
			break;
		case 2:
			buildFilters = "orderby%3Ddiscount";
			break;
		case 3:
			buildFilters = "orderby%3Dlatest";
			break;
		case 4:
			buildFilters = "orderby%3Dending";
			// Tab views sit in reverse order of the filter types (child = 4 - type with five
			// types), so sort order is child 4, category child 3 and area child 1. The visible
			// image marks a tab whose filter is active.
			View ev = ((LinearLayout) horizontalScroller.getChildAt(0))
					.getChildAt(4);
			View image = ev.findViewById(R.id.imageView1);
			image.setVisibility(View.VISIBLE);

			break;

		default:
			buildFilters = "orderby%3Dstring";
			break;
		}

		if (category != -1) {
			View ev = ((LinearLayout) horizontalScroller.getChildAt(0))
					.getChildAt(3);
			View image = ev.findViewById(R.id.imageView1);
			image.setVisibility(View.VISIBLE);
			buildFilters += "%26cat%3D" + category;
		}
		if (site != -1) {
			buildFilters += "%26site%3D" + site;
		}
		if (area != -1) {
			View ev = ((LinearLayout) horizontalScroller.getChildAt(0))
					.getChildAt(1);
			View image = ev.findViewById(R.id.imageView1);
			image.setVisibility(View.VISIBLE);
			buildFilters += "%26area%3D" + area;
		}
		if (priceRange != -1) {
			buildFilters += "%26price%3D" + priceRange;
		}

		filterParams += buildFilters;
		getContent(filterParams);
		getFilterContent();
	}

	private void setupView() {
		mFilterItems = new ArrayList<FilterItem>();
		parser = new DealMainDOMParser();
		request = new Request();
		// The activity's shared Request keeps this parser, so onSuccess can read the total count
		// from it after an id 1 load.
		request.parser = parser;
		moreContentDone = true;
		setContentView(R.layout.deal_result_list);
		setTitle(getResources().getString(R.string.deals));
		extras = getIntent().getExtras();
		if (extras != null) {
			orderBy = extras.getInt("orderBy");
			category = extras.getInt("category");
			site = extras.getInt("site");
			area = extras.getInt("area");
			priceRange = extras.getInt("priceRange");
			countResult = extras.getString("count");
			numberOfResult = "25";
			pageInfo = "1";

		}

		mList = (ListView) findViewById(R.id.listView1);
		mList.setOnItemClickListener(mItemClickListener);
		// DealResultAdapter receives inflater, a field inherited from GlobalActivity.
		mAdapter = new DealResultAdapter(inflater, this);
		mList.setAdapter(mAdapter);
		mList.setOnScrollListener(scrollListener);

		horizontalScroller = (ExtendedHorizontalScrollView) findViewById(R.id.horizontalScrollView1);

		// Arrow views at both ends of the tab strip, hidden by horizontalScrollListener when the
		// strip is scrolled fully to that side.
		leftView1 = findViewById(R.id.navigation_left);
		leftView2 = findViewById(R.id.navigation_left2);
		rightView1 = findViewById(R.id.navigation_right);
		rightView2 = findViewById(R.id.navigation_right2);
		horizontalScroller.setScrollStateListener(horizontalScrollListener);

	}

	/**
	 * Create request to get the content for the activity
	 * 
	 * @param params
	 *            - request params
	 */
	private void getContent(String params) {
		// Reuses the activity's request object with id 1, so every call replaces the list rather
		// than appending.
		request.url = "http://xmlservices.shop.example/xmls/webservice/DealsService.asmx/GetDealsServiceData?"
				+ params;
		request.id = 1;
		GetContentAsyncTask task = new GetContentAsyncTask(this);
		task.execute(request);
	}

	@Override
	public void onSuccess(Request request, Object result) {
		if (result != null) {
			if (request.id == 1) {
				mItems = (ArrayList<?>) result;
				mAdapter.setList(mItems);
				mAdapter.notifyDataSetChanged();
				mAdapter.mHandler.post(mAdapter.mRunnable);
				moreContentDone = true;
				TextView foundTv = (TextView) findViewById(R.id.found_textView1);
				// The count passed in the intent is shown only once and then cleared, so reloads
				// after a filter change show the count parsed from the response.
				if (countResult != null && !countResult.equals("")) {
					TextUtils.setTextBold(foundTv, countResult);
					countResult = "";
				} else {
					String x = ((DealMainDOMParser) request.parser)
							.getNumberOfResult();
					TextUtils.setTextBold(foundTv, x);
				}

				TextView foundTextView2 = (TextView) findViewById(R.id.found_textView2);
				foundTextView2.setVisibility(View.VISIBLE);
				TextView foundTextView3 = (TextView) findViewById(R.id.found_textView3);
				foundTextView3.setVisibility(View.VISIBLE);
			} else if (request.id == 2) {
				// A result with id 2 is a further page from addMoreContent, appended to the
				// adapter.
				ArrayList<?> list = (ArrayList<?>) result;
				// An empty page leaves moreContentDone false, so scrolling requests no further
				// pages until a new list arrives.
				if (list.size() > 0) {
					mAdapter.addItems(list);
					mAdapter.notifyDataSetChanged();
					moreContentDone = true;
				}
			}

		}
	}

	private void getFilterContent() {
		// Uses its own Request and listener, so the filter response never reaches the activity's
		// onSuccess. It asks for a single deal only to get the filter definitions.
		Request request = new Request();
		request.url = "http://xmlservices.shop.example/xmls/webservice/DealsService.asmx/GetDealsServiceData?pageSize=1&pageNumber=1&filters=string";
		request.parser = new DealFiltersSAXParser(this);
		((DealFiltersSAXParser) request.parser).setDefaultFilters(extras);
		GetContentAsyncTask task = new GetContentAsyncTask(this);
		task.setOnSuccessListener(new NetworkLoadingListener() {

			@Override
			public void onSuccess(Request request, Object result) {
				if (result != null) {
					mFilterItems = (ArrayList<FilterItem>) result;
					if (mFilterItems != null && mFilterItems.size() > 0) {
						setupFilters();
					}
				}
			}
		});
		task.execute(request);

	}

	private void setupFilters() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.filter_layout);
		FilterItem item = new FilterItem();
		// Maps each filter's FilterTypeDBCode (0 to 4) to its fixed tab layout. Tag i is the index
		// into mFilterItems that the click listener later reads as the tab number.
		for (int i = 0; i < mFilterItems.size(); i++) {
			item = mFilterItems.get(i);

			int type = Integer.parseInt(item.FilterTypeDBCode);
			LinearLayout filterItem = null;

			switch (type) {
			case 0:
				filterItem = (LinearLayout) layout.findViewById(R.id.filterBy);
				break;
			case 1:
				filterItem = (LinearLayout) layout
						.findViewById(R.id.categories);
				break;
			case 2:
				filterItem = (LinearLayout) layout.findViewById(R.id.sites);
				break;
			case 3:
				filterItem = (LinearLayout) layout.findViewById(R.id.areas);
				break;
			case 4:
				filterItem = (LinearLayout) layout
						.findViewById(R.id.priceRange);
				break;
			default:
				break;
			}
			TextView tv = (TextView) filterItem.findViewById(R.id.textView1);
			TextUtils.setText(tv, item.FilterTypeName);
			filterItem.setOnClickListener(filterClickListener);
			filterItem.setTag(i);
		}

		final ExtendedHorizontalScrollView scrollView = (ExtendedHorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		// The scroll to the right end is posted with a 100 ms delay instead of running inline.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		}, 100);

		mFilterFlipper = (ViewFlipper) findViewById(R.id.filter_panelContent);
		mFilter_list = (ListView) findViewById(R.id.filter_listView);
		mFilter_list.setCacheColorHint(0);
		mFilterListAdpter = new FilterListAdapter(inflater, null);
		mFilter_list.setAdapter(mFilterListAdpter);
		mFilterPanel = (Panel) findViewById(R.id.filter_panel);

		mFilterTextView = (TextView) findViewById(R.id.filter_textView1);
		// The filter list shares mItemClickListener with the deal list. The listener tells them
		// apart by the parent's id.
		mFilter_list.setOnItemClickListener(mItemClickListener);
	}

	private View.OnClickListener filterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Clicking the open tab closes the panel. Another tab slides its content in from the
			// side given by comparing indexes, and a closed panel is opened.
			int num = (Integer) v.getTag();
			if (mFilterLayoutOpen) {

				if (num == mTabNum) {
					mFilterPanel.setOpen(false, true);
					mFilterLayoutOpen = false;
					v.setBackgroundResource(R.drawable.gradient_background_1);
					lastPressedButton = null;
				} else {

					Animation new_in;
					if (num > mTabNum)
						new_in = AnimationUtils.loadAnimation(
								DealResultListViewActivity.this,
								R.anim.push_right_in);
					else
						new_in = AnimationUtils.loadAnimation(
								DealResultListViewActivity.this,
								R.anim.push_left_in);

					mFilterFlipper.setAnimation(new_in);
					mFilterFlipper.showNext();

					setupFilterList(num, v);
				}
			} else {

				mFilterPanel.setOpen(true, true);
				mFilterLayoutOpen = true;
				setupFilterList(num, v);
			}

			// Updated only after the comparison above, so num > mTabNum compares against the
			// previously open tab.
			mTabNum = (Integer) v.getTag();
		}

	};

	private void setupFilterList(int num, View v) {

		// Highlights the pressed tab and restores the previous one, unless it is the same view.
		v.setBackgroundResource(R.drawable.gradient_background_2);

		if (lastPressedButton != null && lastPressedButton != v)
			lastPressedButton.setBackgroundResource(R.drawable.gradient_background_1);
		lastPressedButton = v;

		// The size check keeps a tag outside mFilterItems from being read. The list adapter then
		// shows that filter type's values.
		if (null != mFilterItems && mFilterItems.size() > num) {
			FilterItem fItem = mFilterItems.get(num);
			TextUtils.setTextBold(
					mFilterTextView,
					" " + getResources().getString(R.string.choose) + " "
							+ fItem.FilterTypeName);
			ArrayList<FilterItem.Item> Items = fItem.items;

			mFilterListAdpter.setList(Items);
			mFilterListAdpter.notifyDataSetChanged();

		}

	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			int parId = parent.getId();
			if (parId == R.id.listView1) {
				onClick(position);
			} else if (parId == R.id.filter_listView) {

				FilterItem.Item item1 = (FilterItem.Item) ((Adapter) parent.getAdapter())
						.getItem(position);
				// Toggles the tapped value for immediate redraw. onFilterItemClick then clears the
				// old selection and sets this one to true.
				item1.isSelected = !item1.isSelected;
				((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
				onFilterItemClick(position);

			}
		}

	};

	/**
	 * Records the chosen value for the open tab and rebuilds the filters string from every
	 * filtered type. It then reloads page 1 and closes the panel. The finally block closes the
	 * panel even when parsing or lookup throws.
	 */
	private void onFilterItemClick(int position) {
		try {
			FilterItem item = null;
			FilterItem.Item filterItem = null;
			if (null != mFilterItems && mFilterItems.size() > mTabNum) {
				item = mFilterItems.get(mTabNum);
				item.selectedItem.isSelected = false;
				filterItem = item.items.get(position);
				filterItem.isSelected = true;
				item.selectedItem = filterItem;
				// Position 0 counts as no filter for this type, so it drops out of the query and
				// the tab's marker is hidden.
				item.isFiltered = position > 0;
				LinearLayout ll = (LinearLayout) horizontalScroller
						.getChildAt(0);

				// Same reversed child order as in onCreate. With five filter types, tab 3 (area)
				// maps to child 5 - 1 - 3 = 1.
				View ev = ll.getChildAt(mFilterItems.size() - 1 - mTabNum);
				View image = ev.findViewById(R.id.imageView1);
				image.setVisibility(position > 0 ? View.VISIBLE
						: View.INVISIBLE);
				mFilterListAdpter.notifyDataSetChanged();
			}
			if (null != item && null != filterItem) {
				pageInfo = "1";
				String filterParams = "pageSize=" + numberOfResult
						+ "&pageNumber=" + pageInfo + "&filters=";
				buildFilters = "";
				// Each pass starts from an empty string. Sort order assigns rather than appends,
				// and the other types append "%26key%3Dvalue".
				for (FilterItem i : mFilterItems) {
					if (i.isFiltered) {
						switch (Integer.parseInt(i.FilterTypeDBCode)) {

						case 0:

							switch (Integer.parseInt(i.selectedItem.ID)) {

							case 1:
								buildFilters = "orderby%3Dprice";
								break;
							case 2:
								buildFilters = "orderby%3Ddiscount";
								break;
							case 3:
								buildFilters = "orderby%3Dlatest";
								break;
							case 4:
								buildFilters = "orderby%3Dending";
								break;

							default:
								buildFilters = "orderby%3Dstring";
								break;
							}
							break;
						case 1:
							buildFilters += "%26cat%3D" + i.selectedItem.ID;
							break;
						case 2:
							buildFilters += "%26site%3D" + i.selectedItem.ID;
							break;
						case 3:
							buildFilters += "%26area%3D" + i.selectedItem.ID;
							break;
						case 4:
							// Price value IDs map to fixed ranges written as low%2Chigh (a comma
							// once decoded). For example, ID 3 appends "%26price%3D100%2C200".
							switch (Integer.parseInt(i.selectedItem.ID)) {

							case 1:
								buildFilters += "%26price%3D" + 0 + "%2C" + 50;
								break;
							case 2:
								buildFilters += "%26price%3D" + 50 + "%2C"
										+ 100;
								break;
							case 3:
								buildFilters += "%26price%3D" + 100 + "%2C"
										+ 200;
								break;
							case 4:
								buildFilters += "%26price%3D" + 200 + "%2C"
										+ 400;
								break;

							}
							break;
						default:
							break;
						}

					}
				}
				filterParams += buildFilters;
				getContent(filterParams);
				// Scrolls the deal list back to the top so it lines up with the reloaded first
				// page.
				mList.setSelection(0);
			}
		} catch (Exception e) {
			Log.v("filterSelect", e.toString());
		} finally {
			mFilterPanel.setOpen(false, true);
			mFilterLayoutOpen = false;
		}

	}

	public void onClick(View v) {

	}

	private void onClick(int position) {
		// The position indexes mItems, the list from the last id 1 load.
		Deal d = (Deal) mItems.get(position);
		Intent i = new Intent(this, DealDetailsActivity.class);
		// The details screen receives the deal as a string array, so the order of these fields is
		// the only thing that identifies each one.
		String[] dealArr = { d.dealTitle, d.dealDescription, d.regPrice,
				d.priceAfterDiscount, d.orderAmount, d.endTime, d.imageURL,
				d.urlToSite };
		i.putExtra("dealObj", dealArr);
		startActivity(i);
	}

	private View leftView1;
	private View leftView2;
	private View rightView1;
	private View rightView2;

	/**
	 * Requests the next page with the saved filters. A new parser and id 2 make onSuccess append
	 * instead of replace. For example, pageInfo "1" becomes "2".
	 */
	private void addMoreContent() {
		int n = Integer.parseInt(pageInfo);
		pageInfo = Integer.toString(n + 1);
		Request request = new Request();
		String filterParams = "pageSize=" + numberOfResult + "&pageNumber="
				+ pageInfo + "&filters=";
		filterParams += buildFilters;

		request.url = "http://xmlservices.shop.example/xmls/webservice/DealsService.asmx/GetDealsServiceData?"
				+ filterParams;
		request.parser = new DealMainDOMParser();
		request.id = 2;
		GetContentAsyncTask task = new GetContentAsyncTask(this);
		task.execute(request);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (totalItemCount == 0) {
				return;
			}
			if (totalItemCount >= visibleItemCount) {
				// Loads more only when at least a full page of 25 is shown and the last row is
				// visible. For example, total 25, first 18 and 7 visible gives 18 + 1 + 7 = 26 >
				// 25, which triggers a request.
				if (totalItemCount >= 25
						&& firstVisibleItem + 1 + visibleItemCount > totalItemCount) {

					if (moreContentDone) {
						moreContentDone = false;
						addMoreContent();

					}
				}

			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The adapter is told about flings, and it is refreshed once scrolling settles.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				mAdapter.setFlingState(true);
			} else {
				mAdapter.setFlingState(false);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	private ExtendedHorizontalScrollView.IScrollStateListener horizontalScrollListener = new ExtendedHorizontalScrollView.IScrollStateListener() {

		@Override
		public void onScrollMostRight() {
			rightView1.setVisibility(View.INVISIBLE);
			rightView2.setVisibility(View.INVISIBLE);

		}

		@Override
		public void onScrollMostLeft() {

			leftView1.setVisibility(View.INVISIBLE);
			leftView2.setVisibility(View.INVISIBLE);

		}

		@Override
		public void onScrollFromMostLeft() {
			leftView1.setVisibility(View.VISIBLE);
			leftView2.setVisibility(View.VISIBLE);

		}

		@Override
		public void onScrollFromMostRight() {
			rightView1.setVisibility(View.VISIBLE);
			rightView2.setVisibility(View.VISIBLE);

		}
	};
}
