/*
 * Shows the hotel list for the search held by MainController, pages more hotels in as the user
 * nears the end, and lets filters from the first answer narrow the search. Every load goes through
 * preformeSearch, which sends a copy of currentRequest tagged by id: 0 for the first search, 1 for
 * a filtered search from page 1, 2 for the next page. onSuccess picks how to merge each answer by
 * that id. The filter tabs, the sliding panel and its list share mTabNum, mFilterLayoutOpen and
 * lastPressedButton, and a pick in the list rewrites the filter parameters of currentRequest
 * before searching again.
 */
package com.jalrevel.zap.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.FilterListAdapter;
import com.jalrevel.adapter.TravelHotelsResultsAdapter;
import com.jalrevel.model.FilterItem;
import com.jalrevel.model.FilterItem.Item;
import com.jalrevel.model.HotelObject;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.TravelHotelsResultsParser;
import com.jalrevel.widgets.ExtendedHorizontalScrollView;
import com.jalrevel.widgets.ExtendedHorizontalScrollView.IScrollStateListener;
import com.jalrevel.widgets.Panel;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class HotelsSearchResultsActivity extends GlobalActivity implements
		OnScrollListener, OnItemClickListener {

	private ListView list;
	protected TravelHotelsResultsAdapter adapter;
	private boolean moreContentDone;
	private Request currentRequest;
	private LinearLayout headerLinearLayout;
	private TextView headerUpperTextView, headerBottomTextView;
	private ExtendedHorizontalScrollView horizontalScroller;
	private RelativeLayout filtersBarRelativeLayout;
	private View leftView1, leftView2;
	private View rightView1, rightView2;
	/**
	 * Hotel count of the last non-null answer of any id; zero stops onScroll from asking for more
	 * pages.
	 */
	private int lastResultsCount = 0;
	/**
	 * Filter groups taken from the first answer that has any; later answers never replace them.
	 */
	private ArrayList<FilterItem> mFilterItems;
	private ViewFlipper mFilterFlipper;
	private ListView mFilter_list;
	private FilterListAdapter mFilterListAdpter;
	private Panel mFilterPanel;
	/**
	 * Whether the filter panel is open; filterClickListener reads it to choose between closing,
	 * switching tab or opening, and onFilterItemClick always clears it.
	 */
	private boolean mFilterLayoutOpen = false;
	/**
	 * Index into mFilterItems of the last tab clicked, not the tab's position in the row.
	 */
	private int mTabNum;
	private TextView mFilterTextView;
	/**
	 * Tab currently drawn with the pressed background, or null; setupFilterList and the filter
	 * list click reset it to the plain background.
	 */
	private View lastPressedButton;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_hotels_search_results_layout);

		adapter = new TravelHotelsResultsAdapter(inflater);
		// Paging gate. onScroll clears it before asking for a page, and every id 2 answer, failed
		// or not, sets it again, so at most one page request is in flight.
		moreContentDone = true;
		getReferences();
		setTitle(getString(R.string.travel_hotels));

		currentRequest = MainController.getInstance().hotelsRequest;
		// Without a search (the process was restarted), the screen finishes.
		if (currentRequest == null) {
			finish();
			return;
		}
		// The first load is id 0, so its answer replaces the list and builds the filter tabs.
		currentRequest.id = 0;

		preformeSearch();

	}

	private void preformeSearch() {
		if (currentRequest != null) {
			// A fresh parser per load, attached before the copy, so onSuccess reads totalCount and
			// filterItems from the parser of the very load that answered.
			TravelHotelsResultsParser parser = new TravelHotelsResultsParser(
					this);
			currentRequest.parser = parser;
			// The load gets a copy, so a filter picked or a page asked for meanwhile changes
			// neither its id, its parser nor its parameters.
			new GetContentAsyncTask(this).execute(new Request(currentRequest));
		}
	}

	private void getReferences() {
		list = (ListView) findViewById(R.id.hotelsResultsListView);
		list.setAdapter(adapter);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
		headerLinearLayout = (LinearLayout) findViewById(R.id.headerLinearLayout);
		headerUpperTextView = (TextView) findViewById(R.id.headerUpperTextView);
		headerBottomTextView = (TextView) findViewById(R.id.headerBottomTextView);

		horizontalScroller = (ExtendedHorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		horizontalScroller.setScrollStateListener(horizontalScrollListener);
		filtersBarRelativeLayout = (RelativeLayout) findViewById(R.id.filtersBarRelativeLayout);

		leftView1 = findViewById(R.id.navigation_left);
		leftView2 = findViewById(R.id.navigation_left2);
		rightView1 = findViewById(R.id.navigation_right);
		rightView2 = findViewById(R.id.navigation_right2);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HotelObject choosenHotel = (HotelObject) ((Adapter) parent.getAdapter())
				.getItem(position);
		// The picked hotel is handed to the details screen through MainController, with the search
		// dates and the Rooms parameter written onto that same object first.
		MainController.getInstance().choosenHotel = choosenHotel;
		MainController.getInstance().choosenHotel.toDate = MainController
				.getInstance().toDate;
		MainController.getInstance().choosenHotel.fromDate = MainController
				.getInstance().fromDate;
		MainController.getInstance().choosenHotel.RoomsString = currentRequest.params
				.get("Rooms");

		Intent intent = new Intent(this, TravelHotelsDetailsActivity.class);
		startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Request request, Object result) {
		// A null result counts as a failure; only a failed page (id 2) is handled, and a failed id
		// 0 or 1 leaves the shown list as it is.
		if (result != null) {
			lastResultsCount = ((ArrayList<HotelObject>) result).size();
			// Ids 0 and 1 replace the whole list and refresh the header with the parser's total
			// count and the request's infoStr.
			if (request.id == 1 || (request.id == 0)) {
				adapter.setList(((ArrayList<HotelObject>) result));
				adapter.notifyDataSetChanged();

				headerLinearLayout.setVisibility(View.VISIBLE);
				filtersBarRelativeLayout.setVisibility(View.VISIBLE);

				TravelHotelsResultsParser parser = (TravelHotelsResultsParser) request.parser;
				TextUtils
						.setTextBold(headerUpperTextView, getString(R.string.found)
								+ " " + parser.totalCount + " "
								+ getString(R.string.travel_hotels));

				TextUtils.setText(headerBottomTextView, request.infoStr);

				// Tabs are built only once and only from an id 0 answer; an id 1 answer can still
				// fill mFilterItems but builds no tabs.
				if (mFilterItems == null && parser.filterItems != null
						&& parser.filterItems.size() > 0) {
					mFilterItems = parser.filterItems;
					if (request.id == 0)
						setupFilters();
				}

			} else if (request.id == 2) {
				adapter.addItems(((ArrayList<HotelObject>) result));
				adapter.notifyDataSetChanged();
				moreContentDone = true;
			}
		} else if (request.id == 2) {
			// The page failed: unless a filter was picked meanwhile (and started again at page 1),
			// the next scroll asks for the same page again.
			if (currentRequest.id == 2)
				currentRequest.params.put("PageNumber", Integer.toString(Integer.parseInt(request.params.get("PageNumber")) - 1));
			moreContentDone = true;
		}
	}

	private void setupFilters() {
		LinearLayout filter_layout = (LinearLayout) findViewById(R.id.filter_layout);
		View filter_type;
		FilterItem item;
		int filterSize = mFilterItems.size();
		// Tabs are added from last to first so filter 0 ends up rightmost; each tab's tag keeps
		// its index into mFilterItems. With three filters the row holds 2, 1, 0 from left to
		// right.
		for (int i = mFilterItems.size() - 1; i > -1; i--) {
			item = mFilterItems.get(i);
			// The row layout depends on the count alone: one filter, two filters, and three or
			// more each get their own layout.
			if (filterSize == 1)
				filter_type = inflater.inflate(R.layout.main_row_type_10_2,
						null);
			else if (filterSize == 2)
				filter_type = inflater.inflate(R.layout.main_row_type_10_1,
						null);
			else
				filter_type = inflater.inflate(R.layout.main_row_type_10, null);

			TextView title = (TextView) filter_type.findViewById(R.id.textView1);
			TextUtils.setTextBold(title, item.FilterTypeName);
			filter_type.setOnClickListener(filterClickListener);
			filter_type.setTag(i);
			filter_layout.addView(filter_type);
		}

		final ExtendedHorizontalScrollView scrollView = (ExtendedHorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		// After 100 ms, once the row is laid out, the scroller jumps to its right end so filter 0
		// shows first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ExtendedHorizontalScrollView.FOCUS_RIGHT);
			}
		}, 100);

		mFilterFlipper = (ViewFlipper) findViewById(R.id.filter_panelContent);

		mFilter_list = (ListView) findViewById(R.id.filter_listView);
		mFilter_list.setCacheColorHint(0);
		// Starts with no items; setupFilterList fills it when a tab is opened.
		mFilterListAdpter = new FilterListAdapter(inflater, null);
		mFilter_list.setAdapter(mFilterListAdpter);

		mFilterPanel = (Panel) findViewById(R.id.filter_panel);
		mFilterTextView = (TextView) findViewById(R.id.filter_textView1);

		mFilter_list.setOnItemClickListener(mItemClickListener);
		mFilter_list.setDivider(null);
	}

	private OnClickListener filterClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int num = (Integer) v.getTag();
			// Clicking the open tab closes the panel and unpresses it; another tab while open
			// slides the flipper in from the right for a higher index and from the left for a
			// lower one; any click while closed opens the panel.
			if (mFilterLayoutOpen) {
				if (num == mTabNum) {
					mFilterPanel.setOpen(false, true);
					mFilterLayoutOpen = false;
					v.setBackgroundResource(R.drawable.gradient_background_1);
					lastPressedButton = null;
				} else {
					Animation in;
					if (num > mTabNum)
						in = AnimationUtils.loadAnimation(
								HotelsSearchResultsActivity.this,
								R.anim.push_right_in);
					else
						in = AnimationUtils.loadAnimation(
								HotelsSearchResultsActivity.this,
								R.anim.push_left_in);
					mFilterFlipper.setInAnimation(in);
					mFilterFlipper.showNext();
					setupFilterList(num, v);
				}
			} else {
				mFilterPanel.setOpen(true, true);
				mFilterLayoutOpen = true;
				setupFilterList(num, v);
			}
			// Stored after the branches so the comparison above uses the previous tab.
			mTabNum = num;
		}
	};

	private OnItemClickListener mItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View v,
				int position, long id) {
			if (adapterView.getId() == R.id.filter_listView) {
				// The panel closes after a pick, so the pressed tab goes back to its plain
				// background.
				if (lastPressedButton != null)
					lastPressedButton
							.setBackgroundResource(R.drawable.gradient_background_1);
				// This toggle is overridden by onFilterItemClick, which sets the clicked item
				// selected anyway, so picking the current entry again keeps it selected.
				Item item = (Item) ((Adapter) adapterView.getAdapter())
						.getItem(position);
				item.isSelected = !item.isSelected;
				((BaseAdapter) (adapterView.getAdapter()))
						.notifyDataSetChanged();

				onFilterItemClick(position);
			}
		}
	};

	private void onFilterItemClick(int position) {
		try {
			FilterItem defaultItem = null;
			FilterItem.Item item = null;
			if (mFilterItems != null && mFilterItems.size() > mTabNum) {
				defaultItem = mFilterItems.get(mTabNum);
				if (mTabNum == 0)
					defaultItem.isFirstItem = true;
				// One item per group stays selected: the old one is cleared before the new one is
				// set.
				defaultItem.selectedItem.isSelected = false;

				item = defaultItem.items.get(position);

				item.isSelected = true;
				defaultItem.selectedItem = item;
				// Position 0 stands for no filter, so only a later entry marks the group as
				// filtered and shows its check mark.
				defaultItem.isFiltered = position > 0;

				// tabs were added in reverse order, so the tab index is mirrored
				LinearLayout filter_layout = (LinearLayout) (horizontalScroller
						.getChildAt(0));
				// For example, with three filters mTabNum 0 is child 2.
				View displayItemView = filter_layout
						.getChildAt(mFilterItems.size() - 1 - mTabNum);
				View checkMark = displayItemView
						.findViewById(R.id.imageView1);
				checkMark.setVisibility(position > 0 ? View.VISIBLE
						: View.INVISIBLE);

				mFilterListAdpter.notifyDataSetChanged();
			}
			if (defaultItem != null && item != null) {
				// A filter change restarts at page 1 with id 1, so its answer replaces the list.
				currentRequest.params.put("PageNumber", "1");
				currentRequest.id = 1;

				// Every group is written each time, with an empty value for groups left on
				// position 0, so clearing a filter also clears its parameter.
				Iterator<FilterItem> itr = mFilterItems.iterator();
				FilterItem filterItem;
				while (itr.hasNext()) {
					filterItem = itr.next();
					String value, key;
					if (filterItem.isFiltered) {
						key = filterItem.FilterTypeDBCode;
						value = filterItem.selectedItem.ID;
					} else {
						key = filterItem.FilterTypeDBCode;
						value = "";
					}
					currentRequest.params.put(key, value);
				}
				preformeSearch();
				// Jumps back to the top, where the replaced list will start.
				list.setSelection(0);
			}
		} catch (Exception e) {
		} finally {
			// The panel closes whether the search started or something above threw.
			mFilterPanel.setOpen(false, true);
			mFilterLayoutOpen = false;
		}
	}

	private void setupFilterList(int number, View v) {
		v.setBackgroundResource(R.drawable.gradient_background_2);
		if (lastPressedButton != null)
			lastPressedButton.setBackgroundResource(R.drawable.gradient_background_1);
		lastPressedButton = v;

		// An index past the end leaves the list showing the previous group.
		if (mFilterItems != null && mFilterItems.size() > number) {
			FilterItem item = mFilterItems.get(number);
			TextUtils.setTextBold(mFilterTextView, " "
					+ getResources().getString(R.string.choose) + " "
					+ item.FilterTypeName);
			ArrayList<Item> items = item.items;
			mFilterListAdpter.setList(items);
			mFilterListAdpter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Fires once the last row is on screen, that is when firstVisibleItem + visibleItemCount
		// reaches totalItemCount. With 20 rows and 5 visible, first row 15 gives 15+1+5=21 > 20
		// and asks for a page, while first row 14 gives 20 and waits. It also needs a non-empty
		// last answer and the gate open.
		if (totalItemCount != 0 && (totalItemCount >= visibleItemCount)
				&& ((firstVisibleItem + 1 + visibleItemCount) > totalItemCount)
				&& (lastResultsCount != 0) && (moreContentDone)) {
			moreContentDone = false;

			addMoreContent();
		}

	}

	private void addMoreContent() {
		// PageNumber is kept as text in the params; "3" becomes "4" here, and a failed page puts
		// it back in onSuccess.
		int currentPageNumber = Integer.parseInt(currentRequest.params
				.get("PageNumber"));
		currentRequest.params.put("PageNumber",
				Integer.toString(currentPageNumber + 1));
		// Loads run one after another, so a filtered search asked for meanwhile replaces the list
		// after this page.
		currentRequest.id = 2;

		preformeSearch();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Each pair of arrows hides at its own end of the tab row and shows again once the row scrolls
	 * away from that end.
	 */
	private IScrollStateListener horizontalScrollListener = new IScrollStateListener() {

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
