/*
 * Base activity that wraps each subclass layout in a shared bar layout and lets the user slide
 * between the screen's content and a four-item section menu held in sliding panels. setContentView
 * picks the starting arrangement and writes a section code into the shared controller's state, and
 * onPanelOpened then swaps the content and the menu between panels on each open, multiplying or
 * dividing that state by 10 to record which one is showing. setupBarViewForMenu and
 * setupBarViewForActivity restyle the top bar in step with each swap. Subclasses other than
 * MainActivity also register a receiver for their whole lifetime.
 */
package com.jalrevel.zap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Request;
import com.jalrevel.widgets.Panel;
import com.jalrevel.zap.controller.INetworkListener;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.deal.ZapDealActivity;
import com.jalrevel.zap.main.ZapMainActivity;
import com.jalrevel.zap.market.ZapMarketActivity;
import com.jalrevel.zap.travel.ZapTravelActivity;

import java.util.ArrayList;

public abstract class GlobalActivity extends Activity implements INetworkListener {
	
	/**
	 * Root inflated from global_bar; stays null for the global_main layout, which is set directly.
	 */
	protected RelativeLayout fullLayout;
	public LayoutInflater inflater;
	/**
	 * Holds the screen's first view, either the subclass layout or the menu, until onPanelOpened
	 * moves or removes it.
	 */
	protected FrameLayout actContent;
	/**
	 * Last opened panel; onPanelOpened takes the content from it once actContent is empty.
	 */
	private Panel lastPanel;
	private String activityName;
	private MainController controller;
	/**
	 * True while the slide arrangement from setContentView still has the menu in actContent; the
	 * first state>5 open clears it.
	 */
	private boolean lunchBySlide;
	/**
	 * Created with the activity on its thread, so the delayed panel opening runs on the UI thread.
	 */
	protected Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		controller = MainController.getInstance();
		activityName = this.getClass().getName();
		// The receiver is registered for every subclass except MainActivity, and onDestroy uses
		// the same test, so each registration is undone exactly once.
		if (!activityName.equals("com.jalrevel.zap.MainActivity")) {
			registerReceiver(controller.receiver, controller.filter);
		}
	}
	
	protected void onDestroy(){
		if (!activityName.equals("com.jalrevel.zap.MainActivity")) {
			unregisterReceiver(controller.receiver);
		}
		super.onDestroy();
	}

	/**
	 * All four image views must exist in the given view, since each lookup result is used without
	 * a null check.
	 */
	protected void setupMenuView(View view) {
		if (view != null) {
			View v = view.findViewById(R.id.imageView1);
			v.setOnClickListener(menuClickListener);
			v = view.findViewById(R.id.imageView2);
			v.setOnClickListener(menuClickListener);
			v = view.findViewById(R.id.imageView3);
			v.setOnClickListener(menuClickListener);
			v = view.findViewById(R.id.imageView4);
			v.setOnClickListener(menuClickListener);
		}
	}

	/**
	 * Fades the tapped icon in over 300 ms, then opens the matching section; any other id starts
	 * nothing but still sends the finish broadcast below.
	 */
	protected View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// To create the blinking effect;
			AlphaAnimation blinkanimation = new AlphaAnimation(0.0f, 1.0f);
			blinkanimation.setDuration(300);
			blinkanimation.setInterpolator(new LinearInterpolator());
			blinkanimation.setRepeatCount(0);
			v.startAnimation(blinkanimation);

			Intent intent = null;

			switch (v.getId()) {
			case R.id.imageView1:
				intent = new Intent(GlobalActivity.this, ZapMainActivity.class);
				break;
			case R.id.imageView2:
				intent = new Intent(GlobalActivity.this, ZapMarketActivity.class);
				break;
			case R.id.imageView3:
				intent = new Intent(GlobalActivity.this, ZapTravelActivity.class);
				break;
			case R.id.imageView4:
				intent = new Intent(GlobalActivity.this, ZapDealActivity.class);
				break;
			}

			if (intent != null) {
				// Only this flag is set, replacing any others, so the new section appears without
				// a transition.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}

			if (!activityName.equals("com.jalrevel.zap.MainActivity")) {
				// notify all the activities that we need to finish it.
				sendBroadcast(new Intent(GlobalActivityReceiver.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
			}
		}
	};

	@Override
	public void setContentView(int layoutResID) {

		// global_main gets no bar or panels; state -1 marks that no section is active.
		if (layoutResID == R.layout.global_main) {
			controller.state = -1;
			super.setContentView(layoutResID);
		} else {
			fullLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.global_bar, null);
			actContent = (FrameLayout) fullLayout.findViewById(R.id.act_content);

			lunchBySlide = false;
			// Only the four section layouts set a section code (1 to 4) and the slide flag; other
			// layouts leave state at its previous value.
			if (layoutResID == R.layout.main_zap_co_il) {
				controller.state = 1;
				lunchBySlide = true;
			}
			else if (layoutResID==R.layout.market_main){
				controller.state=2;
				lunchBySlide = true;
			}
			else if (layoutResID==R.layout.travel_main_layout){
				controller.state=3;
				lunchBySlide = true;
			}
			else if (layoutResID==R.layout.deal_main){
				controller.state=4;
				lunchBySlide = true;
			}

			View btnAddSetting = fullLayout.findViewById(R.id.action_bar_layout2);
			if (btnAddSetting != null) {
				btnAddSetting.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(GlobalActivity.this, SettingsActivity.class));
					}
				});
			}
			
			// Plain layouts go straight into actContent, with the menu in a panel that can be
			// opened over them.
			if (!lunchBySlide) {
				View v = inflater.inflate(layoutResID, null);
				actContent.addView(v);
				
				super.setContentView(fullLayout);
				
				setMenuPanel();

			} else {
				
				/* adding the menuView to the content view and show it */
				View menu = inflater.inflate(R.layout.main, null);
				// Slide arrangement: the menu fills actContent and the subclass layout sits in a
				// panel that is opened automatically.
				actContent.addView(menu);
				
				super.setContentView(fullLayout);
				
				final Panel panel = (Panel) inflater.inflate(R.layout.panel, null);
				panel.setOnPanelListener(onPanelListener);

				LinearLayout panelContent = (LinearLayout) panel.findViewById(R.id.panelContent);
				View v = inflater.inflate(layoutResID, null);
				panelContent.addView(v);
				
				FrameLayout panelWrapper = (FrameLayout) findViewById(R.id.panel_wrapper);
				panelWrapper.addView(panel);
				
				// Multiplying by 10 marks the menu as showing, for example section 2 becomes 20.
				controller.state = controller.state * 10;

				/* open the panel with a short delay after the layout is set */
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						panel.setOpen(true, true);
					}
				}, 150);
			}
		}
	}

	
	/**
	 * Hook run once when the first slide-launched panel finishes opening; subclasses override it
	 * to load their content.
	 */
	protected void getContentAfterSlide() {
		
	}

	/**
	 * Used by the non-slide arrangement: the menu goes into a panel stacked in panel_wrapper, and
	 * the content stays in actContent.
	 */
	protected void setMenuPanel() {	
		
		Panel panel = (Panel) inflater.inflate(R.layout.panel, null);
		View menu = inflater.inflate(R.layout.main, null);
		setupMenuView(menu);
		LinearLayout panelContent = (LinearLayout) panel.findViewById(R.id.panelContent);
		panelContent.addView(menu);
		panel.setOnPanelListener(onPanelListener);
		
		FrameLayout panelWrapper = (FrameLayout) findViewById(R.id.panel_wrapper);
		panelWrapper.addView(panel);
	}

	/**
	 * Hides the bar while restyling it; each visible child other than the logo is tagged "visible"
	 * and hidden, and the logo's current drawable is saved in its tag before it is replaced.
	 */
	protected void setupBarViewForMenu() {		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.bar_relativeLayout1);
		layout.setVisibility(View.INVISIBLE);
		layout.setBackgroundResource(R.drawable.header_bg_blue);
		
		int l = layout.getChildCount();
		for (int i = 0; i < l; i++) {
			View view = layout.getChildAt(i);
			if (view.getId() != R.id.bar_imageView1) {
				if (view.getVisibility() == View.VISIBLE) {
					view.setTag("visible");
					view.setVisibility(View.INVISIBLE);
				}
			} else {
				ImageView imageView = (ImageView) view;
				if (view.getVisibility() == View.VISIBLE) {
					imageView.setTag(imageView.getDrawable());
				} else {
					view.setVisibility(View.VISIBLE);
				}
				imageView.setImageResource(R.drawable.main_header_logo);
			}
		}
		layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Undoes setupBarViewForMenu using the tags it left: children tagged "visible" come back, and
	 * the logo gets its saved drawable or is hidden again if it had none.
	 */
	protected void setupBarViewForActivity() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.bar_relativeLayout1);
		layout.setVisibility(View.INVISIBLE);
		layout.setBackgroundResource(R.drawable.header_bg_grey);

		int l = layout.getChildCount();
		for (int i = 0; i < l; i++) {
			View view = layout.getChildAt(i);
			if (view.getId() != R.id.bar_imageView1) {
				String visible = (String) view.getTag();
				if (visible != null && visible.equals("visible")) {
					view.setVisibility(View.VISIBLE);
				}
			} else {
				ImageView imageView = (ImageView) view;
				Drawable previous = (Drawable) imageView.getTag();
				if (previous != null) {
					imageView.setImageDrawable(previous);
				} else {
					view.setVisibility(View.INVISIBLE);
				}
			}
		}
		layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes a String, so calls with a String argument use this overload rather than
	 * Activity.setTitle(CharSequence).
	 */
	protected void setTitle(String text) {
		TextView textView = (TextView) findViewById(R.id.global_bar_textView1);
		if (textView != null) {
			// Long titles are cut with an ellipsis at the end instead of wrapping the bar.
			textView.setEllipsize(TextUtils.TruncateAt.END);
			com.jalrevel.zap.controller.TextUtils.setTextBold(textView, text);
		}
	}
	
	protected Panel.OnPanelListener onPanelListener = new Panel.OnPanelListener() {
		public void onPanelOpened(Panel panel) {
			try {
				/*
				 * state values above 5 (multiplied by 10) mean that the menu
				 * layout is currently shown, so we switch back to the activity
				 */
				if (controller.state > 5) {
					// Menu was showing: a new blue, home-icon panel holding the menu is stacked on
					// top, and dividing by 10 restores the section code, for example 30 becomes 3.
					Panel panel1 = (Panel) inflater.inflate(R.layout.panel, null);
					View menu = inflater.inflate(R.layout.main, null);
					setupMenuView(menu);
					
					LinearLayout panelContent = (LinearLayout) panel1.findViewById(R.id.panelContent);
					panelContent.addView(menu);
					
					panel1.setOnPanelListener(onPanelListener);
					ImageView imageView = (ImageView) panel1.findViewById(R.id.panel_imageView1);
					imageView.setImageResource(R.drawable.icon_nav_strip_home);
					panel1.getHandle().setBackgroundResource(R.drawable.nav_strip_blue);
					FrameLayout panelWrapper = (FrameLayout) findViewById(R.id.panel_wrapper);
					panelWrapper.addView(panel1);
					
					if (lunchBySlide) {
						lunchBySlide = false;
						/*
						 * here we get additional post-step from slide to the
						 * main acitivty because the slide objects now in
						 * invalid situation
						 */

						getContentAfterSlide();
						// Removes the menu view that setContentView put in actContent for the
						// slide launch, leaving actContent empty.
						actContent.removeViewAt(0);
					} else {
						setupBarViewForActivity();
					}					
					controller.state = controller.state / 10;
				} else {
					// Content was showing: the content view is moved into a new grey panel whose
					// icon matches the section code, and state is multiplied by 10.
					Panel panel1 = (Panel) inflater.inflate(R.layout.panel, null);

					LinearLayout panelContent = (LinearLayout) panel1.findViewById(R.id.panelContent);
					/*
					 * if we still didnt build the complete layout this will next
					 * layout
					 */
					if (actContent.getChildCount() > 0) {
						View v = actContent.getChildAt(0);
						actContent.removeViewAt(0);
						panelContent.addView(v);
					}
					/* now we already have layout so we need take it from last panel */
					else {											
						// Depends on lastPanel being set by an earlier open; its first child is
						// the content view moved there last time.
						LinearLayout panelContent1 = (LinearLayout) lastPanel.findViewById(R.id.panelContent);
						View v = panelContent1.getChildAt(0);
						panelContent1.removeViewAt(0);
						panelContent.addView(v);
					}
					panel1.setOnPanelListener(onPanelListener);
					panel1.getHandle().setBackgroundResource(R.drawable.nav_strip_grey);
					ImageView imageView = (ImageView) panel1.findViewById(R.id.panel_imageView1);
					if (controller.state == 1) {
						imageView.setImageResource(R.drawable.nav_strip_icon_zap);
					} else if (controller.state == 2) {
						imageView.setImageResource(R.drawable.nav_strip_icon_market);
					} else if (controller.state == 3) {
						imageView.setImageResource(R.drawable.nav_strip_icon_travel);
					} else if (controller.state == 4) {
						imageView.setImageResource(R.drawable.nav_strip_icon_deal);
					}
					FrameLayout panelWrapper = (FrameLayout) findViewById(R.id.panel_wrapper);
					panelWrapper.addView(panel1);
					
					setupBarViewForMenu();
					
					controller.state = controller.state * 10;
				}
				/* remember the opened panel for the next switch */
				lastPanel = panel;

				// Every opened panel is kept; with more than three, all panels from index 2 up to
				// the one before last are hidden. For five panels, l is 4 and indices 2 and 3 go,
				// leaving 0, 1 and 4.
				panelList.add(panel);

				if (panelList.size() > 3) {
					int l = panelList.size() - 1;
					for (int i = 2; i < l; i++) {
						panelList.get(i).setVisibility(LinearLayout.GONE);
					}
				}

				/* changing the panel_content layout margin */
				LinearLayout l = (LinearLayout) panel.findViewById(R.id.panelContent);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) l.getLayoutParams();

				final float scale = getResources().getDisplayMetrics().density;
				// Converts 25 dp to pixels, rounding to nearest: density 1.5 gives 38.
				int pixels = (int) (25 * scale + 0.5f);
				lp.setMargins(0, pixels, 0, 0);

			} catch (Exception e) {
				// Any failure in the swap is only logged, so the panels may be left part-way
				// through.
				Log.d("exception", e.toString());
			}
		}

		public void onPanelClosed(Panel panel) {
			try {
				// Only while the menu is showing (state above 5) does the closed panel's handle
				// turn grey.
				if (controller.state > 5)
					panel.getHandle().setBackgroundResource(R.drawable.nav_strip_grey);
			} catch (Exception e) {
			}
		}
	};


	private ArrayList<Panel> panelList = new ArrayList<Panel>();

	/**
	 * Empty network callback; subclasses override it to handle results.
	 */
	public void onSuccess(Request request, Object result) {
	}

	/**
	 * Configures and displays an AlertDialog with a single button.
	 * @param mainMessage a String representing the body of the AlertDialog.
	 * @param titleMessage a String representing the title of the AlertDialog.
	 * @param buttonString a String representing the button's title.
	 */
	public void alertDialogOneButton(String mainMessage, String titleMessage,
			String buttonString) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(titleMessage);
		alertDialog.setMessage(mainMessage);
		// The listener does nothing, so pressing the single button just closes the dialog.
		alertDialog.setButton(buttonString,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}
}
