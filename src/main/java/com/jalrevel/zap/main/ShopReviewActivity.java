/*
 * Shows one review picked on the shop screen, reading the review, shop and price comparison that
 * ShopActivity stored in MainController, and closing if any of them is missing. It fills the shop
 * header, the reviewer line with an overall rating, three scored categories, the story, an
 * optional store response and the product. Each category shows a bar from ViewUtils and a text
 * label from getMarkDescription, and the action-bar button shares the shop link.
 */
package com.jalrevel.zap.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.PriceCompare;
import com.jalrevel.model.Shop;
import com.jalrevel.model.ShopReview;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

/**
 * This Activity shows the shop review screen, including shop review details  
 */

public class ShopReviewActivity extends GlobalActivity implements View.OnClickListener {

	private PriceCompare priceCompare;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
	}

	private void setupView()
	{
		setContentView(R.layout.main_shop_review);
		setTitle("חוות דעת חנות");
		ShopReview shopReview = MainController.getInstance().shopReview;
		priceCompare = MainController.getInstance().priceCompare;
		Shop shop = MainController.getInstance().shop;
		// All three shared objects are needed below; returning right after finish keeps the method
		// from dereferencing a null.
		if(shopReview==null || priceCompare==null || shop==null)
		{
			finish();
			return;
		}
		
		TextView textView = (TextView)findViewById(R.id.textView1);
		TextUtils.setTextBold(textView, priceCompare.sitehebname);
		
		textView = (TextView)findViewById(R.id.textView2);
		TextUtils.setText(textView, shop.SiteLine);
		
		ImageView imageView = (ImageView)findViewById(R.id.imageView1);
		ContentLoader.setImage(imageView, "http://203.0.113.10/pics/imgs/nsite/newssite-" + priceCompare.siteid + ".gif");
		
		textView = (TextView)findViewById(R.id.textView3);
		TextUtils.setTextBold(textView, shopReview.Name+" "+TextUtils.reshapeDate(shopReview.insertDate));
		ViewUtils.setupViRange2(shopReview.Derug, ViewUtils.getStars((LinearLayout)findViewById(R.id.rate_linearLayout1)));
		

		TextUtils.setTextBold((TextView)findViewById(R.id.sep1).findViewById(R.id.seperator_text), "ציונים");
		// The three mark rows share one layout, so each lookup is scoped to its row view. Each
		// category's score string drives both the bar and the description.
		View view = findViewById(R.id.mark1);
		TextUtils.setText((TextView)view.findViewById(R.id.textView1), "מהירות משלוח");
		ViewUtils.setupBarRange(shopReview.onTime, ViewUtils.getStars((LinearLayout)view.findViewById(R.id.rate_linearLayout1)));
		TextView textView3 = (TextView)view.findViewById(R.id.textView2);
		TextUtils.setText(textView3, getMarkDescription(shopReview.onTime, 1));
		
		view = findViewById(R.id.mark2);
		TextUtils.setText((TextView)view.findViewById(R.id.textView1), "שירות לקוחות");
		ViewUtils.setupBarRange(shopReview.sherut, ViewUtils.getStars((LinearLayout)view.findViewById(R.id.rate_linearLayout1)));
		TextView textView4 = (TextView)view.findViewById(R.id.textView2);
		TextUtils.setText(textView4, getMarkDescription(shopReview.sherut, 2));
		
		view = findViewById(R.id.mark3);
		TextUtils.setText((TextView)view.findViewById(R.id.textView1), "נוחות ביצוע הזמנה");
		ViewUtils.setupBarRange(shopReview.Kalut, ViewUtils.getStars((LinearLayout)view.findViewById(R.id.rate_linearLayout1)));
		TextView textView5 = (TextView)view.findViewById(R.id.textView2);
		TextUtils.setText(textView5, getMarkDescription(shopReview.Kalut, 3));
		
		TextUtils.setTextBold((TextView)findViewById(R.id.sep2).findViewById(R.id.seperator_text), "תיאור חווית הקניה");
		textView = (TextView)findViewById(R.id.textView4);
		TextUtils.setText(textView, shopReview.Story);
		
		view = findViewById(R.id.sep3);
		// When the store has not responded, its separator and text are both hidden, so no empty
		// section is left.
		if(shopReview.storeComment != null && shopReview.storeComment.length()>0)
		{
			TextUtils.setTextBold((TextView)view.findViewById(R.id.seperator_text), "תגובת החנות");
			textView = (TextView)findViewById(R.id.textView5);
			TextUtils.setText(textView, shopReview.storeComment);
		}
		else
		{
			view.setVisibility(View.GONE);
			textView = (TextView)findViewById(R.id.textView5);
			textView.setVisibility(View.GONE);
		}
		
		TextUtils.setTextBold((TextView)findViewById(R.id.sep4).findViewById(R.id.seperator_text), "מוצר");
		textView = (TextView)findViewById(R.id.textView6);
		TextUtils.setText(textView, shopReview.Muzar);
		
		setShareButton();
	}
	
	/**
	 * Parses the score and maps 1 to 5 to a fixed label set chosen by markType: 1 is delivery, 2
	 * is service, and any other value is ordering ease. Any other integer gives the not-relevant
	 * label. For example, "4" with type 2 gives the fourth service label. A null or non-numeric
	 * score throws inside the try and returns the empty string.
	 */
	private String getMarkDescription(String markStr, int markType)
	{
		String description = "";
		try
		{
			int mark = Integer.parseInt(markStr);
			if(markType==1)
			{
				switch(mark)
				{
				case 1:
					description = "לעולם לא הגיע";
					break;
				case 2:
					description = "באיחור רב";
					break;
				case 3:
					description = "באיחור";
					break;
				case 4:
					description = "כמעט בזמן";
					break;
				case 5:
					description = "הגיע בזמן";
					break;
				default:
					description = "לא רלוונטי";
					break;
				}
				if(mark>5)
					description = "לא רלוונטי";
			}
			else if(markType == 2)
			{
				switch(mark)
				{
				case 1:
					description = "גרוע מאוד";
					break;
				case 2:
					description = "גרוע";
					break;
				case 3:
					description = "ממוצע";
					break;
				case 4:
					description = "טוב";
					break;
				case 5:
					description = "מצויין";
					break;
				default:
					description = "לא רלוונטי";
					break;
				}
			}
			else
			{
				switch(mark)
				{
				case 1:
					description = "קשה מאוד";
					break;
				case 2:
					description = "קשה";
					break;
				case 3:
					description = "ממוצע";
					break;
				case 4:
					description = "קל";
					break;
				case 5:
					description = "קל מאוד";
					break;
				default:
					description = "לא רלוונטי";
					break;
				}
			}
		}catch(Exception e){};
		return description;
	}

	/**
	 * Builds the same share text as the shop screen, from the stored price comparison's name and
	 * siteid.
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

	private void setShareButton()
	{
		View v = findViewById(R.id.action_bar_layout);
		v.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView)v.findViewById(R.id.action_bar_imageView1);
		imageView.setImageResource(R.drawable.share_button_icon);
		v.setOnClickListener(this);
	}


	/**
	 * The share control is the only view registered with this listener, so every click shares.
	 */
	@Override
	public void onClick(View v) {
		share();
	}
}
