/*
 * Shows two checkboxes that edit the shared preferences for text alignment and typeface, and
 * applies each change at once through TextUtils. setupView snapshots the stored values before the
 * boxes are set. The listener commits every toggle and rebuilds the label rows with setupItems.
 * onBackPressed compares the stored values with the snapshot to decide whether MainActivity is
 * brought back with its stack cleared.
 */
package com.jalrevel.zap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.zap.controller.TextUtils;

public class SettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	/**
	 * Values at the moment the screen opened; only onBackPressed uses them, to detect a change.
	 */
	private boolean tempFixAligned;
	private String tempFont;
	
	/**
	 * Default for the "fixAlignment" key; onBackPressed must use the same default as setupView, or
	 * an unset key would look changed.
	 */
	public static final boolean defaultFixAligned = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.global_settings);
		setupView();
	}

	private void setupView() {
		Resources resource = getResources();

		CheckBox cb = (CheckBox) findViewById(R.id.settings_checkBox1);
		// setChecked below fires this listener when it changes the box, so editor is assigned
		// before either box is set; the listener then writes back the value just read.
		cb.setOnCheckedChangeListener(this);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = sharedPreferences.edit();
		boolean fixAligned = sharedPreferences.getBoolean("fixAlignment", defaultFixAligned);
		tempFixAligned = fixAligned;
		cb.setChecked(fixAligned);

		CheckBox cbBold = (CheckBox) findViewById(R.id.settings_checkBox2);
		cbBold.setOnCheckedChangeListener(this);
		String font = sharedPreferences.getString("typeface", "default");
		// The box is checked for every stored value except "typeOne", so a missing key also shows
		// as checked.
		if (font.equals("typeOne"))
			cbBold.setChecked(false);
		else
			cbBold.setChecked(true);

		tempFont = font;

		TextView tv = (TextView) findViewById(R.id.settings_textView1);
		TextUtils.setText(tv, resource.getString(R.string.settings));
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		setupItems();

	}

	private void setupItems() {
		Resources resource = getResources();
		ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout ll1 = (LinearLayout) findViewById(R.id.settings_linearLayout1);
		// Clearing first keeps repeated calls from stacking labels; each call creates new text
		// views, so they pick up the current TextUtils font and alignment.
		ll1.removeAllViews();
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.RIGHT);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(15);
		tv.setLayoutParams(lparams);
		ll1.addView(tv);
		TextUtils.setText(tv, resource.getString(R.string.text_aligned));

		ll1 = (LinearLayout) findViewById(R.id.settings_linearLayout2);
		ll1.removeAllViews();
		tv = new TextView(this);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(15);
		tv.setLayoutParams(lparams);
		tv.setGravity(Gravity.RIGHT);
		ll1.addView(tv);
		TextUtils.setText(tv, resource.getString(R.string.font));

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.settings_checkBox1:
			changeAlign(isChecked);
			break;
		case R.id.settings_checkBox2:
			changeTypeface(isChecked);
			break;
		}

	}

	/**
	 * Checked stores "default" and cancels the custom font. Unchecked stores "typeOne" and
	 * re-initialises TextUtils after the commit, so the preferences it receives already hold the
	 * new value.
	 */
	private void changeTypeface(boolean isChecked) {
		if (isChecked) {
			editor.putString("typeface", "default");
			editor.commit();
			TextUtils.cancelFont();
		} else {
			editor.putString("typeface", "typeOne");
			editor.commit();

			TextUtils.initTextsUtils(this, sharedPreferences);
		}
		setupItems();

	}

	private void changeAlign(boolean isChecked) {

		editor.putBoolean("fixAlignment", isChecked);
		editor.commit();
		TextUtils.setFixAlignment(isChecked);
		setupItems();
	}

	@Override
	public void onBackPressed() {
		
		// Restarts MainActivity only if either preference now differs from the snapshot; toggling
		// a box twice restores the value and skips the restart.
		if ((tempFixAligned!= sharedPreferences.getBoolean("fixAlignment", defaultFixAligned)) || 
				!tempFont.equals(sharedPreferences.getString("typeface", "default"))) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onBackPressed();
	}
	
}
