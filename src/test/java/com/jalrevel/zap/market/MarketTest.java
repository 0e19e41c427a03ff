/*
 * Robolectric tests that walk the market side of the app from the main screen through the sales
 * gallery, the category lists, product details, the cart, my purchases, price reporting and typed
 * barcodes. They check the text on screen, the web service request strings and the extras of the
 * intents that open a product. Each test feeds canned JSON for a service URL before the step that
 * requests it, then uses waitFor for screens that load asynchronously. market() and details()
 * build the shared path, and shadowNext requires that each product intent targets
 * ProductDetailsActivity. Some tests feed a second reply before a reload, so the new values on
 * screen prove the reload happened.
 */
package com.jalrevel.zap.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.zap.AppTestBase;
import com.jalrevel.zap.EnlargedImageActivity;
import com.jalrevel.zap.MainActivity;
import com.jalrevel.zap.ScannerActivity;
import com.jalrevel.zap.controller.MainController;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


public class MarketTest extends AppTestBase {

	/**
	 * Four sales, but the gallery test expects two adapter items, so each gallery page holds two
	 * products: 4 sales / 2 per page = 2 pages. Note the key is ModelID here while the intent
	 * extra read back is ModelId.
	 */
	static final String SALES = "{\"Sale\":[{\"ProdTitle\":\"Milk 1L\",\"Price\":\"5.90\",\"PriceUnit\":\"1 L'\",\"PUnit\":\"5.90\",\"Mivza\":\"2 for 10\",\"ImgLink\":\"http://img.example/11.jpg\",\"SiteImg\":\"http://img.example/s1.gif\",\"MKT\":\"7290000000011\",\"ModelID\":\"11\"},"
			+ "{\"ProdTitle\":\"Milk 2L\",\"Price\":\"10.50\",\"PriceUnit\":\"1 L'\",\"PUnit\":\"5.25\",\"Mivza\":\"3 for 30\",\"ImgLink\":\"http://img.example/12.jpg\",\"SiteImg\":\"http://img.example/s2.gif\",\"MKT\":\"7290000000012\",\"ModelID\":\"12\"},"
			+ "{\"ProdTitle\":\"Bread\",\"Price\":\"7.00\",\"PriceUnit\":\"1 kg'\",\"PUnit\":\"9.30\",\"Mivza\":\"1+1\",\"ImgLink\":\"http://img.example/13.jpg\",\"SiteImg\":\"http://img.example/s1.gif\",\"MKT\":\"7290000000013\",\"ModelID\":\"13\"},"
			+ "{\"ProdTitle\":\"Eggs 12\",\"Price\":\"12.90\",\"PriceUnit\":\"1 unit'\",\"PUnit\":\"1.08\",\"Mivza\":\"2 for 22\",\"ImgLink\":\"http://img.example/14.jpg\",\"SiteImg\":\"http://img.example/s3.gif\",\"MKT\":\"7290000000014\",\"ModelID\":\"14\"}]}";

