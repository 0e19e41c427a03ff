package com.jalrevel.zap.main;

import android.content.Intent;
import android.content.res.Resources;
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
import com.jalrevel.adapter.CustomersReviewAdapter;
import com.jalrevel.adapter.ListBaseAdapter;
import com.jalrevel.model.CustomersReview;
import com.jalrevel.model.Product;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.CustomersReviewParser;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

import java.util.ArrayList;

/**
 * Activity which collect and presents the Reviews for a specific Product.
 * @see GlobalActivity
 * @see CustomerReviewActivity
 * @see CustomersReviewParser  
 * @see CustomersReviewAdapter
 * @see CustomersReview
 */
public class ProductReviewsActivity extends GlobalActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,View.OnClickListener {

	/** Holds the list of reviews. */
	private ListBaseAdapter mAdapter;
	/** Holds the request to the WebService. */
	private Request request;
	/** Holds the page number for getting content for the list. */
	private String pageInfo;
	/** Holds the number of reviews for this product. */
	private int itemsNum;
	/** Holds flag for determine when more content can be requested. */
	private boolean moreContentDone;
	/** Holds the current product's reviews which been presented. */
	private Product product;
	
	/**
	 * The product is read from the controller's productReview slot. When it is null, the activity
	 * finishes without building a view or sending a request.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		product = MainController.getInstance().productReview;
		if(product==null)
			finish();
		else {
			setupView();
			getContent();
		}
	}
	
	/**
	 * Setup the main view.
	 */
	private void setupView(){
		// itemsNum stays -1 when rateco cannot be parsed. Any value of 0 or less removes the upper
		// bound that onScroll puts on paging.
		itemsNum = -1;
		try{
			itemsNum = Integer.parseInt(TextUtils.reshapeNumber(product.rateco));
		}
		catch(Exception e) {}
		pageInfo = "1";
		this.request = new Request();
		this.request.parser = new CustomersReviewParser();
		// A request may only start while this flag is true. With only the header present,
		// totalItemCount is 1, so the first page cannot be requested twice.
		moreContentDone = true;
		setContentView(R.layout.main_product_review);
		setTitle("חוות דעת מוצר");
		ListView list = (ListView)findViewById(R.id.listView1);
		list.setDivider(null);
		View v = getLayoutInflater().inflate(R.layout.main_header_type_4, null);
		setupProduct(v,product);
		// Setting a listener, even a null one, makes the header clickable. Taps on it are then
		// taken by the header and not reported through onItemClick.
		v.setOnClickListener(null);
		list.addHeaderView(v);
		mAdapter = new CustomersReviewAdapter(this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		list.setOnScrollListener(this);
		setShareButton();
	}
	
	/**
	 * Setup the "share" button.
	 */
	private void setShareButton(){
		View v = findViewById(R.id.action_bar_layout);
		v.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView)v.findViewById(R.id.action_bar_imageView1);
		imageView.setImageResource(R.drawable.share_button_icon);
		v.setOnClickListener(this);
	}
	
	/**
	 * Setup the received product.
	 * @param view View - the header view to hold the product information.
	 * @param product Product - the received product.
	 */
	private void setupProduct(View view,Product product){
		View v = view.findViewById(R.id.product_view);
		TextView textView = (TextView)v.findViewById(R.id.textView1);
		TextUtils.setTextBold(textView, product.manufactor+" "+product.model);
		textView = (TextView)v.findViewById(R.id.textView2);
		TextUtils.setTextBold(textView," ₪ "+TextUtils.reshapePrice(product.minprice)+ " - "+TextUtils.reshapePrice(product.maxprice));
		LinearLayout rateLayout = (LinearLayout)v.findViewById(R.id.rate_linearLayout1);
		ImageView[] stars= ViewUtils.getStars(rateLayout);
		ViewUtils.setupRange(product.rate, stars);
		ImageView image = (ImageView)v.findViewById(R.id.imageView2);
		if(product.pic != null){
			// For the cases when there is no full link, then we need to create it.
			if(product.pic.contains("http://img.pricecompare.example"))
				ContentLoader.setImage(image, product.pic);
			else
				ContentLoader.setImage(image, "http://203.0.113.75/pics/"+product.pic+".gif");
		}
		textView = (TextView)view.findViewById(R.id.seperator_text);
		TextUtils.setTextBold(textView, "חוות דעת גולשים");
	}
	
	/**
	 * Activates the Async task which communicates with the WebService for get the initial reviews for this list.
	 */
	private void getContent(){
		// Each page asks for 25 reviews. pageInfo is "1" here.
		request.url = "http://xmlservices.pricecompare.example/xmls/general/modelreviews.aspx?modelid="+product.id+"&numberofresults=25&pageinfo="+pageInfo;
		new GetContentAsyncTask(this).execute(request);
	}
	
	/**
	 * Activates the Async task which communicates with the WebService for get more reviews for this list.
	 */
	private void getMoreContent(){
		// pageInfo is only ever set to a number string, so this parse gets digits. For example,
		// "1" becomes "2" before the next page is requested.
		int page = Integer.parseInt(pageInfo);
		pageInfo = Integer.toString(page+1);
		request.url = "http://xmlservices.pricecompare.example/xmls/general/modelreviews.aspx?modelid="+product.id+"&numberofresults=25&pageinfo="+pageInfo;
		new GetContentAsyncTask(this).execute(request);
	}
	
	/**
	 * An empty or null-free empty page leaves moreContentDone false, so scrolling stops asking for
	 * pages after the first empty response.
	 */
	@Override
	public void onSuccess(Request request, Object result) {
		ArrayList<?> list = (ArrayList<?>)result;
		if(list.size()>0) {
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
			moreContentDone = true;	
		}
	}
	
	/**
	 * The screen which been presented is the review which the customer entered about the current product.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list's adapter includes the header, so position is mapped past the header before
		// getItem runs.
		CustomersReview cr = (CustomersReview)((Adapter)parent.getAdapter()).getItem(position);
		MainController.getInstance().customersReview = cr;
		Intent i = new Intent(this,CustomerReviewActivity.class);
		startActivity(i);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// A page is requested when at least one row besides the header exists, the last visible
		// row is within one of the end, no request is pending, and the count is not above
		// itemsNum. For example, with itemsNum 30 and 25 reviews loaded, the total is 26 and page
		// 2 is requested. With 30 reviews loaded, the total is 31 and paging stops.
		if (totalItemCount>=2 && firstVisibleItem + visibleItemCount >= totalItemCount-1 && moreContentDone && (itemsNum<=0 || totalItemCount<=itemsNum)) {
			moreContentDone = false;
			this.getMoreContent();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter is told when a fling starts. When the fling ends, the list is redrawn so
		// rows bound during it are bound again.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
			mAdapter.setFlingState(true);
		else {
			mAdapter.setFlingState(false);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		this.share();
	}
	
	/**
	 * Share the current product and the the link for fill the review about this product.
	 */
	private void share(){
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT,product.manufactor+" "+product.model);
		String link = "http://www.pricecompare.example/ratemodel.aspx?modelid="+product.id;
		Resources resource = this.getResources();
		// The link is passed through Html.fromHtml and joined into the plain-text body.
		share.putExtra(Intent.EXTRA_TEXT,resource.getString(R.string.share_title)+"\n\n"+resource.getString(R.string.share_text_3)+resource.getString(R.string.share_text_0)+ "\n\n"+Html.fromHtml(link));
		startActivity(share);
	}
}
