/*
 * Hosts three panels (flights, packages and hotels), shows one of them at a time in a single
 * container, and uses a segmented radio group to pick which. Each panel is inflated once in
 * onCreate and paired with its own view controller. Switching panels swaps the container's child,
 * recolours the buttons, clears the shared from/to dates on MainController and refreshes that
 * panel's controller. checkedID records the last handled selection, so onResume can refresh the
 * visible panel when the user returns from another screen that may have written to MainController.
 */
package com.jalrevel.zap.travel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cellerium.client.zap.R;
import com.jalrevel.widgets.SegmentedRadioGroup;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.MainController;

public class ZapTravelActivity extends GlobalActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private LinearLayout viewContainerLinearLayout;
	private SegmentedRadioGroup segmentText;
	/**
	 * Inflated with no parent, so each can be added to and removed from the container as often as
	 * needed.
	 */
	View flightsLayout, hotelsLayout, packagesLayout;
	private LayoutInflater inflater;
	private FlightsViewController flightsViewController;
	private PackagesViewController packagesViewController;
	private HotelsViewController hotelsViewController;
	/**
	 * Holds the id passed to the last onCheckedChanged call that got past its early return;
	 * onResume uses it to pick which controller to refresh.
	 */
	int checkedID;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_main_layout);
		ImageView image = (ImageView) findViewById(R.id.bar_imageView1);
		image.setImageResource(R.drawable.travel_title);		
		// get the Activity's LayoutInflater
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// get the Container LinearLayout object by its resource ID
		viewContainerLinearLayout = (LinearLayout) this.findViewById(R.id.viewContainerLinearLayout);

		// get the layout objects
		flightsLayout = inflater.inflate(R.layout.travel_flights_main, null);
		packagesLayout = inflater.inflate(R.layout.travel_packages_main, null);		
		// Registers this activity as the click listener for the packages panel's country row.
		setupPackages(packagesLayout);
		hotelsLayout = inflater.inflate(R.layout.travel_hotels_main, null);		
		
		flightsViewController = new FlightsViewController(this, flightsLayout);
		packagesViewController = new PackagesViewController(this, packagesLayout);
		hotelsViewController = new HotelsViewController(this, hotelsLayout);
		segmentText = (SegmentedRadioGroup) findViewById(R.id.segment_text);
		segmentText.setOnCheckedChangeListener(this);
		// The listener is not called for a button that is already checked at startup, so the first
		// panel is shown by calling it directly. If no button is checked, the id is -1, no branch
		// matches and the container stays empty.
		onCheckedChanged(segmentText, segmentText.getCheckedRadioButtonId());
	}	
	
	private void setupPackages(View packagesLayout) {
		View view = packagesLayout.findViewById(R.id.countryRelativeLayout);
		view.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (checkedID == R.id.hotelsButton){
			hotelsViewController.refreshView();
		}
		else if (checkedID == R.id.flightsButton) {
			flightsViewController.refreshView();
		}
		else if (checkedID == R.id.packagesButton) {
			packagesViewController.refreshView();
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		View currenView = null;
		// The container never holds more than one child, because each branch removes all views
		// before adding its panel, so child 0 is the panel on screen.
		if (viewContainerLinearLayout.getChildCount() > 0) {
			currenView = viewContainerLinearLayout.getChildAt(0);			
		}
		if (checkedId == R.id.hotelsButton) {
			// Picking the panel already on screen returns early, so the dates are kept and
			// checkedID is left unchanged.
			if ((currenView != null) && (currenView.equals(hotelsLayout))) {
				return;
			}
			viewContainerLinearLayout.removeAllViews();
			((RadioButton)findViewById(R.id.hotelsButton)).setTextColor(Color.WHITE);
			((RadioButton)findViewById(R.id.packagesButton)).setTextColor(Color.BLACK);
			((RadioButton)findViewById(R.id.flightsButton)).setTextColor(Color.BLACK);
			viewContainerLinearLayout.addView(hotelsLayout);
			// Clears the dates so a date chosen on one panel is not carried over to another.
			resetDates();
			hotelsViewController.refreshView();
		}
		else if (checkedId == R.id.packagesButton) {
			if ((currenView != null) && (currenView.equals(packagesLayout))) {
				return;
			}			
			viewContainerLinearLayout.removeAllViews();
			((RadioButton)findViewById(R.id.hotelsButton)).setTextColor(Color.BLACK);
			((RadioButton)findViewById(R.id.packagesButton)).setTextColor(Color.WHITE);
			((RadioButton)findViewById(R.id.flightsButton)).setTextColor(Color.BLACK);
			viewContainerLinearLayout.addView(packagesLayout);
			resetDates();
			packagesViewController.refreshView();
		}
		else if (checkedId == R.id.flightsButton) {
			if ((currenView != null) && (currenView.equals(flightsLayout))) {
				return;
			}			
			viewContainerLinearLayout.removeAllViews();
			((RadioButton)findViewById(R.id.hotelsButton)).setTextColor(Color.BLACK);
			((RadioButton)findViewById(R.id.packagesButton)).setTextColor(Color.BLACK);
			((RadioButton)findViewById(R.id.flightsButton)).setTextColor(Color.WHITE);
			viewContainerLinearLayout.addView(flightsLayout);
			resetDates();
			flightsViewController.refreshView();
		}		
		// Stored even when no branch matched, so onResume then refreshes nothing.
		checkedID = checkedId;
	}

	private void resetDates() {
		// These fields live on the shared singleton, so clearing them affects every screen that
		// reads them.
		MainController.getInstance().toDate = null;
		MainController.getInstance().fromDate = null;		
	}

	public void onClick(View v) {
		
	}

}
