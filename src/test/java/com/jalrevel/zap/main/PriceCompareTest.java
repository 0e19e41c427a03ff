/*
 * Walks the price-compare section on per-test feeds. It covers the main page's cell grid, the
 * category tree, product lists with filters, sorting and paging, comparing two products, and
 * product details with shops and reviews. It also covers specifications, professional reviews,
 * search, barcode lookup and sharing. The helpers build feed XML from small strings and open the
 * screen that owns a flow. An intent is followed with next, or only checked with started when its
 * target is not run. Most checks read texts through screen and texts, and requests confirms the
 * query each screen sent.
 */
package com.jalrevel.zap.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalrevel.adapter.CompareProductsAdapter;
import com.jalrevel.model.CompareItem;
import com.jalrevel.model.Product;
import com.jalrevel.zap.AppTestBase;
import com.jalrevel.zap.EnlargedImageActivity;
import com.jalrevel.zap.ScannerActivity;
import com.jalrevel.zap.WebViewActivity;
import com.jalrevel.zap.controller.MainController;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;


/** The price-compare section's jobs, from ZapMainActivity on, on feeds served by the stand-in. */
public class PriceCompareTest extends AppTestBase {

	/**
	 * Every product list fetches this path; its host differs from the other feeds, but feed drops
	 * hosts anyway.
	 */
	private static final String PRODUCTS = "http://xml.catalog.example/xmls/general/modelsbysog.aspx";

	/**
	 * Category i has sog s followed by i and SogRabim Cat followed by i, with an empty picture
	 * link.
	 */
	private static String category(int i) {
		return "<Category><SogID>" + i + "</SogID><Sog>s" + i + "</Sog><SogRabim>Cat" + i + "</SogRabim><SogYahid>C</SogYahid><ImgLink/></Category>";
	}

	/**
	 * Prices show as the range 1000 to 1200; rate 35 shows as full stars up to s3 and a half star
	 * at s4; tt 200 makes a row open a web page instead of details.
	 */
	private static String model(String id, String name, String tt) {
		return "<Models><id>" + id + "</id><manufacturer>Sony</manufacturer><model>" + name + "</model><pic>" + id
				+ "</pic><minprice>1000</minprice><maxprice>1200</maxprice><rate>35</rate><rateco>4</rateco><VS_score>8.5</VS_score><tt>"
				+ tt + "</tt></Models>";
	}

	/**
	 * CountOfResults stays 60 whatever n is, so the total shown differs from the rows loaded; ids
	 * start at 100.
	 */
	private static String models(String prefix, int n) {
		StringBuilder b = new StringBuilder("<r><CountOfResults>60</CountOfResults>");
		for (int i = 0; i < n; i++)
			b.append(model("" + (100 + i), prefix + i, "1"));
		return b.append("</r>").toString();
	}

	/**
	 * Serves categories 1 to n in the category-order feed and waits for the grid gallery to have
	 * pages.
	 */
	private ZapMainActivity zapMain(int categories) throws Exception {
		StringBuilder b = new StringBuilder("<Categories>");
		for (int i = 1; i <= categories; i++)
			b.append(category(i));
		feed("http://x/xmls/general/cellular/getcategoryorder.aspx", b.append("</Categories>").toString());
		ZapMainActivity zap = start(ZapMainActivity.class, null);
		final Gallery gallery = (Gallery) zap.findViewById(R.id.gallery1);
		waitFor(() -> gallery.getAdapter().getCount() > 0);
		settle();
		return zap;
	}

