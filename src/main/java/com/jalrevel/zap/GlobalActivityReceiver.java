package com.jalrevel.zap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver to handle messages between activities.
 */
public class GlobalActivityReceiver extends BroadcastReceiver {
	
	/** Broadcast receiver action, used to inform the activity that msut be finished */
	public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION="com.jalrevel.zap.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";

	@Override
	public void onReceive(Context context, Intent intent) {

		// Relies on being registered from an Activity, whose context arrives here. Any intent
		// delivered finishes that activity, whatever its action.
		Activity activities = (Activity) context;
		activities.finish();
	}
}
