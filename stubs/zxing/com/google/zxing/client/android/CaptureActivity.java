/*
 * Stand-in for the zxing Android app's CaptureActivity (the camera barcode scanner), which is a
 * device screen and not a served library. It has only the members ScannerActivity uses, and it
 * never decodes, since there is no camera here.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.Result;

public class CaptureActivity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		// Only calls super here, unlike the zxing app, whose onCreate also sets the capture layout
		// and keeps the screen on.
		super.onCreate(icicle);
	}

	/**
	 * Called when a code is decoded. Never called here.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
	}

	/**
	 * Restarts decoding; there is nothing to restart without a camera.
	 */
	public void rescan() {
	}
}