	/** A tap on a cell of the shown grid page, through the screen's own touch listener on the gallery. */
	private void tapCell(ZapMainActivity zap, int cell) {
		Gallery gallery = (Gallery) zap.findViewById(R.id.gallery1);
		View page = gallery.getSelectedView().findViewById(R.id.row_layout);
		// Cells form a 3 by 3 grid. Cell 3 is row 1, column 0, so the tap lands at half a third of
		// the width and 1.5 thirds of the height.
		float x = (cell % 3 + 0.5f) * page.getWidth() / 3, y = (cell / 3 + 0.5f) * page.getHeight() / 3;
		long now = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The screen that from asked for, checked by class. */
	private static Intent started(Activity from, Class<?> type) {
		// Unlike next, this only checks the intent and starts nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void clickRow(ListView list, int position) {
		shadowOf(list).populateItems();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Passes the adapter's own item id for the position.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private void waitForRows(final ListView list, final int count) throws InterruptedException {
		// The adapter may be set only after loading, so null is waited out, and then at least
		// count rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
		settle();
	}

	@Test
	public void mainPageGridOpensCategories() throws Exception {
		// Cells 0 to 2 of page 0 open the scanner, latest reviews and the tree, so Cat1 to Cat6
		// take cells 3 to 8 and Cat7 goes to page 1; seven categories therefore give two pages,
		// and v_max is 2.
		ZapMainActivity zap = zapMain(7);
		assertTrue(screen(zap), screen(zap).contains("Cat1"));
		assertEquals(2, ((Gallery) zap.findViewById(R.id.gallery1)).getAdapter().getCount());
		assertEquals(2, (int) ReflectionHelpers.getField(zap.findViewById(R.id.pager), "v_max"));

		tapCell(zap, 3);
		Intent intent = started(zap, CategoryResultsActivity.class);
		assertEquals("Cat1", intent.getStringExtra("categoryName"));
		assertEquals("s1", intent.getStringExtra("sog"));

		((Gallery) zap.findViewById(R.id.gallery1)).setSelection(1);
		settle();
		assertEquals(1, (int) ReflectionHelpers.getField(zap.findViewById(R.id.pager), "v_current"));
		tapCell(zap, 0);
		intent = started(zap, CategoryResultsActivity.class);
		assertEquals("Cat7", intent.getStringExtra("categoryName"));

		// loaded again: the pages show the new list; the pager takes a height up to its bound
		feed("http://x/xmls/general/cellular/getcategoryorder.aspx", "<Categories>" + category(1).replace("Cat1", "New1") + "</Categories>");
		// Calling getContent again reloads the feed and rebinds the pages; measured with AT_MOST
		// 30, the pager takes the whole bound.
		zap.getContent();
		waitFor(() -> screen(zap).contains("New1"));
		View pager = zap.findViewById(R.id.pager);
		pager.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.AT_MOST));
		assertEquals(30, pager.getMeasuredHeight());
	}

	@Test
	public void categoryTreeOpensProductList() throws Exception {
		feed("http://x/xmls/general/tree/categories.aspx",
				"<r><zapMainCategoriesTbl><ID>5</ID><CatHebName>Electronics</CatHebName></zapMainCategoriesTbl><zapMainCategoriesTbl><ID>7</ID><CatHebName>Home</CatHebName></zapMainCategoriesTbl></r>");
		feed("http://x/xmls/general/tree/subcategories.aspx",
				"<r><zapAllSubCatTbl><ID>51</ID><subCatName>TV</subCatName><CatID>5</CatID></zapAllSubCatTbl><zapAllSubCatTbl><ID>71</ID><subCatName>Kitchen</subCatName><CatID>7</CatID></zapAllSubCatTbl></r>");
		feed("http://x/xmls/general/tree/sogim.aspx",
				"<r><zapCatPageAllSogimTbl><SogHibName>LCD TV</SogHibName><Sogname>lcd</Sogname></zapCatPageAllSogimTbl><zapCatPageAllSogimTbl><SogHibName>Plasma</SogHibName><Sogname>plasma</Sogname></zapCatPageAllSogimTbl></r>");
		ZapMainActivity zap = zapMain(1);
		tapCell(zap, 2);
		AllCategoriesActivity all = next(zap, AllCategoriesActivity.class);
		ListView list = (ListView) all.findViewById(R.id.listView1);
		// Each category is followed by its subcategories, giving four rows; row 3 is Kitchen with
		// id 71, which becomes subcatid in the next request.
		waitForRows(list, 4);
		assertTrue(screen(all), screen(all).contains("Electronics, TV, Home, Kitchen"));

		clickRow(list, 3);
		CategoryActivity category = next(all, CategoryActivity.class);
		ListView sogim = (ListView) category.findViewById(R.id.listView1);
		waitForRows(sogim, 2);
		assertTrue(screen(category), screen(category).contains("Kitchen"));
		assertTrue(requests(), requests().contains("sogim.aspx?subcatid=71"));

		// Row 1 is the second type: its SogHibName becomes categoryName and its Sogname the sog.
		clickRow(sogim, 1);
		Intent intent = started(category, CategoryResultsActivity.class);
		assertEquals("Plasma", intent.getStringExtra("categoryName"));
		assertEquals("plasma", intent.getStringExtra("sog"));
	}

	@Test
	public void productListFiltersSortsAndPages() throws Exception {
		feed(PRODUCTS, models("M", 25));
		// Model 100's picture is served at pics/100.gif; the filter feed has Brand with c 5 and
		// Size with c 9.
		picture("http://x/pics/100.gif");
		feed("http://x/xmls/general/filtersforsog.aspx",
				"<r><f><n>Brand</n><c>5</c><v><n>Sony</n><i>7</i><k>12</k></v><v><n>LG</n><i>8</i><k>3</k></v></f><f><n>Size</n><c>9</c><v><n>40in</n><i>1</i><k>4</k></v></f></r>");
		CategoryResultsActivity results = tvResults(25);
		final ListView list = (ListView) results.findViewById(R.id.listView1);
		shadowOf(list).populateItems();
		final View row = list.getChildAt(0);
		assertTrue(texts(row).toString(), texts(row).contains("Sony M0"));
		// 1000 and 1200 are shown with grouping commas after a space and the currency sign.
		assertTrue(texts(row).toString(), texts(row).contains(" \u20aa 1,000 - 1,200"));
		assertEquals(R.drawable.star, shadowOf(((ImageView) row.findViewById(R.id.s3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.half_star, shadowOf(((ImageView) row.findViewById(R.id.s4)).getDrawable()).getCreatedFromResId());
		waitFor(() -> ((ImageView) row.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);
		// 60 is CountOfResults, not the 25 rows loaded.
		assertTrue(screen(results), screen(results).contains("60"));

		// The tabs are laid out in reverse: the last child is the sort tab (0).
		ViewGroup tabs = (ViewGroup) results.findViewById(R.id.filter_layout);
		// Sort plus one tab per filter; in reverse order, child 1 is Brand and child 0 is Size.
		assertEquals(3, tabs.getChildCount());
		tabs.getChildAt(1).performClick();
		settle();
		ListView filter = (ListView) results.findViewById(R.id.filter_listView);
		assertTrue(filter.isShown());
		assertTrue(screen(results), texts(filter).toString().contains("Sony"));
		// Row 1 of Brand has i 7, so the reload adds db5=7 (c 5) and restarts at page 1; the
		// filter list then hides.
		clickRow(filter, 1);
		waitFor(() -> requests().contains("sog=tv&numberofresults=25&db5=7&pageinfo=1"));
		assertTrue(!filter.isShown());

		tabs.getChildAt(2).performClick();
		settle();
		// Row 2 of the sort tab sorts by price, and the brand filter is kept.
		clickRow(filter, 2);
		waitFor(() -> requests().contains("sog=tv&numberofresults=25&orderby=price&db5=7&pageinfo=1"));
		waitForRows(list, 25);

		// Page 2's feed is written before scrolling to the last row; it appends 25 rows to make
		// 50, the 26th being N0.
		feed(PRODUCTS, models("N", 25));
		list.setSelection(24);
		waitFor(() -> list.getAdapter().getCount() == 50);
		assertTrue(requests(), requests().contains("&orderby=price&db5=7&pageinfo=2"));
		assertEquals("N0", ((Product) list.getAdapter().getItem(25)).model);
	}

	@Test
	public void compareTwoProducts() throws Exception {
		feed(PRODUCTS, "<r><CountOfResults>2</CountOfResults>" + model("101", "KD-1", "1") + model("102", "LG-2", "1") + "</r>");
		feed("http://x/xmls/general/modelscreen/getmodelinfo.aspx",
				"<r><model_params><pid>1</pid><name>Screen</name><param>40</param><unit>inch</unit></model_params><model_params><pid>2</pid><name>Weight</name><param>-8888</param></model_params></r>");
		CategoryResultsActivity results = tvResults(2);
		ListView list = (ListView) results.findViewById(R.id.listView1);
		// In compare mode, clicking two rows opens the compare screen instead of details, and it
		// fetches model info for both ids.
		results.findViewById(R.id.compare_button_layout).performClick();
		clickRow(list, 0);
		clickRow(list, 1);
		CompareProductsActivity compare = next(results, CompareProductsActivity.class);
		waitForRows((ListView) compare.findViewById(R.id.listView1), 3);
		String shown = screen(compare);
		assertTrue(shown, shown.contains("Sony LG-2") && shown.contains("Sony KD-1"));
		// A param of -8888 shows a fixed text instead of a value; otherwise the unit follows the
		// number, as 40 inch.
		assertTrue(shown, shown.contains("Screen, 40 inch, 40 inch") && shown.contains("Weight, \u05dc\u05d0 \u05d6\u05de\u05d9\u05df"));
		assertTrue(requests(), requests().contains("getmodelinfo.aspx?modelid=101")
				&& requests().contains("getmodelinfo.aspx?modelid=102"));

		// a row with one product's value, bound to a recycled row, shows nothing for the other
		CompareItem one = new CompareItem();
		one.parameter = "Colour";
		one.product1 = "black";
		CompareProductsAdapter table = new CompareProductsAdapter(compare.getLayoutInflater());
		table.setList(new ArrayList<Object>(Arrays.asList(((ListView) compare.findViewById(R.id.listView1)).getItemAtPosition(1), one)));
		// getView(1) recycles the view made for row 0, and row 0's second value must not be left
		// in it.
		assertEquals("[Colour, black]", texts(table.getView(1, table.getView(0, null, null), null)).toString());
	}

	/** The product list of the "tv" category, its first rows loaded. */
	private CategoryResultsActivity tvResults(int rows) throws Exception {
		CategoryResultsActivity results = start(CategoryResultsActivity.class,
				new Intent().putExtra("categoryName", "TVs").putExtra("sog", "tv"));
		waitForRows((ListView) results.findViewById(R.id.listView1), rows);
		return results;
	}

	/** CategoryResults (a row with tt 200 and one without) -> ProductDetails with its shop prices loaded. */
	private ProductDetailsActivity productDetails() throws Exception {
		// Model 102 has tt 200, so its row opens a web page with pid 102; model 101 opens details,
		// which load the two-shop list.
		feed(PRODUCTS, "<r><CountOfResults>2</CountOfResults>" + model("101", "KD-1", "1") + model("102", "LG-2", "200") + "</r>");
		feed("http://x/xmls/general/modelscreen/getsitelist.aspx",
				"<r><PullModel4Copy_dealer><price>999</price><imglink>a</imglink><totalRank>8</totalRank><zapratesum>12</zapratesum><siteid>33</siteid><sitehebname>Shop A</sitehebname><ProductID>555</ProductID></PullModel4Copy_dealer><PullModel4Copy_dealer><price>1050</price><imglink>b</imglink><totalRank>6</totalRank><zapratesum>3</zapratesum><siteid>34</siteid><sitehebname>Shop B</sitehebname><ProductID>556</ProductID></PullModel4Copy_dealer></r>");
		CategoryResultsActivity results = tvResults(2);
		ListView list = (ListView) results.findViewById(R.id.listView1);
		clickRow(list, 1);
		assertEquals("http://www.catalog.example/fs.aspx?pid=102&ref=iphoneapp",
				started(results, WebViewActivity.class).getStringExtra("url"));
		clickRow(list, 0);
		ProductDetailsActivity details = next(results, ProductDetailsActivity.class);
		waitForRows((ListView) details.findViewById(R.id.listView1), 3);
		return details;
	}

	@Test
	public void productDetailsShopsAndOffers() throws Exception {
		feed("http://x/xmls/general/storescreen/getsiteinfo.aspx",
				"<r><StoreDetails><SiteLink>http://a.example</SiteLink><SiteHebName>Shop A</SiteHebName><SiteAddress>1 Main St</SiteAddress><SiteCphone>031234567</SiteCphone><SiteCEmail/><SiteCompany/><SiteLine>Electronics</SiteLine><totalRank>8</totalRank><SiteName>shopa</SiteName><SiteCFax/></StoreDetails></r>");
		feed("http://x/xmls/general/storereviews.aspx",
				"<r><storeRatesDt><Name>Dan</Name><insertDate>01/02/2012</insertDate><Story>Fast</Story><Derug>4</Derug><Muzar>TV</Muzar><Kalut>5</Kalut><sherut>4</sherut><onTime>5</onTime><storeComment>Thanks</storeComment></storeRatesDt><storeRatesDt><Name>Ron</Name><insertDate>03/02/2012</insertDate><Story>Late</Story><Derug>2</Derug><Muzar>Fridge</Muzar><Kalut>3</Kalut><sherut>2</sherut><onTime>2</onTime></storeRatesDt></r>");
		ProductDetailsActivity details = productDetails();
		String shown = screen(details);
		// Shop A's price 999 and its zapratesum 12 show on the details page.
		assertTrue(shown, shown.contains("Sony KD-1") && shown.contains("\u20aa 999") && shown.contains(" 12 "));
		ListView list = (ListView) details.findViewById(R.id.listView1);
		shadowOf(list).populateItems();
		// imageView1 in shop row 1 opens that shop's product page with ProductID 555, while
		// clicking the row opens the shop.
		list.getChildAt(1).findViewById(R.id.imageView1).performClick();
		String url = started(details, WebViewActivity.class).getStringExtra("url");
		assertEquals("http://www.pricecompare.example/fs.aspx?pid=555&ref=iphoneapp", url);
		WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra("url", url));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());

		clickRow(list, 1);
		ShopActivity shop = next(details, ShopActivity.class);
		final ListView reviews = (ListView) shop.findViewById(R.id.listView1);
		waitForRows(reviews, 3);
		waitFor(() -> screen(shop).contains("031234567"));
		shown = screen(shop);
		assertTrue(shown, shown.contains("Shop A") && shown.contains("1 Main St") && shown.contains("Electronics"));
		shadowOf(reviews).populateItems();
		assertTrue(texts(reviews).toString(), texts(reviews).contains("Dan"));
		// The call button dials the loaded SiteCphone.
		shop.findViewById(R.id.button_call_layout).performClick();
		Intent call = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:031234567", call.getDataString());

		// Two reviews fill rows 1 and 2, so row 2 is the second review.
		clickRow(reviews, 2);
		ShopReviewActivity review = next(shop, ShopReviewActivity.class);
		shown = screen(review);
		assertTrue(shown, shown.contains("Ron") && shown.contains("Late") && shown.contains("Fridge"));

		// the picture, opened again when no product is held any more (the app was recreated)
		details.findViewById(R.id.imageView1).performClick();
		Intent enlarge = started(details, EnlargedImageActivity.class);
		// The product is cleared before EnlargedImageActivity starts; the test passes as long as
		// the start does not throw.
		MainController.getInstance().product = null;
		start(EnlargedImageActivity.class, enlarge);
	}

	@Test
	public void customerReviews() throws Exception {
		feed("http://x/xmls/general/modelreviews.aspx",
				"<r><Reviews><Name>Avi</Name><Rate>Great</Rate><oRating>4</oRating><theDate>2012-01-02</theDate><Pros>Picture</Pros><Cons>Price</Cons></Reviews><Reviews><Name>Gil</Name><Rate>OK</Rate><oRating>3</oRating><theDate>2012-02-02</theDate><Pros>Size</Pros><Cons>Sound</Cons></Reviews></r>");
		ProductDetailsActivity details = productDetails();
		details.findViewById(R.id.product_reviews_button).performClick();
		ProductReviewsActivity reviews = next(details, ProductReviewsActivity.class);
		ListView list = (ListView) reviews.findViewById(R.id.listView1);
		waitForRows(list, 3);
		assertTrue(screen(reviews), screen(reviews).contains("Avi") && screen(reviews).contains("Gil"));
		// Two reviews fill rows 1 and 2, so row 2 is the second review.
		clickRow(list, 2);
		CustomerReviewActivity review = next(reviews, CustomerReviewActivity.class);
		String shown = screen(review);
		assertTrue(shown, shown.contains("Gil") && shown.contains("OK") && shown.contains("Size") && shown.contains("Sound"));
	}

	@Test
	public void technicalSpecifications() throws Exception {
		feed("http://x/xmls/general/cellular/getmodelfullparamdetails.aspx",
				"<r><Category><CatName>Display</CatName><Params><p><ParamName>Size</ParamName><ParamValue>40</ParamValue><ParamUnit>inch</ParamUnit></p><p><ParamName>Type</ParamName><ParamValue>LED</ParamValue><ParamUnit/></p></Params></Category><Category><CatName>Audio</CatName><Params><p><ParamName>Power</ParamName><ParamValue>20</ParamValue><ParamUnit>W</ParamUnit></p><p><ParamName>Ports</ParamName><ParamValue>3</ParamValue></p></Params></Category></r>");
		ProductDetailsActivity details = productDetails();
		details.findViewById(R.id.technical_specification_button).performClick();
		final TechnicalSpecificationsActivity specs = next(details, TechnicalSpecificationsActivity.class);
		waitFor(() -> screen(specs).contains("Audio"));
		String shown = screen(specs);
		assertTrue(shown, shown.contains("Display") && shown.contains("Size") && shown.contains("Power"));
		// The unit comes before the value, as W 20; Ports has no unit element, so it must show
		// only 3 and not reuse the W of the row before.
		assertTrue(shown, shown.contains("W 20") && shown.contains(" 3") && !shown.contains("W 3"));
		assertTrue(requests(), requests().contains("getmodelfullparamdetails.aspx?modelid=101"));
	}

	@Test
	public void professionalReviews() throws Exception {
		// One review body serves both feeds, with title T1 in the latest list and T2 in the
		// category list.
		String review = "<titleText>T1</titleText><summaryText>S1</summaryText><modelName>M1</modelName><imgLink>http://img.example/1.png</imgLink><reviewerName>R</reviewerName><reviewDate>01/01/2012</reviewDate><goodText><t>fast</t><t>light</t></goodText><badText><t>pricey</t></badText><scoreRate>8.5</scoreRate>";
		feed("http://x/xmls/general/cellular/wisebuymodelscoreorder.aspx", "<r><ModelScore>" + review + "</ModelScore></r>");
		// Each i is paired with the n after it, giving 12 for TVs and 13 for Cameras.
		feed("http://x/xmls/general/cellular/wisebuycategoryorder.aspx", "<r><i>12</i><n>TVs</n><i>13</i><n>Cameras</n></r>");
		feed("http://x/xmls/general/cellular/getwisebuyreviewsbysubcat.aspx",
				"<r><WiseBuyScore>" + review.replace("T1", "T2") + "</WiseBuyScore></r>");
		picture("http://img.example/1.png");
		ZapMainActivity zap = zapMain(1);
		tapCell(zap, 1);
		final LastReviewsActivity last = next(zap, LastReviewsActivity.class);
		waitFor(() -> screen(last).contains("T1") && screen(last).contains("Cameras"));

		Gallery gallery = (Gallery) last.findViewById(R.id.gallery1);
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		assertEquals(ReviewActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());

		ViewGroup categories = (ViewGroup) last.findViewById(R.id.popular_category_layout);
		// The two category views may come in either order, so the one showing TVs is picked; its
		// id 12 becomes subcatid.
		View tvs = texts(categories.getChildAt(0)).contains("TVs") ? categories.getChildAt(0) : categories.getChildAt(1);
		tvs.performClick();
		ReviewsListActivity list = next(last, ReviewsListActivity.class);
		assertTrue(requests(), requests().contains("getwisebuyreviewsbysubcat.aspx?subcatid=12&rowscnt=50"));
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		waitForRows(rows, 1);
		clickRow(rows, 0);
		final ReviewActivity shown = next(list, ReviewActivity.class);
		String text = screen(shown);
		assertTrue(text, text.contains("T2") && text.contains("fast") && text.contains("light") && text.contains("pricey"));

		final ImageView picture = (ImageView) shown.findViewById(R.id.imageView1);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		picture.performClick();
		EnlargedImageActivity enlarged = next(shown, EnlargedImageActivity.class);
		assertTrue(screen(enlarged), screen(enlarged).contains("T2"));
		assertTrue(((ImageView) enlarged.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);

		// the categories fail to load: the reviews still show
		new File(feeds.getRoot(), "xmls/general/cellular/wisebuycategoryorder.aspx").delete();
		final LastReviewsActivity again = start(LastReviewsActivity.class, null);
		waitFor(() -> screen(again).contains("T1"));
		settle();
	}

	@Test
	public void searchShowsSuggestionsAndResults() throws Exception {
		feed("http://x/sc.aspx",
				"<r><Item><Text>sony tv</Text><Url>http://x.example/s?keyword=sony%20tv</Url></Item><Item><Text>TVs</Text><Url>http://x.example/c?sog=tv</Url></Item></r>");
		feed("http://x/xmls/general/SearchResultScreen/ModelSearchScreen.aspx", "<r><CountOfResults>1</CountOfResults>" + model("101", "KD-1", "1") + "</r>");
		ZapMainActivity zap = zapMain(1);
		zap.findViewById(R.id.search_relativeLayout1).performClick();
		final SearchActivity search = next(zap, SearchActivity.class);
		EditText edit = (EditText) search.findViewById(R.id.editText1);
		// Two letters send no suggestion request; the third letter sends k=son.
		edit.setText("so");
		settle();
		assertTrue(requests(), !requests().contains("sc.aspx"));
		edit.setText("son");
		waitFor(() -> screen(search).contains("sony tv"));
		assertTrue(requests(), requests().contains("sc.aspx?k=son"));

		// Row 1 is the category suggestion; the sog in its URL opens the category list.
		clickRow((ListView) search.findViewById(R.id.listView1), 1);
		Intent intent = started(search, CategoryResultsActivity.class);
		assertEquals("tv", intent.getStringExtra("sog"));

		final SearchActivity again = start(SearchActivity.class, null);
		edit = (EditText) again.findViewById(R.id.editText1);
		edit.setText("sony tv");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		intent = started(again, SearchResultActivity.class);
		// The query is encoded twice: the space becomes + and then %2B.
		assertEquals("sony%2Btv", intent.getStringExtra("url"));
		SearchResultActivity result = start(SearchResultActivity.class, intent);
		ListView list = (ListView) result.findViewById(R.id.listView1);
		waitForRows(list, 1);
		assertTrue(requests(), requests().contains("ModelSearchScreen.aspx?keyword=sony%2Btv&numberofresults=50"));
		assertTrue(screen(result), screen(result).contains("Sony KD-1"));
		// The result screen itself is set as its list's scroll listener.
		assertEquals(result, ReflectionHelpers.getField(list, "mOnScrollListener"));
		clickRow(list, 0);
		next(result, ProductDetailsActivity.class);
	}

	@Test
	public void barcodeOpensProductOrShowsNotFound() throws Exception {
		String barcode = "http://x/xmls/general/cellular/getitemsbybarcode.aspx";
		feed(barcode, "<r><ModelDetails><modelID>101</modelID><model>KD-1</model><manufacturer>Sony</manufacturer><pic>101</pic><minPrice>1000</minPrice><maxPrice>1200</maxPrice><rate>35</rate><rateCO>4</rateCO></ModelDetails></r>");
		ZapMainActivity zap = zapMain(1);
		// Cell 0 opens the scanner, and so does the scanner icon, with PRODUCT_MODE and activity
		// 1.
		tapCell(zap, 0);
		started(zap, ScannerActivity.class);
		zap.findViewById(R.id.scanner_imageView1).performClick();
		Intent intent = started(zap, ScannerActivity.class);
		assertEquals("PRODUCT_MODE", intent.getStringExtra("SCAN_MODE"));
		assertEquals(1, intent.getIntExtra("activity", 0));
		final ScannerActivity scanner = start(ScannerActivity.class, intent);

		// a code typed in the dialog of menu item 1
		shadowOf(scanner).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("7290 1");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> scanner.isFinishing());
		assertTrue(requests(), requests().contains("getitemsbybarcode.aspx?barcode=7290+1"));
		ProductDetailsActivity details = next(scanner, ProductDetailsActivity.class);
		assertTrue(screen(details), screen(details).contains("Sony KD-1"));

		// a decoded camera result for a code the service doesn't know: not found, then scanning again
		feed(barcode, "<r></r>");
		final ScannerActivity camera = start(ScannerActivity.class, intent);
		final TextView cameraStatus = (TextView) camera.findViewById(R.id.status_view);
		// An empty reply turns the status to not found and then back to scanning; the scanner
		// stays open and starts nothing.
		camera.handleDecode(new Result("999", null, null, BarcodeFormat.EAN_13), null);
		waitFor(() -> ScannerActivity.MODE_PRODUCT_NOT_FOUND.equals(cameraStatus.getText().toString()));
		waitFor(() -> ScannerActivity.MODE_SCANN.equals(cameraStatus.getText().toString()));
		assertTrue(!camera.isFinishing());
		assertEquals(null, shadowOf(camera).getNextStartedActivity());
	}

	@Test
	public void shareButtonsSendLinks() throws Exception {
		feed("http://x/xmls/general/storescreen/getsiteinfo.aspx",
				"<r><StoreDetails><SiteLink>l</SiteLink><SiteHebName>Shop A</SiteHebName><SiteAddress>a</SiteAddress><SiteCphone>1</SiteCphone><SiteCEmail/><SiteCompany/><SiteLine>e</SiteLine><totalRank>8</totalRank><SiteName>s</SiteName><SiteCFax/></StoreDetails></r>");
		feed("http://x/xmls/general/storereviews.aspx",
				"<r><storeRatesDt><Name>Dan</Name><insertDate>01/02/2012</insertDate><Story>Fast</Story><Derug>4</Derug><Muzar>TV</Muzar><Kalut>5</Kalut><sherut>4</sherut><onTime>5</onTime><storeComment>Thanks</storeComment></storeRatesDt></r>");
		feed("http://x/xmls/general/modelreviews.aspx",
				"<r><Reviews><Name>Avi</Name><Rate>Great</Rate><oRating>4</oRating><theDate>2012-01-02</theDate><Pros>Picture</Pros><Cons>Price</Cons></Reviews></r>");
		ProductDetailsActivity details = productDetails();
		// Details and product reviews share the model's link; the shop and its reviews share the
		// card with siteid 33.
		assertShares(details, "http://www.pricecompare.example/model.aspx?modelid=101");

		ListView list = (ListView) details.findViewById(R.id.listView1);
		clickRow(list, 1);
		final ShopActivity shop = next(details, ShopActivity.class);
		assertShares(shop, "http://www.pricesite.example/clientcard.aspx?siteid=33");
		waitForRows((ListView) shop.findViewById(R.id.listView1), 2);
		waitFor(() -> screen(shop).contains("Shop A"));
		clickRow((ListView) shop.findViewById(R.id.listView1), 1);
		assertShares(next(shop, ShopReviewActivity.class), "http://www.pricesite.example/clientcard.aspx?siteid=33");

		details.findViewById(R.id.product_reviews_button).performClick();
		ProductReviewsActivity reviews = next(details, ProductReviewsActivity.class);
		assertShares(reviews, "http://www.pricecompare.example/ratemodel.aspx?modelid=101");
		waitForRows((ListView) reviews.findViewById(R.id.listView1), 2);
		clickRow((ListView) reviews.findViewById(R.id.listView1), 1);
		assertShares(next(reviews, CustomerReviewActivity.class), "http://www.pricecompare.example/ratemodel.aspx?modelid=101");
	}

	/**
	 * The share view must be shown, and its click must ask for a plain-text ACTION_SEND whose text
	 * ends with the link.
	 */
	private static void assertShares(Activity screen, String link) {
		View button = screen.findViewById(R.id.action_bar_layout);
		assertTrue(button.isShown());
		button.performClick();
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
	}
}
