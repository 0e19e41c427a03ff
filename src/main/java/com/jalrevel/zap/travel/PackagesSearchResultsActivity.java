/*
 * Shows travel package search results in a paged list and lets the user narrow them with filter
 * tabs. onCreate takes the search request kept in MainController and starts a load, and onSuccess
 * handles each answer by its request id: 0 is the first search, 1 is a filtered search that starts
 * again at page 1, and 2 is a further page that is appended. Scrolling to the end of the list
 * raises PageNumber and loads the next page. The filter tabs are built from the filter items in
 * the first answer. Picking an item rewrites the filter parameters on the shared currentRequest
 * and searches again.
 */
package com.jalrevel.zap.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.FilterListAdapter;
import com.jalrevel.adapter.TravelPackagesResultsAdapter;
import com.jalrevel.model.FilterItem;
import com.jalrevel.model.PackageObject;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.TravelPackagesResultsParser;
import com.jalrevel.widgets.ExtendedHorizontalScrollView;
import com.jalrevel.widgets.Panel;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class PackagesSearchResultsActivity extends GlobalActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

	private ListView list;
	protected TravelPackagesResultsAdapter adapter;
	private LinearLayout headerLinearLayout;
	private TextView headerUpperTextView,headerBottomTextView;
	private RelativeLayout filtersBarRelativeLayout;
	/**
	 * True when no page request is in flight. It is set false before a page load and back to true
	 * when its id 2 answer arrives, failed or not, so onScroll never queues a second page request.
	 */
	private boolean moreContentDone;
	/**
	 * Size of the latest non-null result, whatever its id. A page that comes back empty sets it to
	 * 0, which stops onScroll from asking for more.
	 */
	private int lastResultsCount = 0;
	private View leftView1,leftView2,rightView1,rightView2;
	private ExtendedHorizontalScrollView horizontalScroller;
	
	/**
	 * Filter Content 
	 */
	private boolean mFilterLayoutOpen = false;
	/**
	 * Index into mFilterItems of the last tapped tab. The tabs are added to the bar in reverse, so
	 * tab n is the bar's child at size-1-n.
	 */
	private int mTabNum;
	private FilterListAdapter mFilterListAdpter;
	
	private TextView mFilterTextView;
	/**
	 * Tab view that has the pressed background, or null when no tab has it.
	 */
	private View lastPressedButton;
	private ViewFlipper mFilterFlipper;
	private ArrayList<FilterItem> mFilterItems;
	private Panel mFilterPanel;
	private ListView mFilter_list;
	
	/**
	 * The same object as MainController.packagesRequest. Paging and filter picks edit its params
	 * in place, and each load sends a copy of it.
	 */
	private Request currentRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_packages_search_results_layout);
		adapter = new TravelPackagesResultsAdapter(inflater);
		moreContentDone = true;
		getReferences();
		setTitle(getString(R.string.travel_packeges));
		
		currentRequest = MainController.getInstance().packagesRequest;
		// Without a search (the process was restarted), the screen finishes.
		if (currentRequest == null) {
			finish();
			return;
		}
		// Id 0 marks the first search, the only kind of answer that can build the filter tabs.
		currentRequest.id = 0;
		preformeSearch();
	}
	
	/**
	 * A fresh parser is attached on every call, so onSuccess reads totalCount and filterItems from
	 * the response it was given. The load gets a copy of the request, so a filter picked or a page
	 * asked for meanwhile changes neither its id, its parser nor its parameters.
	 */
	private void preformeSearch() {

		if (currentRequest != null) {
			TravelPackagesResultsParser parser = new TravelPackagesResultsParser(this);
			currentRequest.parser = parser;
			currentRequest.printResult = false;
			new GetContentAsyncTask(this).execute(new Request(currentRequest));
		}
	}
	
	private void getReferences() {
		list = (ListView)findViewById(R.id.packagesResultsListView);
		list.setAdapter(adapter);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
		
		headerLinearLayout = (LinearLayout)findViewById(R.id.headerLinearLayout);
		headerUpperTextView = (TextView)findViewById(R.id.headerUpperTextView);
		headerBottomTextView = (TextView)findViewById(R.id.headerBottomTextView);
		
		horizontalScroller = (ExtendedHorizontalScrollView)findViewById(R.id.horizontalScrollView1);
		horizontalScroller.setScrollStateListener(horizontalScrollListener);
		
		filtersBarRelativeLayout = (RelativeLayout)findViewById(R.id.filtersBarRelativeLayout);
		
		leftView1 = findViewById(R.id.navigation_left);
		leftView2 = findViewById(R.id.navigation_left2);
		rightView1 = findViewById(R.id.navigation_right);
		rightView2 = findViewById(R.id.navigation_right2);
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// The package is taken from the list's own adapter at the clicked row and handed to the
		// details screen through MainController, not through the intent.
		PackageObject choosenPackage = (PackageObject)(((Adapter)l.getAdapter()).getItem(position));
		MainController.getInstance().choosenPackage = choosenPackage;
		Intent intent = new Intent(this, TravelPackageDetailsActivity.class);
		startActivity(intent);
	}

	@Override
	public void onSuccess(Request request, Object result) {

		if (result != null) {
			// Any non-null answer updates the count. For example, a last page of 7 rows keeps
			// paging possible, and only an empty page stops it.
			lastResultsCount = ((ArrayList<Object>)result).size();
			// Ids 0 and 1 replace the whole list, because a filtered search starts again from page
			// 1.
			if (request.id == 1 || request.id == 0) {
				adapter.setList((ArrayList<PackageObject>)result);
				adapter.notifyDataSetChanged();
				headerLinearLayout.setVisibility(View.VISIBLE);
				filtersBarRelativeLayout.setVisibility(View.VISIBLE);

				TravelPackagesResultsParser parser = (TravelPackagesResultsParser)request.parser;
				
				TextUtils.setTextBold(headerUpperTextView, getString(R.string.found) + " " + parser.totalCount + " " + getString(R.string.travel_packeges));
				TextUtils.setText(headerBottomTextView, request.infoStr);

				// Filter items are kept from the first answer that has any. The tabs are built
				// only when that answer belongs to the id 0 search, and later filtered answers
				// leave the tabs as they are.
				if (mFilterItems == null) {
					if (parser.filterItems != null && parser.filterItems.size() > 0) {
						mFilterItems = parser.filterItems;
						if (request.id == 0) {
							setupFilters();
						}
					}
				}
			} else if (request.id == 2){
				// A further page is appended to what is shown, and paging is allowed again.
				adapter.addItems((ArrayList<PackageObject>) result);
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
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads more only when the list holds at least 25 rows (the page size the search form
		// sends), the last row is in view, the last answer was not empty and no page is pending.
		// Example: with 25 rows, the first visible row at 18 and 7 rows visible, 18+1+7=26 is
		// greater than 25, so page 2 is requested.
		if (totalItemCount != 0 && totalItemCount >= visibleItemCount && totalItemCount >= 25 && firstVisibleItem + 1 + visibleItemCount > totalItemCount && lastResultsCount != 0 && moreContentDone) {
			moreContentDone = false;
			addMoreContent();
		}
	}
	/**
	 * Moves PageNumber on by one and marks the request as id 2 so the result is appended. Loads run
	 * one after another, so a filtered search asked for meanwhile replaces the list after this page.
	 */
	private void addMoreContent() {
		// PageNumber must hold an integer string, or parseInt throws. The search form sets it to
		// "1" and filter picks reset it to "1".
		int currentPageNumber = Integer.parseInt(currentRequest.params.get("PageNumber"));
		currentRequest.params.put("PageNumber", Integer.toString(currentPageNumber + 1));
		currentRequest.id = 2;
		preformeSearch();
	}
	
	private void setupFilters()
	{
		LinearLayout scroll_linearLayout = (LinearLayout) findViewById(R.id.filter_layout);
		
		// The tab count picks the row layout: one layout for 1 tab, one for 2, and one for 3 or
		// more.
		int filterTabsNum = mFilterItems.size();
		
		// Tabs are added from last to first, so tab i becomes child size-1-i, and its tag keeps i
		// as the index into mFilterItems. Example: with 3 items, item 0 becomes child 2, the
		// rightmost.
		for (int i = mFilterItems.size() - 1; i > -1; i--)
		{
			FilterItem temp = mFilterItems.get(i);
			View v = null;
			
			if(filterTabsNum == 1)
				v = inflater.inflate(R.layout.main_row_type_10_2, null);
			else if(filterTabsNum == 2)
				v = inflater.inflate(R.layout.main_row_type_10_1, null);
			else /* filterTabsNum >= 3*/
				v = inflater.inflate(R.layout.main_row_type_10, null);
			
			TextView tv = (TextView) v.findViewById(R.id.textView1);
			TextUtils.setTextBold(tv,temp.FilterTypeName);
			v.setOnClickListener(filterClickListener);
			v.setTag(i);
			scroll_linearLayout.addView(v);
		}
		// Posted with a delay instead of called at once, because the rows just added are not laid
		// out yet. Scrolling to the right end brings tab 0, which was added last, into view.
		final ExtendedHorizontalScrollView scrollView = (ExtendedHorizontalScrollView) findViewById(R.id.horizontalScrollView1);
	    handler.postDelayed( new Runnable()
    		{
        		@Override
        		public void run()
        		{
        			scrollView.fullScroll(View.FOCUS_RIGHT);
         		}
    	    }, 100L);
		
		mFilterFlipper = (ViewFlipper) findViewById(R.id.filter_panelContent);
		mFilter_list = (ListView) findViewById(R.id.filter_listView);
		mFilter_list.setCacheColorHint(0);
		// The adapter starts with no list; setupFilterList gives it a tab's items when that tab is
		// opened.
		mFilterListAdpter = new FilterListAdapter(inflater, null);
		mFilter_list.setAdapter(mFilterListAdpter);
		
		mFilterPanel = (Panel) findViewById (R.id.filter_panel);
		mFilterTextView = (TextView) findViewById(R.id.filter_textView1);		
		mFilter_list.setOnItemClickListener(mItemClickListener);
		mFilter_list.setDivider(null);
	}
	
	private View.OnClickListener filterClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// The tag is the tab's index into mFilterItems, set in setupFilters.
			int num = (Integer)v.getTag();
			
			if(mFilterLayoutOpen)
			{
				// Tapping the open tab again closes the panel. Tapping another tab flips the panel
				// in from the right for a higher index and from the left for a lower one.
				if(num == mTabNum)
				{
					mFilterPanel.setOpen(false, true);
					mFilterLayoutOpen = false;		
					v.setBackgroundResource(R.drawable.gradient_background_1);
					lastPressedButton = null;
				}
				else
				{
					
					Animation inAnim;
					if (num > mTabNum) {
						inAnim = AnimationUtils.loadAnimation(PackagesSearchResultsActivity.this, R.anim.push_right_in);
					}
					else {
						inAnim = AnimationUtils.loadAnimation(PackagesSearchResultsActivity.this, R.anim.push_left_in);
					}
					mFilterFlipper.setInAnimation(inAnim);
					
					mFilterFlipper.showNext();
					setupFilterList(num,v);
				}
			}
			else
			{
				mFilterPanel.setOpen(true, true);
				mFilterLayoutOpen = true;
				setupFilterList(num,v);
			}
			
			// Stored after every tap, including a tap that closes the panel, so onFilterItemClick
			// always edits the last tapped tab.
			mTabNum = num;
		}
	};
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) 
		{
			if(l.getId() == R.id.filter_listView)
			{
				// The pressed tab returns to its plain background, because picking an item closes
				// the panel.
				if(lastPressedButton != null)
					lastPressedButton.setBackgroundResource(R.drawable.gradient_background_1);	
				
				FilterItem.Item item = (FilterItem.Item) ((Adapter)l.getAdapter()).getItem(position);
				// Flips the tapped row's flag for display. onFilterItemClick then clears the tab's
				// old choice and marks this row selected, so a row tapped twice still ends up
				// selected.
				boolean isChecked = item.isSelected;
				item.isSelected = !isChecked;
				((BaseAdapter)l.getAdapter()).notifyDataSetChanged();
				
				onFilterItemClick(position);
			}
		}
	};
	
	private void onFilterItemClick(int position)
	{
		FilterItem tabAdapter = null;
		FilterItem.Item selectedItem = null;
		try
		{
			// A tab index out of range leaves tabAdapter and selectedItem null, so no search is
			// made. The finally block still closes the panel.
			if(mFilterItems !=null && mFilterItems.size() > mTabNum)
			{
				tabAdapter = mFilterItems.get(mTabNum);
				if (mTabNum == 0) {
					tabAdapter.isFirstItem = true;
				}
				// If the tab has no selectedItem this throws. The catch then returns without a
				// search, and the finally block still closes the panel.
				tabAdapter.selectedItem.isSelected = false;
				selectedItem = tabAdapter.items.get(position);
				selectedItem.isSelected = true;
				tabAdapter.selectedItem = selectedItem;
				// Row 0 counts as no filter. Picking it clears isFiltered, hides the tab's mark
				// and sends an empty value for this filter.
				tabAdapter.isFiltered = (position > 0); 
				
				LinearLayout linearLayout = (LinearLayout) horizontalScroller.getChildAt(0);
				// The child index size-1-mTabNum reverses the order used in setupFilters. For
				// example, with 4 tabs, tab 1 is child 2.
				linearLayout.getChildAt(mFilterItems.size() - 1 - mTabNum).findViewById(R.id.imageView1).setVisibility((position > 0) ? View.VISIBLE : View.INVISIBLE);
				mFilterListAdpter.notifyDataSetChanged();
			}
			
			if(tabAdapter != null && selectedItem != null)
			{
				// A filter change starts again at page 1 with id 1, so its answer replaces the
				// list.
				currentRequest.params.put("PageNumber", "1");
				currentRequest.id = 1;
				
				// Every tab is written, not only this one. A filtered tab sends its chosen item's
				// ID under its DB code, and each other tab sends an empty string.
				Iterator<FilterItem> iterator = mFilterItems.iterator();
				while (iterator.hasNext()) {
					FilterItem tempitem = iterator.next();
					String code;
					String value;
					if (tempitem.isFiltered) {
						code = tempitem.FilterTypeDBCode;
						value = tempitem.selectedItem.ID;
					}
					else {
						code = tempitem.FilterTypeDBCode;
						value = "";
					}
					currentRequest.params.put(code, value);
				}

				preformeSearch();
				// Moves the list back to the top for the new results.
				list.setSelection(0);
			}
		}
		catch(Exception e)
		{
			return ;
		}
		finally
		{
			// Runs after a search, after an out-of-range tab and after any exception, so the panel
			// is closed after every pick.
			mFilterPanel.setOpen(false, true);
			mFilterLayoutOpen = false;
		}
		
	}
	
	private void setupFilterList(int num, View v)
	{
		v.setBackgroundResource(R.drawable.gradient_background_2);
		if(lastPressedButton != null)
			lastPressedButton.setBackgroundResource(R.drawable.gradient_background_1);	
		lastPressedButton = v;
			
		// An index past the end changes only the button highlight and leaves the list and title as
		// they were.
		if(mFilterItems !=null && mFilterItems.size() > num)
		{
			FilterItem temp = mFilterItems.get(num);
			TextUtils.setTextBold(mFilterTextView," " + getResources().getString(R.string.choose) + " " +temp.FilterTypeName);
			ArrayList<FilterItem.Item> itemsList = temp.items;
			mFilterListAdpter.setList(itemsList);
			mFilterListAdpter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The left or right arrows are hidden when the tab bar reaches that end and shown again once
	 * it scrolls away from it.
	 */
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
