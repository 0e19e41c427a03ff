/*
 * Shows flight search results in an expandable list and loads further pages as the user scrolls
 * near the bottom. It also lets the user narrow the results through a horizontal bar of filter
 * tabs, each opening a panel list of choices. The search request taken from MainController is
 * reused and changed in place: its id tells onSuccess whether to replace the list (0 for the first
 * load, 1 for a filtered search) or append to it (2 for a next page), and its "PageNumber"
 * parameter tracks paging. Each search hands GetContentAsyncTask a new Request built from it, with
 * a fresh results parser. onSuccess reads the total count and the filter definitions from that
 * parser.
 */
package com.jalrevel.zap.travel;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.FilterListAdapter;
import com.jalrevel.adapter.FlightsExpandableListAdapter;
import com.jalrevel.model.FilterItem;
import com.jalrevel.model.Flight;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.TravelFlightsResultsParser;
import com.jalrevel.widgets.ExtendedHorizontalScrollView;
import com.jalrevel.widgets.Panel;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class FlightsSearchResultsActivity extends GlobalActivity implements AbsListView.OnScrollListener 
{
    /**
     * Backs the results list; onSuccess replaces its list for ids 0 and 1 and appends to it for id
     * 2.
     */
    protected FlightsExpandableListAdapter adapter;
    /**
     * Gate for paging: false while a next-page request is in flight, so scrolling cannot send
     * duplicates. Every id 2 response, failed or not, sets it back to true.
     */
    private boolean moreContentDone;
    private ExpandableListView flightsResultsExpandableListView;
    private LinearLayout headerLinearLayout;
    private TextView headerUpperTextView;
    private TextView headerBottomTextView;
    
    /**
     * Shared search request that filters and paging change in place, so its id and "PageNumber"
     * describe the latest load asked for, not the one in flight.
     */
    private Request currentRequest;
    /**
     * Size of the last non-null result. onScroll stops paging once it is 0, that is, after a page
     * comes back empty.
     */
    private int lastResultsCount;
    
    DisplayMetrics metrics;
    /**
     * Screen width in pixels, used only to place the group indicator near the right edge.
     */
    int width;
    
    private RelativeLayout filtersBarRelativeLayout;
    private ExtendedHorizontalScrollView horizontalScroller;
    /**
     * Edge arrows of the filter bar, shown or hidden in pairs by horizontalScrollListener.
     */
    private View leftView1;
    private View leftView2;
    private View rightView1;
    private View rightView2;    
    // filter tab view objects
    private ViewFlipper mFilterFlipper;
    private FilterListAdapter mFilterListAdpter;
    private ListView mFilter_list;
    private TextView mFilterTextView;
    /**
     * Index into mFilterItems of the tab last clicked; onFilterItemClick applies the picked item
     * to that filter.
     */
    private int mTabNum;
    private Panel mFilterPanel;
    /**
     * True while the filter panel is open. Clicking the open tab again closes it, and
     * onFilterItemClick always closes it.
     */
    private boolean mFilterLayoutOpen = false;
    // data for filtering
    private ArrayList<FilterItem> mFilterItems;
    /**
     * Tab view currently drawn as pressed, or null when none is.
     */
    private View lastPressedButton;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_flights_search_results_layout);
        adapter = new FlightsExpandableListAdapter(this);
        setTitle(getString(R.string.travel_flights));
        moreContentDone = true;
        getReferences();
        setListeners();
        
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        // With a width of 720 and density 2.0, the bounds are 720 - 30 = 690 and 720 - 20 = 700.
        flightsResultsExpandableListView.setIndicatorBounds(width - GetDipsFromPixel(15), width - GetDipsFromPixel(10));
        
        currentRequest = MainController.getInstance().flightsRequest;
        // Without a search (the process was restarted), the screen finishes.
        if (currentRequest == null) {
            finish();
            return;
        }
        // Id 0 marks the first load, the only one whose response may build the filter tabs.
        currentRequest.id = 0;
        preformeSearch();
    }
    
    private void preformeSearch()
    {
        // A new parser per search, so the count and filters that onSuccess reads come from this
        // response. With no request, nothing is sent.
        if (currentRequest != null)
        {
            TravelFlightsResultsParser parser = new TravelFlightsResultsParser(this);
            currentRequest.parser = parser;
            // The load gets a copy, so a filter picked or a page asked for meanwhile changes
            // neither its id, its parser nor its parameters.
            new GetContentAsyncTask(this).execute(new Request(currentRequest));
        }
    }
    
    private void getReferences()
    {   
        flightsResultsExpandableListView = (ExpandableListView)findViewById(R.id.flightsResultsExpandableListView);
        flightsResultsExpandableListView.setAdapter(adapter);
        // The activity is the scroll listener that drives paging in onScroll.
        flightsResultsExpandableListView.setOnScrollListener(this);
        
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
    
    private void setListeners()
    {
        // The expand and collapse listeners only log.
        flightsResultsExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            @Override
            public void onGroupExpand(int groupPosition) 
            {
                Log.e("onGroupExpand", "OK");    
            }
        });
        
        flightsResultsExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
        {
            @Override
            public void onGroupCollapse(int groupPosition) 
            {
                Log.e("onGroupCollapse", "OK");
            }
        });
        
        flightsResultsExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
            {
                // The flight is handed over through MainController, and the search's infoStr goes
                // along as the "bottomHeader" extra; returning false leaves the click unreported
                // as handled.
                Flight choosenFlight = (Flight)adapter.getChild(groupPosition, childPosition);
                MainController.getInstance().choosenFlight = choosenFlight;
                startActivity(new Intent(FlightsSearchResultsActivity.this, TravelFlightDetailsActivity.class).putExtra("bottomHeader", currentRequest.infoStr));
                Log.e("OnChildClickListener", "OK");
                return false;
            }
        });
    }
    
    /**
     * Multiplies by the screen density and rounds half up: 15 at density 1.5 gives (int)(22.5 +
     * 0.5) = 23.
     */
    public int GetDipsFromPixel(float pixels) 
    {    
        // Get the screen's density scale    
        final float scale = getResources().getDisplayMetrics().density;    
        // Convert the dps to pixels, based on density scale    
        return (int) (pixels * scale + 0.5f);
    }

    @Override
    public void onSuccess(Request request, Object result) 
    {
        // The result is cast to a list of flights. A null result is acted on only for id 2, where
        // the page number is rolled back.
        if(result != null)
        {
            // Get requests results count - determine whether more content is necessary.
            lastResultsCount = ((ArrayList<?>)result).size();
            
            if(request.id == 1 || request.id == 0)
            {
                // Ids 0 and 1 replace the whole list, then show the header and the filter bar.
                adapter.setList((ArrayList<Flight>)result);
                adapter.notifyDataSetChanged();
                
                headerLinearLayout.setVisibility(View.VISIBLE);
                filtersBarRelativeLayout.setVisibility(View.VISIBLE);
                
                TravelFlightsResultsParser parser = (TravelFlightsResultsParser)request.parser;
                
                // We set the headerUpperTextView.
                TextUtils.setTextBold(headerUpperTextView, getString(R.string.found) + " " + parser.totalCount + " " + getString(R.string.travel_flights));
                
                // We set the headerBottomTextView.
                TextUtils.setText(headerBottomTextView, request.infoStr);
                
                // Tabs are built only once: mFilterItems stays set afterwards, so later responses
                // neither replace the filters nor rebuild the tabs.
                if(mFilterItems == null && parser.filterItems != null && parser.filterItems.size() > 0)
                {
                    mFilterItems = parser.filterItems;
                    
                    if(request.id == 0)
                    {
                        setupFilters();
                    }
                }
            }
            else if(request.id == 2)
            {
                // A next page is appended, and the paging gate reopens.
                adapter.addToList((ArrayList<Flight>)result);
                adapter.notifyDataSetChanged();
                moreContentDone = true;
            }
        }
        else if(request.id == 2)
        {
            // The page failed: unless a filter was picked meanwhile (and started again at page
            // 1), the next scroll asks for the same page again.
            if(currentRequest.id == 2)
                currentRequest.params.put("PageNumber", Integer.toString(Integer.parseInt(request.params.get("PageNumber")) - 1));
            // Example: if the failed request carried page "3", currentRequest goes back to "2",
            // and the next scroll asks for 3 again.
            moreContentDone = true;
        }
    }
    
    private void setupFilters()
    {
        // Builds one tab per filter, picking the row layout by the number of filters (1, 2 or
        // more). Each tab is tagged with its filter index and gets filterClickListener.
        LinearLayout layout = (LinearLayout) findViewById(R.id.filter_layout);
        FilterItem item;
        TextView textview;
        View view;

        int filterTabsNum = mFilterItems.size();
        
        // Filters are added in reverse, so filter i becomes child size - 1 - i. With 3 filters,
        // filter 0 is child 2, the index onFilterItemClick uses to find its mark.
        for (int i = mFilterItems.size() - 1; i > -1; i--)
        {
            item = mFilterItems.get(i);
            if (filterTabsNum == 1)
            {
                view = inflater.inflate(R.layout.main_row_type_10_2, null);
            }
            else if (filterTabsNum == 2)
            {
                view = inflater.inflate(R.layout.main_row_type_10_1, null);
            }
            else
            {
                view = inflater.inflate(R.layout.main_row_type_10, null);
            }

            textview = (TextView) view.findViewById(R.id.textView1);
            TextUtils.setTextBold(textview, item.FilterTypeName);
            view.setOnClickListener(filterClickListener);
            view.setTag(i);
            layout.addView(view);
        }
        
        final ExtendedHorizontalScrollView scrollView = (ExtendedHorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        // Scrolls to the right end, where filter 0 was added last; the short delay lets the new
        // tabs be laid out first.
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100L);
        
        // Init the panel content
        mFilterFlipper = (ViewFlipper) findViewById(R.id.filter_panelContent);
        mFilter_list = (ListView) findViewById(R.id.filter_listView);
        mFilter_list.setCacheColorHint(0);
        // Starts with no list; setupFilterList gives it the items of the tab clicked.
        mFilterListAdpter = new FilterListAdapter(inflater, null);
        mFilter_list.setAdapter(mFilterListAdpter);

        mFilterPanel = (Panel) findViewById(R.id.filter_panel);
        mFilterTextView = (TextView) findViewById(R.id.filter_textView1);

        mFilter_list.setOnItemClickListener(mItemClickListener);
        mFilter_list.setDivider(null);
    }
    
    /**
     * The tag holds the filter index. Clicking the open tab closes the panel and unpresses it,
     * clicking another tab while open flips to its list, and clicking while closed opens the
     * panel.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Animation in;
            
            int num = ((Integer) v.getTag()).intValue();
            if (mFilterLayoutOpen)
            {
                if (num == mTabNum)
                {
                    mFilterPanel.setOpen(false, true);
                    mFilterLayoutOpen = false;
                    v.setBackgroundResource(R.drawable.gradient_background_1);
                    lastPressedButton = null;
                }
                else
                {
                    // The in-animation follows direction: a higher index slides in from the right,
                    // a lower one from the left.
                    if (num > mTabNum) // open right
                    {
                        in = AnimationUtils.loadAnimation(FlightsSearchResultsActivity.this, R.anim.push_right_in);
                    }
                    else
                    {
                        in = AnimationUtils.loadAnimation(FlightsSearchResultsActivity.this, R.anim.push_left_in);
                    }

                    mFilterFlipper.setInAnimation(in);
                    mFilterFlipper.showNext();
                    setupFilterList(num, v);
                }
            }
            else
            {
                mFilterPanel.setOpen(true, true);
                mFilterLayoutOpen = true;

                setupFilterList(num, v);
            }
            // Updated in every branch, closing included, so mTabNum always names the tab last
            // clicked.
            mTabNum = num;
        }
    };
    
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, final View v, final int position, long id)
        {
            // Whatever the toggle does, onFilterItemClick then marks the item at this position
            // selected, so clicking the selected item keeps it selected.
            if (parent.getId() == R.id.filter_listView)
            {
                if(lastPressedButton != null)
                {
                    // The tab is unpressed because choosing an item closes the panel.
                    lastPressedButton.setBackgroundResource(R.drawable.gradient_background_1);
                }
                FilterItem.Item item = null;
                item = (FilterItem.Item) ((Adapter) parent.getAdapter()).getItem(position);
                item.isSelected = !item.isSelected;
                ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                onFilterItemClick(position);
            }
        }
    };
    
    /*************************************************************************
     * The user chose a filter, a backend request has to be made immediately *
     ************************************************************************/
    private void onFilterItemClick(int position)
    {
        // Moves filter mTabNum's selection to the picked item and updates its mark, then starts a
        // page-1 search with every filter's parameter. An exception skips the remaining steps, but
        // finally still closes the panel.
        try
        {
            FilterItem filter = null;
            FilterItem.Item item = null;
            if (mFilterItems != null && mFilterItems.size() > mTabNum)
            {
                filter = mFilterItems.get(mTabNum);

                if (mTabNum == 0)
                    filter.isFirstItem = true;

                // We deselect the previously selected item...
                filter.selectedItem.isSelected = false;
                item = filter.items.get(position);
                item.isSelected = true;

                // ...and we select the new one.
                filter.selectedItem = item;
                // Position 0 means no filtering for this filter: its mark is hidden and its
                // parameter is sent empty.
                filter.isFiltered = (position > 0) ? true : false;

                // The tab for mTabNum sits at child size - 1 - mTabNum, matching the reverse order
                // used in setupFilters.
                LinearLayout filtersListLayout = (LinearLayout) horizontalScroller.getChildAt(0);
                filtersListLayout.getChildAt(mFilterItems.size() - 1 - mTabNum).findViewById(R.id.imageView1)
                .setVisibility((position > 0) ? View.VISIBLE : View.INVISIBLE);

                mFilterListAdpter.notifyDataSetChanged();
            }
            
            if(filter != null && item != null)
            {
                // Page number is now 1
                currentRequest.params.put("PageNumber", "1");
                // Id 1 makes onSuccess replace the list rather than append to it, without building
                // the tabs again.
                currentRequest.id = 1;

                // Every filter is written each time, so one request carries the whole combination;
                // unfiltered ones send an empty value under their code.
                for(FilterItem i : mFilterItems)
                {
                    String key;
                    String value;
                    if(i.isFiltered)
                    {
                        key = i.FilterTypeDBCode;
                        value = i.selectedItem.ID;
                    }
                    else
                    {
                        key = i.FilterTypeDBCode;
                        value = "";
                    }
                    // Add or replace the filter's request parameter.
                    currentRequest.params.put(key, value);
                }
                preformeSearch();
                // Jumps back to the top, since the list is about to be replaced.
                flightsResultsExpandableListView.setSelection(0);
            }
        }
        catch (Exception e)
        {
            // Errors are ignored; the panel is still closed below.
        }
        finally
        {
            mFilterPanel.setOpen(false, true);
            mFilterLayoutOpen = false;
        }
    }

    /**
     * Draws tab v as pressed and unpresses the previous one, then loads filter num's title and
     * items into the panel list. An index out of range only changes the tab backgrounds.
     */
    private void setupFilterList(int num, View v)
    {
        String filterText;
        ArrayList<FilterItem.Item> arr;
        
        // The button is "pressed"
        v.setBackgroundResource(R.drawable.gradient_background_2);
        // Set the last unpressed button to be the normally displayed one
        if(lastPressedButton != null)
        {
            lastPressedButton.setBackgroundResource(R.drawable.gradient_background_1);
        }
        // We save the last pressed button for later
        lastPressedButton = v;

        FilterItem filterItem = null;
        if (mFilterItems != null && mFilterItems.size() > num)
        {
            filterItem = mFilterItems.get(num);

            // The leading space is part of the shown title.
            filterText = " " + getResources().getString(R.string.choose) + " " + filterItem.FilterTypeName;
            TextUtils.setTextBold(mFilterTextView, filterText);
            arr = filterItem.items;
            mFilterListAdpter.setList(arr);
            mFilterListAdpter.notifyDataSetChanged();
        }
    }
    
    /**
     * Each edge arrow pair hides when the bar reaches that edge and shows again once it scrolls
     * away from it.
     */
    private ExtendedHorizontalScrollView.IScrollStateListener horizontalScrollListener = new ExtendedHorizontalScrollView.IScrollStateListener()
    {
        @Override
        public void onScrollMostRight()
        {
            rightView1.setVisibility(View.INVISIBLE);
            rightView2.setVisibility(View.INVISIBLE);
        }
        
        @Override
        public void onScrollMostLeft()
        {
            leftView1.setVisibility(View.INVISIBLE);
            leftView2.setVisibility(View.INVISIBLE);
        }
        
        @Override
        public void onScrollFromMostLeft()
        {
            leftView1.setVisibility(View.VISIBLE);
            leftView2.setVisibility(View.VISIBLE);
        }
        
        @Override
        public void onScrollFromMostRight()
        {
            rightView1.setVisibility(View.VISIBLE);
            rightView2.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, 
                         int visibleItemCount, int totalItemCount)
    {
        // Loads more only with at least 25 rows, the last rows in view, a non-empty last page and
        // no page pending. Example: 25 rows, first visible 15, 10 visible gives 15 + 1 + 10 = 26 >
        // 25, so it loads; first visible 14 gives 25, so it does not.
        if (totalItemCount != 0 && totalItemCount >= visibleItemCount
            && totalItemCount >= 25
            && firstVisibleItem + 1 + visibleItemCount > totalItemCount
            && lastResultsCount != 0 && moreContentDone)
        {
            // The gate closes before the request, so further scroll events cannot queue the same
            // page twice.
            moreContentDone = false;
            addMoreContent();
        }
    }

    private void addMoreContent()
    {
       // Expects "PageNumber" to hold an integer string; for example, "1" becomes "2".
       int currentPageNumber = Integer.parseInt(currentRequest.params.get("PageNumber"));
       currentRequest.params.put("PageNumber", Integer.toString(currentPageNumber + 1));
       // Id 2 makes onSuccess append to the list and reopen the paging gate. Loads run one after
       // another, so a filtered search asked for meanwhile replaces the list after this page.
       currentRequest.id = 2;
       preformeSearch();
    }

    /**
     * Paging relies on onScroll alone.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }
}
