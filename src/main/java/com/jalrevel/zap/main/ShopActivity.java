/*
 * Shows one shop from the shared MainController price comparison: a header with logo, name, rating
 * and call button, a contact-details block, and a paged list of reviews. onCreate builds the
 * views, then sends two GetContentAsyncTask requests that onSuccess tells apart by id. Id 1
 * returns a Shop for the details block, and id 2 returns a page of reviews for the adapter. When
 * the list nears its end, onScroll asks for the next page, and moreContentDone keeps a second page
 * request from starting until a non-empty page has arrived. Tapping a review stores it and the
 * shop in MainController and then opens ShopReviewActivity, which reads them back.
 */
package com.jalrevel.zap.main;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.ListBaseAdapter;
import com.jalrevel.adapter.ShopReviewsAdapter;
import com.jalrevel.model.PriceCompare;
import com.jalrevel.model.Request;
import com.jalrevel.model.Shop;
import com.jalrevel.model.ShopReview;
import com.jalrevel.parsing.dom.ShopParser;
import com.jalrevel.parsing.dom.ShopReviewsParser;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

import java.util.ArrayList;

/**
 * This Activity shows the shop screen, including shop details and all shop reviews
 */

public class ShopActivity extends GlobalActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	/**
	 * Read from MainController in onCreate; its siteid builds every request URL and the logo URL,
	 * and its name is used for the header and share subject.
	 */
	private PriceCompare priceCompare;
	private Request request;
	private ListBaseAdapter mAdapter;
	/**
	 * Page size sent to the server; onScroll's 25-row threshold uses the same number.
	 */
	private String numberOfResult;
	/**
	 * Page number as a string, starting at "1"; addMoreContent increments it before each further
	 * request.
	 */
	private String pageInfo;
	/**
	 * True when another review page may be requested; onScroll clears it and onSuccess sets it
	 * again.
	 */
	private boolean moreContentDone;
	/**
	 * Stays null until the id 1 response arrives; callShop and onItemClick read it.
	 */
	private Shop shop;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		priceCompare = MainController.getInstance().priceCompare;
		// Without a price comparison entry there is no siteid, so the activity closes without
		// building any views.
		if(priceCompare == null)
			finish();
		else
		{
			setupView();
			getContent();
		}
	}

	private void setupView()
	{
		// Starts true so the first scroll to the end of the first page can trigger paging.
		moreContentDone = true;
		numberOfResult = "25";
		pageInfo = "1";
		request = new Request();
		setContentView(R.layout.main_shop);
		setTitle("חנות");
		ListView mList = (ListView)findViewById(R.id.listView1);
		mList.setDivider(null);
		View v = inflater.inflate(R.layout.main_header_type_1, null);
		setupHraderView(v);
		// The header is added before setAdapter because older platform versions reject headers
		// added afterwards; it becomes list position 0.
		mList.addHeaderView(v);
		mList.setOnItemClickListener(this);
		mAdapter = new ShopReviewsAdapter(this);
		mList.setAdapter(mAdapter);
		mList.setOnScrollListener(this);
		setShareButton();

	}

	private void setupHraderView(View v)
	{
		v.setOnClickListener(null);
		v.setOnTouchListener(null);
		v.findViewById(R.id.button_call_layout).setOnClickListener(this);
		ImageView imageView = (ImageView)v.findViewById(R.id.imageView1);
		ContentLoader.setImage(imageView, "http://203.0.113.10/pics/imgs/nsite/newssite-" + priceCompare.siteid + ".gif");
		TextView textView = (TextView)v.findViewById(R.id.textView1);
		TextUtils.setTextBold(textView, priceCompare.sitehebname);
		TextUtils.setTextBold((TextView)v.findViewById(R.id.textView3), "דירוג החנות");
		TextUtils.setTextBold((TextView)v.findViewById(R.id.textView9), "התקשר לחנות");
		TextUtils.setTextBold((TextView)v.findViewById(R.id.seperator_text), "חוות דעת");
		ViewUtils.setupViRange(priceCompare.totalRank, ViewUtils.getStars((LinearLayout)v.findViewById(R.id.rate_linearLayout1)));
	}


	/**
	 * Sends two requests, each with its own Request object; a fresh one is created after the first
	 * is executed so the first task's request is not changed.
	 */
	private void getContent()
	{
		request.parser = new ShopParser();
		request.url = "http://xml.pricesite.example/xmls/general/storescreen/getsiteinfo.aspx?siteid="+priceCompare.siteid;
		// The id is the only thing onSuccess uses to pick between shop details and reviews.
		request.id = 1;
		new GetContentAsyncTask(this).execute(request);
		request = new Request();
		request.parser = new ShopReviewsParser();
		request.url = "http://xml.pricesite.example/xmls/general/storereviews.aspx?siteid="+priceCompare.siteid+
				"&numberofresults="+numberOfResult+"&pageinfo="+pageInfo;
		request.id = 2;
		new GetContentAsyncTask(this).execute(request);
	}


	/**
	 * Builds a plain-text send intent with the shop name as subject and a body made from string
	 * resources followed by the shop's page link.
	 */
	private void share()
	{
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, priceCompare.sitehebname);
		String link = "http://www.pricesite.example/clientcard.aspx?siteid="+priceCompare.siteid;
		Resources resource = getResources();
		share.putExtra(Intent.EXTRA_TEXT, resource.getString(R.string.share_title)+"\n\n" + 
				resource.getString(R.string.share_text_2)+" "+resource.getString(R.string.share_text_0)+"\n\n"+
				Html.fromHtml(link));
		startActivity(share);
	}

	/**
	 * Shows the action-bar share control and routes its clicks to onClick, which calls share.
	 */
	private void setShareButton()
	{
		View v = findViewById(R.id.action_bar_layout);
		v.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView)v.findViewById(R.id.action_bar_imageView1);
		imageView.setImageResource(R.drawable.share_button_icon);
		v.setOnClickListener(this);
	}

	@Override
	public void onSuccess(Request request, Object result)
	{
		// Null results are ignored, and any id other than 1 is treated as a review page.
		if(result!=null)
		{
			if(request.id==1)
			{
				shop = (Shop)result;
				setupShopDetails(shop);
			}
			else
			{
				ArrayList<?> list = (ArrayList<?>)result;
				if(list.size()>0)
				{
					mAdapter.setList(list);
					mAdapter.notifyDataSetChanged();
					// Paging reopens only after a non-empty page. An empty or null page leaves the
					// flag false, so no further pages are requested.
					moreContentDone = true;
				}
			}
		}
	}
	
	private void setupShopDetails(Shop shop)
	{
		View v;
		v = findViewById(R.id.shop_details_layout);
		
		TextView textView;
		// Each detail row is an included layout with the label in textView1 and the value in
		// textView2; lookups are scoped to the row so the shared ids do not clash.
		v = findViewById(R.id.shop_phone);
		TextUtils.setText((TextView)v.findViewById(R.id.textView1), "טלפון");
		textView = (TextView)v.findViewById(R.id.textView2);
		TextUtils.setText(textView, shop.SiteCphone);
		
		v = findViewById(R.id.shop_fax);
		TextUtils.setText((TextView)v.findViewById(R.id.textView1), "פקס");
		textView = (TextView)v.findViewById(R.id.textView2);
		TextUtils.setText(textView, shop.SiteCFax);
		
		v = findViewById(R.id.shop_address);
		TextUtils.setText((TextView)v.findViewById(R.id.textView1), "כתובת");
		textView = (TextView)v.findViewById(R.id.textView2);
		TextUtils.setText(textView, shop.SiteAddress);
		
		v = findViewById(R.id.shop_email);
		TextUtils.setText((TextView)v.findViewById(R.id.textView1), "דוא\"ל");
		textView = (TextView)v.findViewById(R.id.textView2);
		TextUtils.setText(textView, shop.SiteCEmail);
		
		v = findViewById(R.id.shop_website);
		TextUtils.setText((TextView)v.findViewById(R.id.textView1), "אתר");
		textView = (TextView)v.findViewById(R.id.textView2);
		TextUtils.setText(textView, shop.SiteLink);
		
		// Looked up from the activity root rather than inside a row.
		textView = (TextView)findViewById(R.id.textView2);
		TextUtils.setText(textView, shop.SiteLine);
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With a header present, parent.getAdapter() returns the wrapping adapter, so position
		// already accounts for the header row.
		ShopReview item = (ShopReview)((Adapter)parent.getAdapter()).getItem(position);
		MainController.getInstance().shopReview = item;
		MainController.getInstance().shop = shop;
		Intent intent = new Intent(this, ShopReviewActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.action_bar_layout:
			share();
			break;
		case R.id.button_call_layout:
			callShop();
			break;
		}
	}
	
	/**
	 * Does nothing until the details have loaded and a non-empty phone number exists. ACTION_CALL
	 * dials directly, which needs the CALL_PHONE permission.
	 */
	private void callShop()
	{
		if(shop==null || shop.SiteCphone==null || shop.SiteCphone.length()<=0)
			return;
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:"+shop.SiteCphone));
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter is told when a fling starts. Any other state clears the flag and refreshes,
		// so rows bound during the fling are redrawn.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			mAdapter.setFlingState(true);
		else
		{
			mAdapter.setFlingState(false);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header. With 25 reviews plus the header it is 26; at
		// firstVisibleItem 18 and visibleItemCount 8, 18+1+8=27 > 26, so the next page loads.
		// Lists under 25 rows never page.
		if(totalItemCount >= 2 && totalItemCount>=visibleItemCount && totalItemCount >= 25){
			if ((firstVisibleItem+1 + visibleItemCount) > totalItemCount)
			{
				if(moreContentDone)
				{
					moreContentDone = false;
					addMoreContent();
				}
			}
		}
	}

	private void addMoreContent()
	{
		// For example, pageInfo "1" becomes "2", and the request reuses id 2 so onSuccess feeds it
		// to the adapter.
		int n = Integer.parseInt(pageInfo);
		pageInfo = Integer.toString(n+1);
		request = new Request();
		request.parser = new ShopReviewsParser();
		request.url = "http://xml.pricesite.example/xmls/general/storereviews.aspx?siteid="+priceCompare.siteid+
				"&numberofresults="+numberOfResult+"&pageinfo="+pageInfo;
		request.id = 2;
		new GetContentAsyncTask(this).execute(request);
	}
}
