package com.jalrevel.zap.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.cellerium.client.zap.R;
import com.jalrevel.zap.AppTestBase;
import com.jalrevel.zap.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class MarketTest extends AppTestBase {

	static final String SALES = "{\"Sale\":[{\"ProdTitle\":\"Milk 1L\",\"Price\":\"5.90\",\"PriceUnit\":\"1 L'\",\"PUnit\":\"5.90\",\"Mivza\":\"2 for 10\",\"ImgLink\":\"http://img.example/11.jpg\",\"SiteImg\":\"http://img.example/s1.gif\",\"MKT\":\"7290000000011\",\"ModelID\":\"11\"},"
			+ "{\"ProdTitle\":\"Milk 2L\",\"Price\":\"10.50\",\"PriceUnit\":\"1 L'\",\"PUnit\":\"5.25\",\"Mivza\":\"3 for 30\",\"ImgLink\":\"http://img.example/12.jpg\",\"SiteImg\":\"http://img.example/s2.gif\",\"MKT\":\"7290000000012\",\"ModelID\":\"12\"},"
			+ "{\"ProdTitle\":\"Bread\",\"Price\":\"7.00\",\"PriceUnit\":\"1 kg'\",\"PUnit\":\"9.30\",\"Mivza\":\"1+1\",\"ImgLink\":\"http://img.example/13.jpg\",\"SiteImg\":\"http://img.example/s1.gif\",\"MKT\":\"7290000000013\",\"ModelID\":\"13\"},"
			+ "{\"ProdTitle\":\"Eggs 12\",\"Price\":\"12.90\",\"PriceUnit\":\"1 unit'\",\"PUnit\":\"1.08\",\"Mivza\":\"2 for 22\",\"ImgLink\":\"http://img.example/14.jpg\",\"SiteImg\":\"http://img.example/s3.gif\",\"MKT\":\"7290000000014\",\"ModelID\":\"14\"}]}";

	/** The stand-in's request lines (it prints one per request). */
	private ByteArrayOutputStream requests = new ByteArrayOutputStream();
	private PrintStream console;

	@Before
	public void recordRequests() {
		console = System.out;
		System.setOut(new PrintStream(requests, true) {
			@Override
			public void println(String line) {
				super.println(line);
				console.println(line);
			}
		});
	}

	@After
	public void stopRecording() {
		System.setOut(console);
	}

	private String requests() {
		return requests.toString();
	}

	/** MainActivity -> the market icon -> ZapMarketActivity, its sales loaded. */
	private ZapMarketActivity market() throws Exception {
		feed("http://x/webservice/getsales.ashx", SALES);
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.imageView2).performClick();
		ZapMarketActivity market = next(main, ZapMarketActivity.class);
		final Gallery gallery = (Gallery) market.findViewById(R.id.gallery1);
		waitFor(() -> gallery.getAdapter() != null && gallery.getChildCount() > 0);
		return market;
	}

	private static void tap(android.view.View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void salesGalleryOpensProduct() throws Exception {
		ZapMarketActivity market = market();
		settle();
		Gallery gallery = (Gallery) market.findViewById(R.id.gallery1);
		assertEquals(2, gallery.getAdapter().getCount());
		String screen = screen(market);
		assertTrue(screen, screen.contains("Milk 1L") && screen.contains("Milk 2L") && screen.contains("2 for 10"));
		assertTrue(requests(), requests().contains("/s1.gif"));
		// the right half of page 0 is its second product
		tap(gallery, gallery.getWidth() * 3 / 4, 20);
		settle();
		Intent intent = shadowNext(market);
		assertEquals("7290000000012", intent.getStringExtra("MKT"));
		assertEquals("Milk 2L", intent.getStringExtra("name"));
		assertEquals("12", intent.getStringExtra("ModelId"));
	}

	private static Intent shadowNext(android.app.Activity from) {
		Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
