package com.jalrevel.zap.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Request;
import com.jalrevel.model.Review;
import com.jalrevel.parsing.dom.ReviewParser;
import com.jalrevel.zap.EnlargedImageActivity;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

/**
 * Activity which collect and presents a specified Review. 
 * @see GlobalActivity
 * @see ReviewParser
 */
public class ReviewActivity extends GlobalActivity implements View.OnClickListener{

	/** Holds the received Review. */
	private Review review;
	
	/**
	 * There are two entry modes. A "modelId" extra fetches the review from the service. Without
	 * it, the review stored in the controller is used. If neither gives a review, the activity
	 * finishes.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_review);
		String id = getIntent().getStringExtra("modelId");
		if(id==null) {
			review = MainController.getInstance().review;
			if(review!=null)
				setupView();
			else
				finish();
		}
		else{
			getContent(id);	
		}
	}
	
	/**
	 * Activates the Async task which communicates with the WebService for get the review of the model.
	 * @param id String - the Id of the model which we want to get the review about. 
	 */
	private void getContent(String id){
		Request request = new Request(new ReviewParser());
		request.url = "http://xmlservices.pricecompare.example/xmls/general/cellular/getwisebuyscorebymodelid.aspx?modelid="+id;
		new GetContentAsyncTask(this).execute(request);
	}
	
	/**
	 * A null result leaves the empty layout from onCreate on screen.
	 */
	@Override
	public void onSuccess(Request request, Object result) {
		if(result!=null) {
			review = (Review)result;
			if(review!=null)
				setupView();
		}
	}
	
	/**
	 * Setup the received Review.
	 */
	private void setupView(){
		if(review!=null){
			setTitle("סקירה : "+review.modelName);
			TextView textView = (TextView)findViewById(R.id.textView1);
			TextUtils.setTextBold(textView, review.titleText.trim());
			ImageView imageView = (ImageView)findViewById(R.id.imageView1);
			ContentLoader.setImage(imageView, review.imgLink);
			imageView.setOnClickListener(this);
			textView = (TextView)findViewById(R.id.seperator_text);
			TextUtils.setTextBold(textView, " סקירה מאת : "+review.reviewerName+" | "+review.reviewDate);
			LinearLayout layout;
			// v holds the last row inflated, so only the final row of each section has view1
			// hidden.
			View v=null;
			if(review.goodText != null){
				layout = (LinearLayout)findViewById(R.id.advantage_layout);
				for(String str:review.goodText) {
					v = inflater.inflate(R.layout.main_row_type_7, null);
					textView = (TextView)v.findViewById(R.id.textView1);
					TextUtils.setText(textView, str.trim());
					imageView = (ImageView)v.findViewById(R.id.imageView1);
					imageView.setImageResource(R.drawable.v);
					layout.addView(v);
				}
				if(v != null)
					v.findViewById(R.id.view1).setVisibility(View.GONE);
			}
			if(review.badText != null){
				layout = (LinearLayout)findViewById(R.id.disadvantage_layout);
				for(String str:review.badText){
					v = inflater.inflate(R.layout.main_row_type_7, null);
					textView = (TextView)v.findViewById(R.id.textView1);
					TextUtils.setText(textView, str.trim());
					imageView = (ImageView)v.findViewById(R.id.imageView1);
					imageView.setImageResource(R.drawable.x);
					layout.addView(v);
				}
				if(v != null)
					v.findViewById(R.id.view1).setVisibility(View.GONE);
			}
			// Review text fields after the lists are set without null checks; only goodText and
			// badText are guarded.
			TextUtils.setTextBold((TextView)findViewById(R.id.textView3), "בשורה התחתונה");
			textView = (TextView)findViewById(R.id.textView4);
			TextUtils.setText(textView, review.summaryText);
			TextUtils.setTextBold((TextView)findViewById(R.id.textView5), " ציון");
			textView = (TextView)findViewById(R.id.textView6);
			TextUtils.setTextBold(textView, getRate(review.scoreRate));
			textView = (TextView)findViewById(R.id.textView10);
			TextUtils.setTextBold(textView, " - "+review.scoreRate);
			TextUtils.setTextBold((TextView)findViewById(R.id.textView7), "ציון גולשים");
		}
	}
	
	/**
	 * Determine the text which represents the Review's score.
	 * @param num String - the score value of the specified Review. 
	 * @return - String - the text which represents the Review's score.
	 */
	private String getRate(String num){
		// The thresholds are strict. 9.5 gives the first label, 9.0 gives the second, and 8.0
		// gives the third. A score of 5 or less, or text that cannot be parsed, gets no label.
		String str ="";
		try{
			float f= Float.parseFloat(num);
			if(f>9)
				str = "מעולה";
			else if(f>8)
				str = "טוב מאוד";
			else if(f>7)
				str = "טוב";
			else if(f>6)
				str = "כמעט טוב";
			else if(f>5)
				str = "גרוע";
		}
		catch(Exception e){}
		// A single space is returned in place of an empty string.
		if(str.equals(""))
			str = " ";
		return str;
	}
	
	/**
	 * When the image has pressed, the screen which been presented is the large image, with link to the review. 
	 */
	@Override
	public void onClick(View v) {
		// The review is handed over through the controller, and the caller's name goes in the
		// "Activity" extra.
		MainController.getInstance().review = review;
		Intent i = new Intent(this,EnlargedImageActivity.class);
		i.putExtra("Activity", "ReviewActivity");
		startActivity(i);
	}
}
