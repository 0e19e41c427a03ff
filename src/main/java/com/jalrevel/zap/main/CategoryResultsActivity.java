/*
 * Shows a paged list of products for one category, named by the "sog" extra, with filter tabs and
 * a mode for choosing two products to compare. onCreate builds the views, then asks
 * GetContentAsyncTask for page one of the list and, separately, for the filter definitions. The
 * activity's onSuccess handles list results by request id: id 1 replaces the whole list and id 2
 * appends a further page. The filter request has its own listener, which builds the filter tabs.
 * Scrolling to the bottom asks for the next page, and choosing a filter value rebuilds the query,
 * goes back to page one and fetches again. pageInfo, filterUrlParams, moreContentDone and mTabNum
 * tie these paths together and must stay in step.
 */
package com.jalrevel.zap.main;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.CategoryResultsAdapter;
import com.jalrevel.adapter.FilterListAdapter;
import com.jalrevel.model.FilterItem;
import com.jalrevel.model.Product;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.CategoryResultFilterParser;
import com.jalrevel.parsing.dom.CategoryResultParser;
import com.jalrevel.widgets.ExtendedHorizontalScrollView;
import com.jalrevel.widgets.Panel;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.WebViewActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.NetworkLoadingListener;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class CategoryResultsActivity extends GlobalActivity implements View.OnClickListener {
    private ExtendedHorizontalScrollView horizontalScroller;
    /**
     * Arrow views beside the filter strip; horizontalScrollListener hides a pair when the scroller
     * reaches that end and shows it again when it scrolls away.
     */
    private View leftView1, leftView2, rightView1, rightView2;
    private ListView mList;
    private CategoryResultsAdapter mAdapter;
    private String categoryName;
    /**
     * Sent as the sog query parameter in every list and filter URL built below.
     */
    private String sog;// identifier
    /**
     * The two products picked in compare mode; picking the second one opens the comparison at
     * once.
     */
    private Product compareItem1, compareItem2;
    private TextView compareTextView;
    /**
     * The filter tab currently drawn with gradient_background_2; it goes back to
     * gradient_background_1 when its panel is closed or a filter value is chosen.
     */
    private View lastPressedButton;
    /**
     * Current list rows, replaced by each id 1 result and cleared when a filter changes;
     * onClick(int) reads products from it by row position.
     */
    private ArrayList<?> mItems;
    /**
     * moreContentDone is true while another page may be requested. It is cleared just before
     * addMoreContent and set again only when a non-empty page arrives, so an empty page ends
     * paging. editState is true while compare mode is on.
     */
    private boolean moreContentDone, editState;
    /**
     * pageInfo is the 1-based page number kept as a decimal string, numberOfResult is the page
     * size, and filterUrlParams stays null until a filter value is first chosen.
     */
    private String pageInfo, numberOfResult, filterUrlParams;

    private ExtendedHorizontalScrollView.IScrollStateListener horizontalScrollListener =
            new ExtendedHorizontalScrollView.IScrollStateListener() {
                public void onScrollMostRight() {
                    rightView1.setVisibility(View.INVISIBLE);
                    rightView2.setVisibility(View.INVISIBLE);
                }

                public void onScrollMostLeft() {
                    leftView1.setVisibility(View.INVISIBLE);
                    leftView2.setVisibility(View.INVISIBLE);
                }

                public void onScrollFromMostLeft() {
                    leftView1.setVisibility(View.VISIBLE);
                    leftView2.setVisibility(View.VISIBLE);
                }

                public void onScrollFromMostRight() {
                    rightView1.setVisibility(View.VISIBLE);
                    rightView2.setVisibility(View.VISIBLE);
                }
            };

    /**
     * Shared by the product list and the filter list; the clicked list's view id picks which
     * branch runs.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
            int id = adapterView.getId();

            if (id == R.id.listView1) {
                // In compare mode a tap toggles the product's selection. Deselecting any product
                // clears only compareItem1.
                if (editState) {
                    Product p = (Product) ((Adapter) adapterView.getAdapter()).getItem(position);

                    if (p.selectedToCompare) {
                        p.selectedToCompare = false;
                        compareItem1 = null;
                        mAdapter.notifyDataSetChanged();
                    } else {
                        p.selectedToCompare = true;
                        if (compareItem1 == null) {
                            compareItem1 = p;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            compareItem2 = p;
                            mAdapter.notifyDataSetChanged();
                            performeCompare();
                        }
                    }
                } else {
                    onClick(position);
                }
            } else if (id == R.id.filter_listView) {
                // The tab highlight is reset here because onFilterItemClick always closes the
                // panel.
                if (lastPressedButton != null) {
                    lastPressedButton.setBackgroundResource(R.drawable.gradient_background_1);
                }

                FilterItem.Item item = (FilterItem.Item) ((Adapter) adapterView.getAdapter()).getItem(position);
                // This flip is then overridden by onFilterItemClick, which marks the clicked entry
                // selected and unmarks the previous one.
                item.isSelected = !item.isSelected;

                ((BaseAdapter) adapterView.getAdapter()).notifyDataSetChanged();
                onFilterItemClick(position);
            }
        }

    };

    /**
     * The compare button toggles compare mode. Leaving it unmarks and drops compareItem1, and the
     * label and icon switch between compare and cancel.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView imageView = (ImageView) findViewById(R.id.compare_imageView1);

            if (editState) {
                TextUtils.setTextBold(compareTextView,
                        getResources().getString(R.string.compare));
                imageView.setImageResource(R.drawable.icon_compare);

                if (compareItem1 != null) {
                    compareItem1.selectedToCompare = false;
                    compareItem1 = null;
                }
            } else {
                TextUtils.setTextBold(compareTextView, getResources().getString(
                                R.string.cancel));
                imageView.setImageResource(R.drawable.icon_compare_close);
            }
            editState = editState ? false : true;
            mAdapter.setEditState(editState);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Drives adapter fling state and endless paging.
     */
    private AbsListView.OnScrollListener scrollListener=new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The adapter is told when a fling starts; when scrolling settles it is redrawn so
            // rows can refresh.
            if(scrollState==SCROLL_STATE_FLING){
                mAdapter.setFlingState(true);
            }else{
                mAdapter.setFlingState(false);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // An empty list has nothing to page from, which also avoids a request before the first
            // page arrives.
            if (totalItemCount == 0) {
                return;
            }
            // is the bottom item visible & not loading more already ? Load
            // more !
            if ((totalItemCount >= visibleItemCount) && (totalItemCount >= 25)
                    && ((firstVisibleItem + 1 + visibleItemCount) > totalItemCount)
                    && moreContentDone) {
                // Cleared before the request so that later scroll events cannot start a second
                // fetch for the same page.
                moreContentDone = false;
                addMoreContent();

            }
        }

    };

    private boolean mFilterLayoutOpen = false;
    private ViewFlipper mFilterFlipper;
    private FilterListAdapter mFilterListAdpter;
    private ArrayList<FilterItem> mFilterItems;
    private TextView mFilterTextView;
    private Panel mFilterPanel;
    /**
     * Index into mFilterItems of the tab last clicked; onFilterItemClick uses it to find which
     * filter changed.
     */
    private int mTabNum;
    private ListView mFilter_list;

    private View.OnClickListener filterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag is the tab's index in mFilterItems, set in setupFilters.
            int num = (Integer) v.getTag();

            // With the panel open, the same tab closes it; another tab slides the flipper in from
            // the side given by comparing indices. With the panel closed, any tab opens it.
            if (mFilterLayoutOpen) {

                if (num == mTabNum) {
                    mFilterPanel.setOpen(false, true);
                    mFilterLayoutOpen = false;
                    v.setBackgroundResource(R.drawable.gradient_background_1);
                    lastPressedButton = null;

                } else {
                    Animation in;
                    if (num > mTabNum) {
                        in = AnimationUtils.loadAnimation(CategoryResultsActivity.this,
                                R.anim.push_right_in);
                    } else {
                        in = AnimationUtils.loadAnimation(CategoryResultsActivity.this,
                                R.anim.push_left_in);
                    }

                    mFilterFlipper.setInAnimation(in);
                    mFilterFlipper.showNext();
                    setupFilterList(num, v);
                }

            } else {
                mFilterPanel.setOpen(true, true);
                mFilterLayoutOpen = true;
                setupFilterList(num, v);
            }

            mTabNum = num;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
        // A null filter string makes getContent build the plain unfiltered URL.
        getContent(null);
        getFilterContent();
    }

    @Override
    protected void onResume() {
        // After returning from the comparison screen, the second product is unmarked so it can be
        // chosen again; compareItem1 stays selected.
        if (compareItem2 != null) {
            compareItem2.selectedToCompare = false;
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter panel first, and only leaves the screen when no panel is
        // open.
        if (mFilterLayoutOpen && mFilterPanel != null) {
            mFilterPanel.setOpen(false, true);
            mFilterLayoutOpen = false;
        } else {
            super.onBackPressed();
        }
    }

    private void setupView() {
        mFilterItems = new ArrayList<FilterItem>();
        moreContentDone = true;
        editState = false;

        setContentView(R.layout.main_category_results);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            categoryName = extras.getString("categoryName");
            sog = extras.getString("sog");
            // Page size 25 matches the 25-row threshold in onScroll; these values are set only
            // when extras are present.
            numberOfResult = "25";
            pageInfo = "1";
            setTitle(categoryName);
        }
        mList = (ListView) findViewById(R.id.listView1);
        mList.setDivider(null);
        mList.setOnItemClickListener(mItemClickListener);
        mAdapter = new CategoryResultsAdapter(inflater);

        mList.setAdapter(mAdapter);
        mList.setOnScrollListener(scrollListener);

        horizontalScroller =
                (ExtendedHorizontalScrollView) this.findViewById(R.id.horizontalScrollView1);

        leftView1 = this.findViewById(R.id.navigation_left);
        leftView2 = this.findViewById(R.id.navigation_left2);
        rightView1 = this.findViewById(R.id.navigation_right);
        rightView2 = this.findViewById(R.id.navigation_right2);

        horizontalScroller.setScrollStateListener(horizontalScrollListener);

        compareTextView = (TextView) findViewById(R.id.compare_textView1);
        TextUtils.setTextBold(compareTextView, getResources().getString(R.string.compare));
        findViewById(R.id.compare_button_layout).setOnClickListener(clickListener);

        setSearchButton();
    }

    private void setSearchButton() {
        View v = findViewById(R.id.action_bar_layout);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(this);
        ImageView t = (ImageView) findViewById(R.id.action_bar_imageView1);
        t.setImageResource(R.drawable.search_icon_new);
    }

    private void performeCompare() {
        if (compareItem1 != null && compareItem2 != null) {
            Intent intent = new Intent(this, CompareProductsActivity.class);
            MainController.getInstance().compare1 = this.compareItem1;
            MainController.getInstance().compare2 = this.compareItem2;
            this.startActivity(intent);
        }
    }

    /**
     * Products whose tt is "200" open a web page built from the product id; all others go to the
     * details screen through MainController.product.
     */
    private void onClick(int position) {
        Product product = (Product) mItems.get(position);

        if (!product.tt.equals("200")) {
            MainController.getInstance().product = product;
            Intent intent = new Intent(this, ProductDetailsActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(CategoryResultsActivity.this, WebViewActivity.class);
            intent.putExtra("url", "http://www.catalog.example/fs.aspx?pid=" + product.id + "&ref=iphoneapp");
            startActivity(intent);
        }

    }

    private void onFilterItemClick(int position) {
        FilterItem filterItem = null;
        FilterItem.Item clicked = null;
        try {
            // Skips all work if the tab index is out of range, for example before any filters have
            // arrived.
            if (this.mFilterItems != null && this.mFilterItems.size() > mTabNum) {
                filterItem = this.mFilterItems.get(mTabNum);

                // Tab 0 is treated as the sort tab, so its selection is later turned into an
                // orderby parameter instead of a db filter.
                if (mTabNum == 0) {
                    filterItem.isFirstItem = true;
                }

                filterItem.selectedItem.isSelected = false;
                clicked = filterItem.items.get(position);
                clicked.isSelected = true;
                filterItem.selectedItem = clicked;
                // Entry 0 counts as no filter; any later entry marks this tab as filtered.
                filterItem.isFiltered = (position > 0);

                LinearLayout filterLayout =
                        (LinearLayout) horizontalScroller.getChildAt(0);
                // Tabs were added in reverse order, so a tab's child index is size-1-index.
                // Example: with 3 tabs, tab 0 is child 2.
                View asInLayout =
                        filterLayout.getChildAt((this.mFilterItems.size() - 1) - mTabNum);
                View imageView = asInLayout.findViewById(R.id.imageView1);
                imageView.setVisibility((position > 0) ? View.VISIBLE : View.INVISIBLE);

                mFilterListAdpter.notifyDataSetChanged();
            }
            // The query is rebuilt from every filtered tab, not only the changed one, so earlier
            // choices are kept.
            if (filterItem != null && clicked != null) {
                pageInfo = "1";
                filterUrlParams = "";// reset filter string

                for (FilterItem item : this.mFilterItems) {
                    if (item.isFiltered) {
                        // Sort IDs 1 to 4 map to orderby values, and any other ID adds nothing.
                        if (item.isFirstItem) {
                            String itemId = item.selectedItem.ID;
                            if (itemId.equals("1")) {
                                filterUrlParams = filterUrlParams + "&orderby=snum";
                            } else if (itemId.equals("2")) {
                                filterUrlParams = filterUrlParams + "&orderby=price";
                            } else if (itemId.equals("3")) {
                                filterUrlParams = filterUrlParams + "&orderby=rate";
                            } else if (itemId.equals("4")) {
                                filterUrlParams = filterUrlParams + "&orderby=ratesum";
                            }
                        } else {
                            // Other tabs add their code and chosen ID. Example: code 5 with ID 12
                            // adds "&db5=12".
                            filterUrlParams =
                                    filterUrlParams + "&db" + item.FilterTypeDBCode + "="
                                            + item.selectedItem.ID;
                        }
                    }
                }

                // The list is emptied and moreContentDone reset, so the new page 1 replaces the
                // old rows and paging can start again.
                this.mItems.clear();
                mAdapter.setList(mItems);
                mAdapter.notifyDataSetChanged();

                moreContentDone = true;
                getContent(filterUrlParams);
                mList.setSelection(0);

            }
        } catch (Exception e) {
            Log.d("Exception", "filter exception" + e.toString());
        } finally {
            mFilterPanel.setOpen(false, true);
            mFilterLayoutOpen = false;
        }
    }

    /**
     * Filter parameters go between numberofresults and pageinfo. Request id 1 tells onSuccess to
     * replace the list.
     */
    private void getContent(String filterParams) {
        Request request = new Request();

        if (filterParams != null) {
            request.url =
                    "http://xml.catalog.example/xmls/general/modelsbysog.aspx?sog=" + sog
                            + "&numberofresults=" + numberOfResult;
            request.url = request.url + filterParams;
            request.url = request.url + "&pageinfo=" + pageInfo;
        } else {
            request.url =
                    "http://xml.catalog.example/xmls/general/modelsbysog.aspx?sog=" + sog
                            + "&numberofresults=" + numberOfResult + "&pageinfo=" + pageInfo;
        }

        request.parser = new CategoryResultParser();
        request.id = 1;

        new GetContentAsyncTask(this).execute(request);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Request request, Object result) {
        // Null results are ignored, so the list and the "found" header stay as they were.
        if (result != null) {
            if (request.id == 1) {
                mItems = (ArrayList<?>) result;
                mAdapter.setList(mItems);
                mAdapter.notifyDataSetChanged();

                // The parser kept on the request also supplies the total result count for the
                // header.
                String x = ((CategoryResultParser) request.parser).getNumberOfResult();
                TextView t = (TextView) findViewById(R.id.found_textView1);
                TextUtils.setTextBold(t, getResources().getString(R.string.found));
                TextView t1 = (TextView) findViewById(R.id.found_textView2);
                TextUtils.setTextBold(t1, x);
                TextView t2 = (TextView) findViewById(R.id.found_textView3);
                TextUtils.setTextBold(t2, TextUtils.reshapeName2(categoryName));
            } else if (request.id == 2) {
                ArrayList<?> list = (ArrayList<?>) result;

                // An empty page leaves moreContentDone false, so onScroll stops asking for more.
                if (list.size() > 0) {
                    mAdapter.addItems(list);
                    mAdapter.notifyDataSetChanged();

                    moreContentDone = true;
                }

            }

        }
    }

    private void addMoreContent() {
        // Moves to the next page before the request is sent. Example: "1" becomes "2".
        int n = Integer.parseInt(pageInfo);
        pageInfo = Integer.toString(++n);

        Request request = new Request();

        // A null or empty filter string gives the unfiltered URL, so paging keeps the active
        // filters only when some exist.
        if (filterUrlParams != null && !filterUrlParams.equals("")) {
            request.url =
                    "http://xml.catalog.example/xmls/general/modelsbysog.aspx?sog=" + sog
                            + "&numberofresults=" + numberOfResult;
            request.url = request.url + filterUrlParams;
            request.url = request.url + "&pageinfo=" + pageInfo;
        } else {
            request.url =
                    "http://xml.catalog.example/xmls/general/modelsbysog.aspx?sog=" + sog
                            + "&numberofresults=" + numberOfResult + "&pageinfo=" + pageInfo;
        }

        request.parser = new CategoryResultParser();
        request.id = 2;

        new GetContentAsyncTask(this).execute(request);
    }

    /**
     * This request carries its own listener and no id, so its result does not pass through the id
     * branches of onSuccess.
     */
    private void getFilterContent() {
        Request request = new Request();
        request.url = "http://xml.catalog.example/xmls/general/filtersforsog.aspx?sog=" + sog;
        request.parser = new CategoryResultFilterParser();

        GetContentAsyncTask task = new GetContentAsyncTask(this);
        task.setOnSuccessListener(new NetworkLoadingListener() {
            @SuppressWarnings("unchecked")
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
        View v;
        // Exactly two filters use a different row layout from any other count.
        boolean twoFilters = (mFilterItems.size() == 2) ? true : false;

        // tabs are added in reverse order
        for (int i = mFilterItems.size() - 1; i > -1; i--) {

            FilterItem filterItem = mFilterItems.get(i);
            if (!twoFilters) {
                v = inflater.inflate(R.layout.main_row_type_10, null);
            } else {
                v = inflater.inflate(R.layout.main_row_type_10_1, null);
            }

            TextView textView = (TextView) v.findViewById(R.id.textView1);
            TextUtils.setTextBold(textView,
                    TextUtils.reshapeName(filterItem.FilterTypeName));

            v.setOnClickListener(filterClickListener);
            v.setTag(i);
            layout.addView(v);
        }

        final ExtendedHorizontalScrollView scrollView =
                (ExtendedHorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        // The scroll is delayed 100 ms so the new tabs have been laid out before the strip jumps
        // to its right edge.
        handler.postDelayed(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100L);

        mFilterFlipper = (ViewFlipper) findViewById(R.id.filter_panelContent);
        mFilter_list = (ListView) findViewById(R.id.filter_listView);

        mFilter_list.setCacheColorHint(0);

        // Starts with no list; setupFilterList supplies a tab's values when that tab is opened.
        mFilterListAdpter = new FilterListAdapter(inflater, null);
        mFilter_list.setAdapter(mFilterListAdpter);

        mFilterPanel = (Panel) findViewById(R.id.filter_panel);

        mFilterTextView = (TextView) findViewById(R.id.filter_textView1);

        // Uses the same listener as the product list; the view id check in onItemClick tells the
        // two apart.
        mFilter_list.setOnItemClickListener(mItemClickListener);
        mFilter_list.setDivider(null);

    }

    private void setupFilterList(int num, View v) {
        // The pressed tab is highlighted and the previous tab, if different, is restored.
        v.setBackgroundResource(R.drawable.gradient_background_2);
        if (lastPressedButton != null && lastPressedButton != v) {
            lastPressedButton.setBackgroundResource(R.drawable.gradient_background_1);
        }

        lastPressedButton = v;

        if (this.mFilterItems != null && this.mFilterItems.size() > num) {
            FilterItem filterItem = this.mFilterItems.get(num);
            // The panel header reads the "choose" string followed by the filter's name.
            TextUtils.setTextBold(mFilterTextView, " " + getResources().getString(R.string.choose)
                    + " " + filterItem.FilterTypeName);

            ArrayList<FilterItem.Item> items = filterItem.items;

            mFilterListAdpter.setList(items);
            mFilterListAdpter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the action bar view is handled here, and it opens search.
        switch (v.getId()) {
            case R.id.action_bar_layout:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
