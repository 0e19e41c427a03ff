/*
 * Displays the page named by the intent extra "url" in a full-screen WebView with JavaScript, zoom
 * and wide viewport turned on, and shows a progress bar while each page loads. onCreate must run
 * setupView before getContent, because loading needs the WebView that setupView finds. onDestroy
 * releases that WebView.
 */
package com.jalrevel.zap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cellerium.client.zap.R;

public class WebViewActivity extends Activity {
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		getContent();
	}

	@Override
	protected void onDestroy() {
		// clearView and then destroy release the page and the WebView's resources before the
		// activity goes.
		if (webView != null) {
			webView.clearView();
			webView.destroy();
		}
		super.onDestroy();
	}

	private void setupView() {
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.global_webview);

		webView = (WebView) findViewById(R.id.webView1);
		webView.setPadding(0, 0, 0, 0);
		webView.setInitialScale(getScale());
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);

		webView.setWebViewClient(new MyWebViewClient());

		WebSettings setting = webView.getSettings();

		// Turn on pop up windows
		 setting.setJavaScriptCanOpenWindowsAutomatically(true);
		 
		 
		 
		setting.setJavaScriptEnabled(true);

		setting.setSupportZoom(true);

		setting.setPluginsEnabled(true);

		setting.setLoadWithOverviewMode(true);

		setting.setUseWideViewPort(true);

		setting.setBuiltInZoomControls(true);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

	}

	/**
	 * Shows the progress bar when each page starts and hides it when it finishes, so redirects and
	 * followed links show it again.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Followed links load inside this WebView instead of leaving the screen.
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);

		}
	}

	// The computed scale is discarded; the initial scale is always 1.
	private int getScale() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int width = display.getWidth();

		// For a 480-pixel-wide display this gives 1.5, and 150 after the multiplication.
		Double val = new Double(width) / new Double(320);
		val = val * 100d;
		return 1;
	}

	private void getContent() {
		String url = getIntent().getStringExtra("url");
		// Without the extra nothing is loaded and the view stays empty.
		if (url != null)
			webView.loadUrl(url);

	}

}
