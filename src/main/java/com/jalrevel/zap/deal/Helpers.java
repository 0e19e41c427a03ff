/*
 * Static helpers that turn a deal's end-time string into the milliseconds left until that moment,
 * in the device's default calendar and time zone.
 */
package com.jalrevel.zap.deal;

import java.util.Calendar;

public class Helpers {
	
	public static long dateToMilliSeconds(int mYear, int mMonth, int mDate, int mHour, int mMinute, int mSecond) {
       
        // The milliseconds field is not set, so it keeps the current time's milliseconds.
        Calendar c = Calendar.getInstance();
        c.set(mYear, mMonth, mDate, mHour, mMinute, mSecond);
        return c.getTimeInMillis();
    }
	
	/**
	 * Reads fixed character positions (0–3, 5–6, 8–9, 11–12, 14–15, 17–18), so the string must
	 * have one separator between fields and be at least 19 characters long.
	 */
	public static int[] cutEndTime(String endTime) {
		
		int[] endTimeArr = {
				Integer.parseInt(endTime.substring(0, 4)), // year
				Integer.parseInt(endTime.substring(5, 7)), // month
				Integer.parseInt(endTime.substring(8, 10)), // day
				Integer.parseInt(endTime.substring(11, 13)), //hour
				Integer.parseInt(endTime.substring(14, 16)), //min
				Integer.parseInt(endTime.substring(17, 19)), // sec
		};
		
		return endTimeArr;
		
		
	}
	
	public static long unixTimeEndTime(String str) {
		
		int[] endTimeArr = cutEndTime(str);
		
		// Calendar months are zero-based
		long endTime = Helpers.dateToMilliSeconds(endTimeArr[0], endTimeArr[1] - 1, endTimeArr[2],
				endTimeArr[3], endTimeArr[4], endTimeArr[5]);
		
		// The result is negative once the end time has passed.
		long currentTime = System.currentTimeMillis();
		long differentTime = endTime - currentTime;
		return differentTime;
		
		
	}

}
