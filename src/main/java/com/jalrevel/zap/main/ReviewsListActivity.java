package com.jalrevel.zap.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.ListBaseAdapter;
import com.jalrevel.adapter.ReviewListAdapter;
import com.jalrevel.model.Request;
import com.jalrevel.model.Review;
import com.jalrevel.parsing.dom.LastReviewsParser;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;

import java.util.ArrayList;

/**
 * Activity which collect and presents the Reviews for a specific category. 
 * @see GlobalActivity
 * @see ReviewActivity
 * @see LastReviewsParser  
 * @see ReviewListAdapter
 * @see Review 
 */
public class ReviewsListActivity extends GlobalActivity implements AdapterView.OnItemClickListener {
	
	/** Holds the list of reviews. */
	private ListBaseAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		getContent();
	}

	/**
	 * Setup the main view.
	 */
	private void setupView(){
		this.setContentView(R.layout.main_reviews_list);
		String title = getResources().getString(R.string.reviews);
		// The optional "name" extra is added to the title after a space.
		String str = getIntent().getStringExtra("name");
		if(str!=null)
			title +=" "+str;
		setTitle(title);
		adapter = new ReviewListAdapter(this);
		ListView list = (ListView)findViewById(R.id.listView1);
		list.setDivider(null);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	/**
	 * Activates the Async task which communicates with the WebService for get the reviews for this list.
	 */
	private void getContent(){
		Request request = new Request();
		String id = getIntent().getStringExtra("id");
		// The id is joined in unencoded. A missing extra becomes the text "null". The reply is
		// limited to 50 rows.
		request.url = "http://xmlservices.pricecompare.example/xmls/general/cellular/getwisebuyreviewsbysubcat.aspx?subcatid="+id+"&rowscnt=50";
		boolean isThereAnyProblemWithTheWebService = false;
		String name = getIntent().getStringExtra("name");
		if(name!=null) {
			if(name.equals("מערכות צפייה ושמע"))
				isThereAnyProblemWithTheWebService = true;
		}
		// Both branches currently set up the same parser.
		if(isThereAnyProblemWithTheWebService){
			LastReviewsParser parser = new LastReviewsParser();
			parser.setElementTagName("WiseBuyScore");
			request.parser = parser;
		}
		else{
			LastReviewsParser parser = new LastReviewsParser();
			parser.setElementTagName("WiseBuyScore");
			request.parser = parser;
		}
		new GetContentAsyncTask(this).execute(request);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Request request, Object result) {
		// A null result leaves the current list unchanged.
		if(result != null){
			adapter.setList((ArrayList<Review>) result);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * User has selected a specific Review. 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked Review is stored in the controller for ReviewActivity to read.
		Review review = (Review)((Adapter)parent.getAdapter()).getItem(position);
		MainController.getInstance().review = review;
		Intent i = new Intent(this,ReviewActivity.class);
		startActivity(i);
	}
}
