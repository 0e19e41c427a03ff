package com.jalrevel.zap;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.zap.controller.TextUtils;

/**
 * Main activity which shows the menu leading to the main, market, travel
 * and deal activities.
 */
public class MainActivity extends GlobalActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// global_main makes GlobalActivity set the content directly and the state to -1, without
		// the bar or panels.
		setContentView(R.layout.global_main);
		
		TextView textView=(TextView)findViewById(R.id.panel_textView1);
		TextUtils.setText(textView, getResources().getString(R.string.choose_your_zap));
		
		setupMenuView(findViewById(R.id.menu_layout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// the menu key opens the settings screen; no menu is kept, so each press comes here again
		startActivity(new Intent(this, SettingsActivity.class));
		return false;
	}
}
