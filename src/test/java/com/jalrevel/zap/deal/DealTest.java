/*
 * Tests the deal section end to end: the two-per-page gallery, the closing-soon, area and category
 * entries, the filtered and paged results, and the details screen with its countdown. Every screen
 * reads the same DealsService path, so each test rewrites that one file before the step that
 * fetches it, and checks the query that was sent through requests. Screens are followed with next,
 * and list rows are laid out with populateItems before they are clicked.
 */
package com.jalrevel.zap.deal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Deal;
import com.jalrevel.zap.AppTestBase;
import com.jalrevel.zap.MainActivity;
import com.jalrevel.zap.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DealTest extends AppTestBase {

	/**
	 * Every deal request hits this path; only its query varies, and feed ignores queries, so the
	 * current file answers all of them.
	 */
	private static final String URL = "http://x/xmls/webservice/DealsService.asmx/GetDealsServiceData";

	/**
	 * Category counts 1 and 4 and area counts 1 and 3 become row texts such as Center (3) and the
	 * found count passed on.
	 */
	private static final String LISTS = "<Categories><Category><CategoryID>1</CategoryID><CategoryName>Leisure</CategoryName><Count>1</Count></Category>"
			+ "<Category><CategoryID>2</CategoryID><CategoryName>Food</CategoryName><Count>4</Count></Category></Categories>"
			+ "<Areas><Area><AreaID>1</AreaID><AreaName>North</AreaName><Count>1</Count></Area><Area><AreaID>2</AreaID><AreaName>Center</AreaName><Count>3</Count></Area></Areas>"
			+ "<Sites><Site><SiteID>1</SiteID><SiteName>Site A</SiteName><Count>1</Count></Site><Site><SiteID>2</SiteID><SiteName>Site B</SiteName><Count>1</Count></Site></Sites>"
			+ "<Prices><PriceRange><MinPrice>0</MinPrice><MaxPrice>50</MaxPrice><Count>1</Count></PriceRange><PriceRange><MinPrice>50</MinPrice><MaxPrice>100</MaxPrice><Count>1</Count></PriceRange></Prices>";

	/** Ends 2 h 30 min from now, so the countdown reads 02:29:xx. */
	private static final String END = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + 9000000));

	/**
	 * Deal id costs 100 + id with 10 + id ordered against a regular price of 200, e.g. deal 2
	 * costs 102 with 12 ordered; all deals share END, area 1, category 1 and site 1.
	 */
	private static String deal(int id, String title) {
		return "<Deal><DealID>" + id + "</DealID><DealTitle>" + title + "</DealTitle><DealDescription>About " + title
				+ "</DealDescription><Area>1</Area><Category>1</Category><ImageURL>http://x/d" + id + ".jpg</ImageURL><RegPrice>200</RegPrice>"
				+ "<PriceAfterDiscount>" + (100 + id) + "</PriceAfterDiscount><EndTime>" + END + "</EndTime><OrderAmount>" + (10 + id)
				+ "</OrderAmount><OrderMinAmount>5</OrderMinAmount><UrlToSite>http://site.example/d" + id + "</UrlToSite><SiteDealID>a"
				+ id + "</SiteDealID><SiteID>1</SiteID><BeginDate>2020-01-01T00:00:00</BeginDate><Discount>50</Discount><IsBid>false</IsBid></Deal>";
	}

	/** Serves the deals feed with n deals named prefix+1..n, and the filter lists. */
	private void deals(String prefix, int n) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i <= n; i++)
			b.append(deal(i, prefix + i));
		// TotalDeals is three times n, e.g. 9 for three deals, which the results screen shows as
		// found.
		feed(URL, "<?xml version=\"1.0\" encoding=\"utf-8\"?><DealsServiceData><TotalDeals>" + (n * 3) + "</TotalDeals><Deals>" + b
				+ "</Deals>" + LISTS + "</DealsServiceData>");
	}

	/**
	 * Enters through the launcher's fourth icon and waits until the gallery has a page and has
	 * settled.
	 */
	private ZapDealActivity section() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.imageView4).performClick();
		final ZapDealActivity deal = next(main, ZapDealActivity.class);
		waitFor(() -> deal.dGallery.getAdapter().getCount() > 0);
		settle();
		return deal;
	}

	/**
	 * A down and an up 50 ms apart at the same x and y 10, with no move, so the gallery treats it
	 * as a tap on the cell under x.
	 */
	private void tap(View v, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * populateItems lays out the rows so getChildAt works; the child index is relative to the
	 * first visible position, and the position doubles as the id.
	 */
	private static View click(ListView list, int position) {
		shadowOf(list).populateItems();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, position);
		return row;
	}

	@Test
	public void galleryShowsDealsTwoAPageAndOpensTheTappedOne() throws Exception {
		deals("Deal ", 3);
		final ZapDealActivity zap = section();
		// Three deals at two a page give two pages.
		assertEquals(2, zap.dGallery.getAdapter().getCount());
		View page = zap.dGallery.getChildAt(0), left = page.findViewById(R.id.d1), right = page.findViewById(R.id.d2);
		assertEquals("Deal 1", text(left, R.id.textView1));
		assertEquals("₪101 במקום ₪200", text(left, R.id.textView2));
		assertEquals("₪102 במקום ₪200", text(right, R.id.textView2));
		assertEquals("50%", text(left, R.id.textView6));
		final String time = text(left, R.id.textView4);
		// Shows 02:29 or 02:30 depending on how long setup took, and must change once the looper
		// has run on.
		assertTrue(time, time.matches("02:(29|30):\\d\\d"));
		waitFor(() -> !time.equals(text(zap.dGallery.getChildAt(0).findViewById(R.id.d1), R.id.textView4)));
		View last = zap.dGallery.getAdapter().getView(1, null, zap.dGallery);
		// The last page has only one deal, so its right cell is invisible.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.d2).getVisibility());
		// Rebinding that recycled view as page 0 must make d2 visible again.
		assertEquals(View.VISIBLE, zap.dGallery.getAdapter().getView(0, last, zap.dGallery).findViewById(R.id.d2).getVisibility());

		// A tap 5 px from the right edge hits deal 2; its fields travel in the order title,
		// description, regular price, price, order amount, end time, image and site URL.
		tap(zap.dGallery, zap.dGallery.getWidth() - 5);
		Intent i = shadowOf(zap).getNextStartedActivity();
		assertEquals(DealDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertArrayEquals(new String[] { "Deal 2", "About Deal 2", "200", "102", "12", END, "http://x/d2.jpg", "http://site.example/d2" },
				i.getStringArrayExtra("dealObj"));
	}

	@Test
	public void closingSoonOpensResultsOrderedByClosingTime() throws Exception {
		deals("Deal ", 3);
		ZapDealActivity zap = section();
		zap.findViewById(R.id.c1).performClick();
		final DealResultListViewActivity r = next(zap, DealResultListViewActivity.class);
		// Closing soon passes orderBy 4, and the request asks for page 1 of 25 filtered by ending.
		assertEquals(4, r.getIntent().getIntExtra("orderBy", 0));
		waitFor(() -> r.mList.getAdapter().getCount() == 3);
		settle();
		assertTrue(requests(), requests().contains("?pageSize=25&pageNumber=1&filters=orderby%3Dending\n"));
		// 9 is TotalDeals for three deals.
		assertEquals("9", text(r.getWindow().getDecorView(), R.id.found_textView1));
		assertTrue(screen(r), screen(r).contains("Deal 1"));
	}

	@Test
	public void areasAndCategoriesListCountsAndOpenResults() throws Exception {
		deals("Deal ", 3);
		ZapDealActivity zap = section();
		// c2 lists areas and c3 categories; row 1 of each is the entry with id 2, which then
		// appears in the filter.
		int[] cells = { R.id.c2, R.id.c3 };
		String[] rows = { "Center (3)", "Food (4)" };
		String[] filters = { "orderby%3Dstring%26area%3D2", "orderby%3Dstring%26cat%3D2" };
		for (int c = 0; c < 2; c++) {
			zap.findViewById(cells[c]).performClick();
			final DealListViewActivity list = next(zap, DealListViewActivity.class);
			waitFor(() -> list.listView.getAdapter().getCount() == 2);
			assertEquals(rows[c], text(click(list.listView, 1), R.id.textView1));
			final DealResultListViewActivity r = next(list, DealResultListViewActivity.class);
			// The count extra is the row's digits, e.g. Center (3) gives 3, and the results screen
			// shows it instead of TotalDeals.
			assertEquals(rows[c].replaceAll("\\D", ""), r.getIntent().getStringExtra("count"));
			waitFor(() -> r.mList.getAdapter().getCount() == 3);
			assertTrue(requests(), requests().contains("&filters=" + filters[c] + "\n"));
			assertEquals(rows[c].replaceAll("\\D", ""), text(r.getWindow().getDecorView(), R.id.found_textView1));
		}
	}

	@Test
	public void resultsFilterAndPage() throws Exception {
		// 25 deals fill one page of 25 exactly, so selecting the last row asks for page 2.
		deals("Deal ", 25);
		ZapDealActivity zap = section();
		zap.findViewById(R.id.c1).performClick();
		final DealResultListViewActivity r = next(zap, DealResultListViewActivity.class);
		final View tabs = r.findViewById(R.id.filter_layout);
		waitFor(() -> r.mList.getAdapter().getCount() == 25 && tabs.findViewById(R.id.filterBy).getTag() != null);
		// Page 2 is served empty, so the list keeps 25 rows.
		deals("None ", 0);
		r.mList.setSelection(24);
		waitFor(() -> requests().contains("&pageNumber=2&filters=orderby%3Dending\n"));
		settle();
		ListView filterList = (ListView) r.findViewById(R.id.filter_listView);
		StringBuilder seen = new StringBuilder();
		// Each tab sets the filter title and fills filter_listView; the lists of values each start
		// with one extra first entry.
		for (int id : new int[] { R.id.filterBy, R.id.categories, R.id.sites, R.id.areas, R.id.priceRange }) {
			tabs.findViewById(id).performClick();
			settle();
			shadowOf(filterList).populateItems();
			seen.append(text(r.getWindow().getDecorView(), R.id.filter_textView1)).append(texts(filterList)).append('\n');
		}
		assertEquals(" בחר מיין לפי[פופולריות, מחיר, אחוז הנחה, מהישן לחדש, זמן סגירה]\n בחר קטגוריות[הכל, Leisure, Food]\n"
				+ " בחר אתרים[הכל, Site A, Site B]\n בחר אזורים[הכל, North, Center]\n בחר מחירים[ללא הגבלה, עד 50, 50 - 100]\n", seen.toString());
		assertEquals(View.VISIBLE, r.findViewById(R.id.filter_panelContent).getVisibility());

		// Row 2 of the price list is the 50 to 100 range; picking it reloads page 1 with
		// price=50,100 added and hides the filter panel.
		deals("Cheap ", 25);
		click(filterList, 2);
		waitFor(() -> ((Deal) r.mList.getAdapter().getItem(0)).dealTitle.equals("Cheap 1"));
		assertTrue(requests(), requests().contains("?pageSize=25&pageNumber=1&filters=orderby%3Dending%26price%3D50%2C100\n"));
		assertEquals(View.GONE, r.findViewById(R.id.filter_panelContent).getVisibility());

		// One deal as page 2 grows the list to 26, and the query keeps the price filter.
		deals("Next ", 1);
		r.mList.setSelection(24);
		waitFor(() -> r.mList.getAdapter().getCount() == 26);
		assertTrue(requests(), requests().contains("?pageSize=25&pageNumber=2&filters=orderby%3Dending%26price%3D50%2C100\n"));
		click(r.mList, 25);
		assertEquals("Next 1", next(r, DealDetailsActivity.class).getIntent().getStringArrayExtra("dealObj")[0]);
	}

	@Test
	public void detailsCountDownAndBuyNowOpensTheSite() throws Exception {
		deals("Deal ", 2);
		ZapDealActivity zap = section();
		tap(zap.dGallery, 5);
		final DealDetailsActivity d = next(zap, DealDetailsActivity.class);
		// textView10 holds the countdown; the screen texts follow layout order, with 11 ordered
		// for deal 1.
		final String time = text(d.getWindow().getDecorView(), R.id.textView10);
		assertTrue(time, time.matches("02:(29|30):\\d\\d"));
		assertTrue(screen(d), screen(d).contains("Deal 1, ₪200, במקום, ₪101, זמן לסיום, " + time + ", הצטרפו, 11, הנחה, 50%, קנה עכשיו, פרטי הדיל, About Deal 1"));
		waitFor(() -> !time.equals(text(d.getWindow().getDecorView(), R.id.textView10)));
		d.findViewById(R.id.buyNowButton).performClick();
		assertEquals("http://site.example/d1", next(d, WebViewActivity.class).getIntent().getStringExtra("url"));

		String[] far = d.getIntent().getStringArrayExtra("dealObj");
		// 95400000 ms is 26.5 hours ahead, so the hours read 26 instead of wrapping past 24.
		far[5] = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + 95400000));
		// Only create is run, which starts the countdown; after destroy the text must stop
		// changing.
		ActivityController<DealDetailsActivity> c = Robolectric.buildActivity(DealDetailsActivity.class, new Intent(d, DealDetailsActivity.class).putExtra("dealObj", far)).create();
		TextView shown = c.get().endTime;
		String times = shown.getText() + " ";
		settle();
		assertTrue(times += shown.getText(), times.matches("26:(29|30):\\d\\d 26:(29|30):\\d\\d"));
		c.destroy();
		String left = shown.getText().toString();
		settle();
		assertEquals(left, shown.getText().toString());
	}
}