	/** MainActivity -> the market icon -> ZapMarketActivity, its sales loaded. */
	private ZapMarketActivity market() throws Exception {
		// Fed before MainActivity starts, so the sales are there when the market screen first asks
		// for them.
		feed("http://x/webservice/getsales.ashx", SALES);
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.imageView2).performClick();
		ZapMarketActivity market = next(main, ZapMarketActivity.class);
		final Gallery gallery = (Gallery) market.findViewById(R.id.gallery1);
		// Both conditions are needed: the coordinate taps in the tests hit nothing until the
		// gallery has laid out at least one child page.
		waitFor(() -> gallery.getAdapter() != null && gallery.getChildCount() > 0);
		return market;
	}

	/**
	 * Sends a down and an up at the same point 50 ms apart, so the view sees one tap at x, y
	 * relative to itself.
	 */
	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void salesGalleryOpensProduct() throws Exception {
		ZapMarketActivity market = market();
		settle();
		Gallery gallery = (Gallery) market.findViewById(R.id.gallery1);
		// Four sales at two per page give two pages.
		assertEquals(2, gallery.getAdapter().getCount());
		String screen = screen(market);
		assertTrue(screen, screen.contains("Milk 1L") && screen.contains("Milk 2L") && screen.contains("2 for 10"));
		// s1.gif is the SiteImg of the first sale, so the shop logos of visible sales are fetched.
		assertTrue(requests(), requests().contains("/s1.gif"));
		// the right half of page 0 is its second product
		tap(gallery, gallery.getWidth() * 3 / 4, 20);
		// Lets the click finish before the started intent is read.
		settle();
		Intent intent = shadowNext(market);
		// A tap on the right quarter of page 0 selects its second sale, Milk 2L, so the extras
		// carry its MKT, ProdTitle and ModelID.
		assertEquals("7290000000012", intent.getStringExtra("MKT"));
		assertEquals("Milk 2L", intent.getStringExtra("name"));
		assertEquals("12", intent.getStringExtra("ModelId"));
	}

	/**
	 * Three levels: two main categories; Dairy holds Milk (subcategories 101, 102) and Cheese
	 * (103), and Bakery holds Bread (201).
	 */
	static final String CATEGORIES = "{\"MainCat\":[{\"MainCategoryName\":\"Dairy\",\"Category\":[{\"CategoryName\":\"Milk\",\"SubCat\":[{\"SubCatId\":\"101\",\"SubCategoryName\":\"Fresh milk\"},{\"SubCatId\":\"102\",\"SubCategoryName\":\"UHT milk\"}]},"
			+ "{\"CategoryName\":\"Cheese\",\"SubCat\":[{\"SubCatId\":\"103\",\"SubCategoryName\":\"Hard cheese\"}]}]},{\"MainCategoryName\":\"Bakery\",\"Category\":[{\"CategoryName\":\"Bread\",\"SubCat\":[{\"SubCatId\":\"201\",\"SubCategoryName\":\"Loaves\"}]}]}]}";
	/**
	 * The second product has no real image URL, which the results list must still show.
	 */
	static final String PRODUCTS = "{\"Total\":\"2\",\"Products\":[{\"name\":\"Milk 1L\",\"Price\":\"5.90\",\"ZapImage\":\"http://img.example/p11.jpg\",\"MKT\":\"7290000000011\",\"ModelId\":\"11\"},"
			+ "{\"name\":\"Milk 2L\",\"Price\":\"10.50\",\"ZapImage\":\"noImage.jpg\",\"MKT\":\"7290000000012\",\"ModelId\":\"12\"}]}";

	/** Clicks a row of the screen's list through its own listener, once the list shows rows. */
	private void clickRow(Activity activity, final int position) throws Exception {
		// Waiting until the list has more than position children makes sure the row is laid out,
		// and performItemClick then runs the list's own item listener.
		final ListView list = (ListView) activity.findViewById(R.id.listView1);
		waitFor(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	@Test
	public void categoriesThreeLevelsToProducts() throws Exception {
		feed("http://x/webservice/GetMainCategories.ashx", CATEGORIES);
		feed("http://x/webservice/GetProducts.ashx", PRODUCTS);
		ZapMarketActivity market = market();
		market.findViewById(R.id.c3).performClick();
		ProductsListActivity level1 = next(market, ProductsListActivity.class);
		// Row 0 of the main categories is Dairy; Bakery is only checked to be listed beside it.
		clickRow(level1, 0);
		assertTrue(screen(level1), screen(level1).contains("Bakery"));
		ProductsListActivity level2 = next(level1, ProductsListActivity.class);
		// In Dairy's categories, Milk is row 0 and Cheese is row 1.
		clickRow(level2, 1);
		assertTrue(screen(level2), screen(level2).contains("Dairy") && screen(level2).contains("Milk"));
		ProductsListActivity level3 = next(level2, ProductsListActivity.class);
		// Cheese has one subcategory, Hard cheese, id 103, which the product request below carries
		// as catid.
		clickRow(level3, 0);
		assertTrue(screen(level3), screen(level3).contains("Cheese") && screen(level3).contains("Hard cheese"));
		final CategoryResultActivity results = next(level3, CategoryResultActivity.class);
		// Row 1 of the results is Milk 2L, whose ModelId 12 and MKT are checked on the started
		// intent.
		clickRow(results, 1);
		assertTrue(requests(), requests().contains("GetProducts.ashx?siteid=1&catid=103&page=1"));
		// The spaces around 2 keep it from matching a digit inside a price or barcode.
		assertTrue(screen(results), screen(results).contains("Milk 2L") && screen(results).contains(" 2 "));
		Intent intent = shadowNext(results);
		assertEquals("12", intent.getStringExtra("ModelId"));
		assertEquals("7290000000012", intent.getStringExtra("MKT"));
		// button3 asks for the same category and page again, now with siteid=3.
		results.findViewById(R.id.button3).performClick();
		waitFor(() -> requests().contains("GetProducts.ashx?siteid=3&catid=103&page=1"));
	}

	/**
	 * Two sites and two markets. Across them the lowest price is 5.50 and the highest 6.20, which
	 * the screen shows as 5.5 - 6.2 with trailing zeros dropped.
	 */
	static final String MODEL = "{\"ModelID\":\"11\",\"ModelName\":\"Milk 1L\",\"PictureURL\":\"http://img.example/m11.jpg\",\"Params\":[{\"Title\":\"Brand\",\"Value\":\"Dairy Co\"},{\"Title\":\"Volume\",\"Value\":\"1 L\"}],"
			+ "\"Sites\":[{\"Price\":\"5.90\",\"Rate\":\"40\",\"RateNumber\":\"12\",\"SitePictureURL\":\"http://img.example/s1.gif\"},{\"Price\":\"6.20\",\"Rate\":\"25\",\"RateNumber\":\"3\",\"SitePictureURL\":\"http://img.example/s2.gif\"}],"
			+ "\"Markets\":[{\"Price\":\"5.50\",\"SaleString\":\"\",\"LastUpdate\":\"01/05/2012\",\"ImageUrl\":\"http://img.example/c1.gif\"},{\"Price\":\"5.70\",\"SaleString\":\"2 for 11\",\"LastUpdate\":\"02/05/2012\",\"ImageUrl\":\"http://img.example/c2.gif\"}]}";

	/** The market screen -> a tap on the first sale -> its details, loaded. */
	private ProductDetailsActivity details() throws Exception {
		feed("http://x/webservice/GetModel.ashx", MODEL);
		ZapMarketActivity market = market();
		Gallery gallery = (Gallery) market.findViewById(R.id.gallery1);
		// The left quarter of page 0 is the first sale, Milk 1L with ModelID 11, which matches
		// MODEL.
		tap(gallery, gallery.getWidth() / 4, 20);
		final ProductDetailsActivity details = next(market, ProductDetailsActivity.class);
		// purchase_layout turning visible is the sign that the model has loaded.
		waitFor(() -> details.findViewById(R.id.purchase_layout).getVisibility() == View.VISIBLE);
		return details;
	}

	@Test
	public void productDetailsShowPricesAndEnlargedPicture() throws Exception {
		// Given MODEL's PictureURL, so the picture wait below can end with a drawable.
		picture("http://img.example/m11.jpg");
		ProductDetailsActivity details = details();
		String screen = screen(details);
		for (String text : new String[] { "Milk 1L", "Brand", "Dairy Co", "\u20AA 5.90", " 12 ", "\u20AA 6.20",
				details.getString(R.string.anonimous), "2 for 11", "02/05/2012", "\u20AA 5.5 - 6.2" })
			assertTrue(text + " in " + screen, screen.contains(text));
		View site = details.findViewById(R.id.market_product_details_layout).findViewById(R.id.rate_linearLayout1);
		// With Rate 40 on the first site, the fourth star is filled and the fifth is empty.
		assertEquals(R.drawable.star, shadowOf(((ImageView) site.findViewById(R.id.s4)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.empty_star, shadowOf(((ImageView) site.findViewById(R.id.s5)).getDrawable()).getCreatedFromResId());
		final ImageView picture = (ImageView) details.findViewById(R.id.imageView1);
		waitFor(() -> picture.getDrawable() != null);
		// The click works only once the picture has loaded, and the enlarged screen must show both
		// the image and the model name.
		picture.performClick();
		EnlargedImageActivity enlarged = next(details, EnlargedImageActivity.class);
		assertNotNull(((ImageView) enlarged.findViewById(R.id.imageView1)).getDrawable());
		assertTrue(screen(enlarged), screen(enlarged).contains("Milk 1L"));
	}

	/**
	 * The cart holds 2 of model 11 and 1 of model 12. The details screen for model 11 shows the 2.
	 */
	static final String CART = "[{\"ModelID\":\"11\",\"Amount\":\"2\",\"MKT\":\"7290000000011\",\"name\":\"Milk 1L\"},{\"ModelID\":\"12\",\"Amount\":\"1\",\"MKT\":\"7290000000012\",\"name\":\"Milk 2L\"}]";

	@Test
	public void cartPlusMinusSetsAmount() throws Exception {
		feed("http://x/webservice/GetCart.ashx", CART);
		feed("http://x/webservice/SetCart.ashx", "OK");
		ProductDetailsActivity details = details();
		final TextView number = (TextView) details.findViewById(R.id.numberTextView);
		waitFor(() -> number.getText().toString().equals("2"));
		// The device id is sent as the udid parameter of every SetCart call checked below.
		String udid = MainController.getInstance().uniqId;
		assertNotNull(udid);
		// the service now holds 3 of model 11
		feed("http://x/webservice/GetCart.ashx", CART.replace("\"2\"", "\"3\""));
		// Plus sends the current amount plus one, 2 + 1 = 3. The label then reads 3 from the
		// re-fed cart.
		details.findViewById(R.id.plusButton).performClick();
		waitFor(() -> number.getText().toString().equals("3"));
		assertTrue(requests(), requests().contains("SetCart.ashx?udid=" + udid + "&model=11&amount=3"));
		// Minus sends 3 - 1 = 2.
		details.findViewById(R.id.minusButton).performClick();
		waitFor(() -> requests().contains("SetCart.ashx?udid=" + udid + "&model=11&amount=2"));
		// a new start keeps the device id
		MainController.getInstance().init(details.getApplicationContext());
		assertEquals(udid, MainController.getInstance().uniqId);
	}

	@Test
	public void myPurchasesOpenProductAndReloadOnReturn() throws Exception {
		// Two site totals, each shown with the shekel sign.
		feed("http://x/webservice/Getcarttotals.ashx", "[{\"SiteID\":\"1\",\"Sum\":\"17.30\"},{\"SiteID\":\"2\",\"Sum\":\"18.40\"}]");
		feed("http://x/webservice/GetCart.ashx", CART);
		ZapMarketActivity market = market();
		market.findViewById(R.id.c2).performClick();
		final MyPurchasesActivity purchases = next(market, MyPurchasesActivity.class);
		// Row 2 opens Milk 2L, per the intent checked below.
		clickRow(purchases, 2);
		String screen = screen(purchases);
		for (String text : new String[] { "\u20AA 17.30", "\u20AA 18.40", purchases.getString(R.string.my_purchase_in_my_basket), "Milk 1L", "Milk 2L" })
			assertTrue(text + " in " + screen, screen.contains(text));
		// Site logos are fetched by SiteID, here site 2.
		assertTrue(requests(), requests().contains("/images/sites/2.gif"));
		Intent intent = shadowNext(purchases);
		assertEquals("12", intent.getStringExtra("ModelId"));
		assertEquals("Milk 2L", intent.getStringExtra("name"));
		// back from the details: totals and cart load again
		feed("http://x/webservice/Getcarttotals.ashx", "[{\"SiteID\":\"1\",\"Sum\":\"23.20\"}]");
		feed("http://x/webservice/GetCart.ashx", CART.replace("Milk 2L", "Milk 3L"));
		// Simulates the return from the details screen. A cancelled result is enough to make
		// totals and cart load again.
		shadowOf(purchases).receiveResult(intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> screen(purchases).contains("Milk 3L"));
		// The new totals replace the old ones rather than adding to them.
		assertTrue(screen(purchases), screen(purchases).contains("\u20AA 23.20") && !screen(purchases).contains("17.30"));
		// back again after the last item went: no totals, an empty cart
		feed("http://x/webservice/Getcarttotals.ashx", "[]");
		feed("http://x/webservice/GetCart.ashx", "[]");
		shadowOf(purchases).receiveResult(intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> !screen(purchases).contains("Milk 3L"));
		// With empty arrays, both the old total and the old products leave the screen.
		assertTrue(screen(purchases), !screen(purchases).contains("23.20"));
	}

	/**
	 * Reads the message of the most recent alert dialog, which is how the validation steps are
	 * checked.
	 */
	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void reportPriceWithChosenChain() throws Exception {
		// Two chains. Row 1 of their list is Shufersal, ID 2.
		feed("http://x/webservice/GetMarkets.ashx", "[{\"ID\":\"1\",\"Name\":\"Mega\"},{\"ID\":\"2\",\"Name\":\"Shufersal\"}]");
		feed("http://x/webservice/SetPrice.ashx", "OK");
		ProductDetailsActivity details = details();
		details.findViewById(R.id.add_price_layout).performClick();
		AddPriceActivity addPrice = next(details, AddPriceActivity.class);
		assertTrue(screen(addPrice), screen(addPrice).contains("Milk 1L") && screen(addPrice).contains("\u20AA 5.5 - 6.2"));
		View save = addPrice.findViewById(R.id.barLeftButton);
		save.performClick();
		// The price is checked before the chain, so an empty form gives the price message first.
		assertEquals(addPrice.getString(R.string.please_fill_price), alert());
		((EditText) addPrice.findViewById(R.id.editText1)).setText("5.40");
		save.performClick();
		assertEquals(addPrice.getString(R.string.please_fill_chain_store), alert());
		addPrice.findViewById(R.id.choose_market_layout).performClick();
		ChainStoresActivity chains = next(addPrice, ChainStoresActivity.class);
		// Picking a row sets the result and finishes the chooser. Robolectric does not pass that
		// result back on its own, so the next line hands it to AddPriceActivity.
		clickRow(chains, 1);
		assertTrue(chains.isFinishing());
		shadowOf(addPrice).receiveResult(shadowOf(chains).getResultIntent(), shadowOf(chains).getResultCode(), shadowOf(chains).getResultIntent());
		assertTrue(screen(addPrice), screen(addPrice).contains("Shufersal"));
		save.performClick();
		waitFor(addPrice::isFinishing);
		// market=2 is the chosen chain's ID, model=11 comes from the details screen, and price is
		// the typed text. name and sale go out empty.
		assertTrue(requests(), requests().contains("SetPrice.ashx?name=&market=2&model=11&price=5.40&sale="));
	}

	@Test
	public void barcodeTypedInMarketModeOpensProduct() throws Exception {
		feed("http://x/webservice/GetModel.ashx", MODEL);
		ZapMarketActivity market = market();
		// c1 opens the scanner in market mode.
		market.findViewById(R.id.c1).performClick();
		ScannerActivity scanner = next(market, ScannerActivity.class);
		// Menu item 1 opens the dialog for typing a barcode.
		shadowOf(scanner).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("7290000000011");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(scanner::isFinishing);
		// The typed barcode is looked up through GetModel by Mkt, and the scanner finishes once a
		// model is found.
		assertTrue(requests(), requests().contains("GetModel.ashx?Mkt=7290000000011"));
		Intent intent = shadowNext(scanner);
		assertEquals("7290000000011", intent.getStringExtra("MKT"));
		assertEquals("11", intent.getStringExtra("ModelId"));
	}

	@Test
	public void unknownBarcodeShowsNotFoundAndStays() throws Exception {
		// Started directly rather than through the market screen, with the activity extra set to
		// 2.
		Intent intent = new Intent().putExtra("activity", 2);
		ScannerActivity scanner = start(ScannerActivity.class, intent);
		shadowOf(scanner).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("123");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final TextView status = (TextView) scanner.findViewById(R.id.status_view);
		// The status first shows the not-found text, then returns to the scanning text without
		// starting any screen.
		waitFor(() -> status.getText().toString().equals(ScannerActivity.MODE_PRODUCT_NOT_FOUND));
		// after the blinking it scans again
		waitFor(() -> status.getText().toString().equals(ScannerActivity.MODE_SCANN));
		assertTrue(!scanner.isFinishing() && shadowOf(scanner).getNextStartedActivity() == null);
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so each started activity can
	 * be checked only once.
	 */
	private static Intent shadowNext(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
