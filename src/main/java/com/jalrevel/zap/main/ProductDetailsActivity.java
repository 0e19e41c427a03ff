/*
 * Shows one product, read from MainController.product, with a header and a list of store prices
 * below it. The header holds the price range, rating, review counts and picture, and the prices
 * are loaded from the network. onCreate finishes at once when no product is set; otherwise
 * setupView and getContent build the screen and start the price request, whose result onSuccess
 * puts into the adapter. Clicks on the header buttons, the picture and the share bar all go to
 * onClick, told apart by view id. Most of those hand the product to the next screen through
 * MainController, and tapping a price row stores that PriceCompare and opens ShopActivity.
 */
package com.jalrevel.zap.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.ListBaseAdapter;
import com.jalrevel.adapter.PriceCompareAdapter;
import com.jalrevel.model.PriceCompare;
import com.jalrevel.model.Product;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.PriceCompareParser;
import com.jalrevel.zap.EnlargedImageActivity;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

import java.util.ArrayList;

public class ProductDetailsActivity extends GlobalActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    
    /**
     * Read once in onCreate; every later method assumes it is non-null, which the finish branch
     * ensures.
     */
    private Product product;
	private ListBaseAdapter mAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        product = MainController.getInstance().product;
        
        // finish() does not end onCreate, so the else is what keeps setup from running with a null
        // product.
        if(product == null)
        {
        	finish();
        }
        else{
	        setupView();
	        getContent();
        }
    }
    private void setupView() 
    {
        setContentView(R.layout.main_product_details);
        setShareButton();
    }

    /**
     * Builds a plain-text share whose body ends with the product page link for product.id;
     * Html.fromHtml returns a Spanned that the concatenation turns into a string.
     */
    protected  void share() {
        
    	Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        
        String subject = product.manufactor + " " + product.model;
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
       
        String id = product.id;
        String filterText = "http://www.pricecompare.example/model.aspx?modelid=" + id;
        
   
        Resources resource = getResources();
        
        String text = resource.getString(R.string.share_title) + "\n\n"  
        +resource.getString(R.string.share_text_1) + " "  
        + resource.getString(R.string.share_text_0) + "\n\n" + Html.fromHtml(filterText);
        
        share.putExtra(Intent.EXTRA_TEXT, text);
        // Started without a chooser; with no app for ACTION_SEND, startActivity throws
        // ActivityNotFoundException.
        startActivity(share);
	}
    
    private void setShareButton() {
		
		View view = findViewById(R.id.action_bar_layout);
		view.setVisibility(View.VISIBLE);
    	ImageView imageView = (ImageView) view.findViewById(R.id.action_bar_imageView1);
    	imageView.setImageResource(R.drawable.share_button_icon);
    	view.setOnClickListener(this);
		
	}

	/**
	 * Besides starting the request, this builds the list: the header first, then the adapter,
	 * because older ListView versions require addHeaderView before setAdapter.
	 */
	private void getContent()
	{
		setTitle(product.manufactor + " " + product.model);
		        
        ListView mList = (ListView) findViewById(R.id.listView1);
        
        View v = inflater.inflate(R.layout.main_header_type_2, null);
        setupHeader(v);
        // Setting a click listener, even a null one, marks the header clickable. Taps on its empty
        // areas are then taken by the header and never reach onItemClick.
        v.setOnClickListener(null);
        v.setOnTouchListener(null);
        // Only these two buttons get this activity as listener, and onClick tells them apart by
        // id.
        v.findViewById(R.id.product_reviews_button).setOnClickListener(this);
        v.findViewById(R.id.technical_specification_button).setOnClickListener(this);
        mList.addHeaderView(v);
        mList.setOnItemClickListener(this);
        mAdapter = new PriceCompareAdapter(this);
        mList.setAdapter(mAdapter);
        
        // numberofresults=25 in the query caps how many stores the server returns.
        Request request = new Request(new PriceCompareParser());
        request.url = "http://xmlservices.pricecompare.example/xmls/general/modelscreen/getsitelist.aspx?modelid=" + product.id + "&numberofresults=25";
        new GetContentAsyncTask(this).execute(request);
	}
	
	private void setupHeader(View v) 
	{
		TextView textView = (TextView) v.findViewById(R.id.textView1);
		TextUtils.setTextBold(textView, product.manufactor + " " + product.model);
		TextView textView2 = (TextView) v.findViewById(R.id.textView2);
		TextUtils.setText(textView2, "טווח מחירים");
		
		TextView textView1 = (TextView) v.findViewById(R.id.price_textView);
		TextUtils.setTextBold(textView1,  " \u20AA " + TextUtils.reshapePrice(product.minprice) + " - " + TextUtils.reshapePrice(product.maxprice));
		// product.rate is passed as is, while CustomerReviewActivity appends a zero to its rating
		// first.
		ViewUtils.setupRange(product.rate,ViewUtils.getStars((LinearLayout)v.findViewById(R.id.rate_linearLayout1)));
		
		  TextView seperatorText = (TextView) v.findViewById(R.id.textView3);
			TextUtils.setText(seperatorText, "ציון גולשים");
			
			TextView textView3 = (TextView) v.findViewById(R.id.textView4);
			TextUtils.setTextBold(textView3, "מפרט טכני");
			
			TextView textView4 = (TextView) v.findViewById(R.id.textView5);
			TextUtils.setTextBold(textView4, "חוות דעת");
			
			TextView textView5 = (TextView) v.findViewById(R.id.textView6);
			// The review count is shown in parentheses after reshaping.
			TextUtils.setText(textView5,  "(" + TextUtils.reshapeNumber(product.rateco) + ")");
			
			
			String vsScroe = product.VS_score;
			// The professional-reviews button stays as the layout sets it unless VS_score is
			// non-empty and not "0". In that case it is shown with the score and wired to onClick.
			if((vsScroe != null) && (vsScroe.length() > 0) && !vsScroe.equals("0"))
			{
				RelativeLayout btnReview = (RelativeLayout) v.findViewById(R.id.product_professional__reviews_button);
				btnReview.setVisibility(View.VISIBLE);
				TextView textView6 = (TextView) v.findViewById(R.id.textView7);
				TextUtils.setTextBold(textView6, "סקירות מקצועיות");
				
				TextView textView7 = (TextView) v.findViewById(R.id.textView8);
				TextUtils.setText(textView7, vsScroe);
				
				btnReview.setOnClickListener(this);
			}
			
			
			

        seperatorText =  (TextView) v.findViewById(R.id.seperator_text);
        TextUtils.setTextBold(seperatorText, "השוואת מחירים");

        ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
        // With no picture, the image keeps the layout default and gets no click listener, so the
        // enlarged view cannot be opened.
        if(product.pic != null)
        {
        	// The picture may already be a full image URL
        	if(product.pic.contains("http://img.pricecompare.example"))
        	{
        		ContentLoader.setImage(imageView, product.pic);
        	}
        	else{
        		String url  = "http://203.0.113.10/pics/" + product.pic + ".gif";
            	ContentLoader.setImage(imageView, url);
        	}
        	
        	imageView.setOnClickListener(this);
        }
        
	}
	
	/**
	 * Only the price request reports here; a null result leaves the list empty.
	 */
	public void onSuccess(Request request , Object obj)
	{
		if(obj != null)
        {
            // The raw cast requires the parser's result to be an ArrayList.
            mAdapter.setList( (ArrayList) obj);
            mAdapter.notifyDataSetChanged();
        }
	}

	public void onClick(View v)
	{
		int vid = v.getId();
        // Each branch starts a different screen; MainController fields are how most of them
        // receive the product.
        if(vid == R.id.technical_specification_button)
        {
        	MainController.getInstance().product = product;
            Intent intent = new Intent(this, TechnicalSpecificationsActivity.class);
            startActivity(intent);
        }
        else if(vid == R.id.product_reviews_button)
        {
            if(product != null)
            {
            	String rateco  = product.rateco;
            	// Reviews open only when the reshaped review count is not "0", so a product
            	// without customer reviews ignores the tap.
            	if(!TextUtils.reshapeNumber(rateco).equals("0"))
            	{
	            	MainController.getInstance().productReview = product;
		            Intent intent = new Intent(this, ProductReviewsActivity.class);
		            startActivity(intent);
            	}
            }
        }
        else if(vid == R.id.product_professional__reviews_button)
        {
        	// This screen gets the model id as an intent extra instead of through MainController.
        	Intent intent = new Intent(this, ReviewActivity.class);
            intent.putExtra("modelId",product.id );
            startActivity(intent);
        }
        else if(vid == R.id.imageView1)
        {
        	MainController.getInstance().product = product;
            Intent intent = new Intent(this, EnlargedImageActivity.class);
            // The "Activity" extra names the calling screen for EnlargedImageActivity.
            intent.putExtra("Activity", "ProductDetailsActivity");
            startActivity(intent);
        }
        else if(vid == R.id.action_bar_layout)
        {
        	share();
        }
	}

	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		
		// With a header view, parent.getAdapter() wraps mAdapter and counts the header as a row,
		// so getItem(position) maps the clicked row correctly. mAdapter.getItem(position) would be
		// off by one.
		Adapter adapter = parent.getAdapter();

		PriceCompare priceCompare = (PriceCompare) adapter.getItem(position);
		// ShopActivity reads the chosen row from MainController, so it is stored before the start.
		MainController.getInstance().priceCompare = priceCompare;
		Intent intent = new Intent(this, ShopActivity.class);
		startActivity(intent);
	}
}
