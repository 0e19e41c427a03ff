/*
 * Runs a barcode camera screen on top of the zxing CaptureActivity. For senders 1 and 2 it turns
 * each decoded or typed code into a lookup request, and opens a details screen when a match comes
 * back. The integer extra "activity", read in onCreate, picks the backend: 1 sends a barcode query
 * parsed by ScannedProductParser, and 2 sends a JSON model query; onSuccess reads the answer by
 * the same switch. A miss turns the status line red and blinks it through a Handler loop, and
 * scanning restarts when the loop ends. An options menu toggles the torch, whose state is kept in
 * isFlashOn, and opens a manual entry dialog.
 */
package com.jalrevel.zap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.jalrevel.model.Product;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.ScannedProductParser;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.INetworkListener;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.main.ProductDetailsActivity;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ScannerActivity extends CaptureActivity implements INetworkListener {

	/**
	 * Status-line texts passed to updateStatues for the searching, not-found and scanning states.
	 */
	public final static String MODE_SEARCH = "מחפש מוצר";
	public final static String MODE_PRODUCT_NOT_FOUND = "מוצר לא נמצא";
	public final static String MODE_SCANN = "...סורק ברקוד";
	private Handler mHandler;
	private TextView status;
	/**
	 * Re-enters blinkText from the Handler, so each visibility toggle schedules the next one.
	 */
	private Runnable blinkRunnable = new Runnable() {

		@Override
		public void run() {
			blinkText();

		}
	};
	/**
	 * Counts the toggles in the current blink run; blinkText resets it to 0 when the run ends, so
	 * the next miss blinks again.
	 */
	private int blinkIndex;

	private boolean isFlashOn;

	/**
	 * Holds 0 when the extra is absent; only 1 and 2 lead to a request in scannProduct, so any
	 * other value leaves the status at the searching text.
	 */
	private int senderActivity;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.scanner);
		mHandler = new Handler();
		status = (TextView) findViewById(R.id.status_view);

		blinkIndex = 0;
		// Without a flash feature toogleFlash does nothing, so the flash menu item has no effect.
		isFlashenable = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		isFlashOn = false;
		updateStatues(MODE_SCANN);

		senderActivity = getIntent().getIntExtra("activity", 0);

	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		updateStatues(MODE_SEARCH);

		// Decoded codes and typed codes share this path: the status is updated first, then the
		// network lookup starts.
		scannProduct(rawResult.getText());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item ids 0 and 1 are the values onOptionsItemSelected switches on; the flash label is
		// fixed and does not change when the torch toggles.
		menu.add(0, 0, 0, "פלאש מופסק");
		menu.add(0, 1, 0, "הזנת קוד ידנית");

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return true;
	}

	boolean isFlashenable;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:
			toogleFlash();
			break;
		case 1:
			showEnterCodeDialog();
			break;

		}

		return true;
	}

	/**
	 * Confirming the dialog sends the typed text through the same scannProduct path as a camera
	 * decode, and empty text is sent as it is.
	 */
	private void showEnterCodeDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(
				R.layout.alert_dialog_text_entry, null);

		final EditText editText = (EditText) textEntryView
				.findViewById(R.id.editText1);

		AlertDialog.Builder builder = new AlertDialog.Builder(ScannerActivity.this);

		builder.setView(textEntryView).setPositiveButton(
				"אישור",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						updateStatues(MODE_SEARCH);
						scannProduct(editText.getText().toString());
					}
				}).setNegativeButton("ביטול", null).create();

		builder.show();
	}

	private void toogleFlash() {
		if (isFlashenable) {
			// isFlashOn changes only when setFlashlight confirms the new mode, so a failed switch
			// leaves the recorded state matching the camera.
			if (isFlashOn) {
				if (setFlashlight(false))
					isFlashOn = false;
			} else {
				if (setFlashlight(true))
					isFlashOn = true;
			}
		}
	}

	private void scannProduct(String id) {
		Log.d("scanner", "id:" + id);

		// Each request goes to GetContentAsyncTask with this activity as listener, so the answer
		// arrives in onSuccess.
		Request barcodeRequest = new Request();
		if (senderActivity == 1) {
			// The code is URL-encoded so that spaces or & cannot break the query string.
			barcodeRequest.url = "http://www.shop.example/xmls/general/cellular/getitemsbybarcode.aspx?barcode="
					+ encodeQueryValue(id);

			barcodeRequest.parser = new ScannedProductParser();

			new GetContentAsyncTask(this).execute(barcodeRequest);
		} else if (senderActivity == 2) {

			Request modelRequest = new Request();
			modelRequest.url = "http://market.shop.example/webservice/GetModel.ashx?Mkt="
					+ encodeQueryValue(id);
			// No parser is set here; onSuccess expects the result to be raw text, which it wraps
			// in a JSONObject.
			modelRequest.parsingType = Request.ParsingTypeJson;

			new GetContentAsyncTask(this).execute(modelRequest);
		}
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception is rethrown
	 * unchecked rather than declared.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onSuccess(Request request, Object result) {
		if (result != null) {
			if (senderActivity == 1) {
				Product p = (Product) result;
				// A Product without an id counts as not found.
				if (p != null && p.id != null) {
					// The product reaches the details screen through the shared MainController
					// instance rather than the intent, and finish removes the scanner from the
					// back stack.
					MainController.getInstance().product = p;

					Intent intent = new Intent(this,
							ProductDetailsActivity.class);
					startActivity(intent);
					finish();
				} else
					notifyNotFound();
			} else if (senderActivity == 2) {
				try {

					JSONObject json = new JSONObject((String) result);
					// getString throws JSONException when ModelID is missing, and the catch below
					// turns that into notifyNotFound, the same as a parse failure.
					if (json.getString("ModelID") != null) {

						Intent intent = new Intent(this,
								com.jalrevel.zap.market.ProductDetailsActivity.class);
						// Recovers the scanned code from the request URL by decoding the text
						// after "?Mkt=", which is 5 characters long; a URL ending in ?Mkt=12%2034
						// yields "12 34".
						String id = URLDecoder.decode(request.url.substring(request.url
								.lastIndexOf("?Mkt=") + 5), "UTF-8");
						intent.putExtra("MKT", id);
						intent.putExtra("ModelId", json.getString("ModelID"));

						startActivity(intent);
						finish();
					}
					else{
						notifyNotFound();	
					}

				} catch (Exception e) {
					notifyNotFound();	
				}
			}

		} else {
			notifyNotFound();
		}
	}

	private void notifyNotFound() {
		status.setTextColor(Color.parseColor("#FF0000"));
		updateStatues(MODE_PRODUCT_NOT_FOUND);
		blinkText();
	}

	private void updateStatues(String text) {
		if (status != null)
			status.setText(text);
	}

	/**
	 * Each call while the counter is below 6 flips visibility and reschedules itself after 500 ms,
	 * so a miss gives six toggles over about three seconds and ends in the starting visibility.
	 * The seventh call restores white text, resets the counter, calls the parent's rescan and
	 * shows the scanning text.
	 */
	private void blinkText() {
		if (blinkIndex < 6) {
			if (status.getVisibility() == View.VISIBLE)
				status.setVisibility(View.INVISIBLE);
			else
				status.setVisibility(View.VISIBLE);

			mHandler.postDelayed(blinkRunnable, 500);
			blinkIndex++;
		} else {
			status.setTextColor(Color.parseColor("#ffffff"));
			blinkIndex = 0;
			super.rescan();
			updateStatues(MODE_SCANN);
		}

	}

	/**
	 * Sets torch or auto flash on the camera from the zxing CameraManager, then reads the mode
	 * back. It returns true only when the camera reports the requested mode. No camera, a rejected
	 * parameter or a null read-back all give false.
	 */
	public boolean setFlashlight(boolean isOn) {
		Camera mCamera = com.google.zxing.client.android.camera.CameraManager
				.getCamera();
		boolean isSucceed = false;
		if (mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
			String value = isOn ? Camera.Parameters.FLASH_MODE_TORCH
					: Camera.Parameters.FLASH_MODE_AUTO;
			try {
				p.setFlashMode(value);

				mCamera.setParameters(p);

				String f_mode = mCamera.getParameters().getFlashMode();
				if (isOn && f_mode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
					isSucceed = true;
				} else if (!isOn
						&& f_mode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
					isSucceed = true;
				}
			} catch (Exception e) {
			}
		}
		return isSucceed;
	}

}
