/*
 * Initializes the MainController singleton with the application context before calling the
 * superclass onCreate.
 */
package com.jalrevel.zap.controller;

import android.app.Application;

public class ZapApplication extends Application{

	@Override
	public void onCreate() {
		
		MainController.getInstance().init(getApplicationContext());
		super.onCreate();
		
	}
	
	
}
