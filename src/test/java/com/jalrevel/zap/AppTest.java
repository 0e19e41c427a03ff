/*
 * Drives the launcher and the four sections through Robolectric and checks several behaviours: the
 * state MainController records as each screen becomes current, how a panel's handle switches to
 * the menu and back, how the settings screen stores preferences that TextUtils then applies, and
 * how the category feed fills the main section's gallery. Screens are built with start, and the
 * intents they ask for are followed with next. The main looper is pumped with waitFor or settle
 * whenever a background load must finish before an assertion. MainController is a single shared
 * instance, so each test reads its state only after starting its own screens.
 */
package com.jalrevel.zap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.widgets.Panel;
import com.jalrevel.zap.controller.FileCache;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.deal.ZapDealActivity;
import com.jalrevel.zap.main.ZapMainActivity;
import com.jalrevel.zap.market.ZapMarketActivity;
import com.jalrevel.zap.travel.ZapTravelActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The start, the sections and their menu, the settings, and the feeds. */
public class AppTest extends AppTestBase {

	/**
	 * Category-order feed; feed drops the host and query, so the server answers it from
	 * xmls/general/cellular/getcategoryorder.aspx under the test's folder.
	 */
	private static final String CATEGORIES = "http://x/xmls/general/cellular/getcategoryorder.aspx";

	@Test
	public void startShowsTheMainMenu() {
		// A null intent still runs create, start, resume and the first layout; the launcher must
		// not forward to another screen on its own, hence the null next-started check.
		MainActivity main = start(MainActivity.class, null);
		MainController controller = MainController.getInstance();
		assertNotNull(controller.receiver);
		assertNotNull(controller.uniqId);
		// -1 is the launcher's state; sections set 1 to 4 and their menus ten times that, as the
		// next test shows.
		assertEquals(-1, controller.state);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.choose_your_zap),
				((TextView) main.findViewById(R.id.panel_textView1)).getText().toString());
		for (int id : new int[] { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 })
			assertTrue(main.findViewById(id).isShown());
	}

	@Test
	public void eachIconOpensItsSectionAndTheHandleSwitchesToTheMenuAndBack() throws Exception {
		List<Class<? extends Activity>> sections = Arrays.asList(ZapMainActivity.class, ZapMarketActivity.class,
				ZapTravelActivity.class, ZapDealActivity.class);
		int[] icons = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };
		final MainController controller = MainController.getInstance();
		// A fresh launcher each round, since next consumes the intent a click asks for; icon i
		// opens sections.get(i) and must set state i + 1, e.g. the third icon opens travel with
		// state 3.
		for (int i = 0; i < 4; i++) {
			MainActivity main = start(MainActivity.class, null);
			main.findViewById(icons[i]).performClick();
			Activity section = next(main, sections.get(i));
			final int state = i + 1;
			// The section sets its state only after its own loading, so this polls the looper
			// instead of asserting at once.
			waitFor(() -> controller.state == state);
			assertTrue(section.findViewById(R.id.bar_relativeLayout1).isShown());

			// the newest panel's handle shows the menu, then the section again
			newestPanel(section).getHandle().performClick();
			assertEquals(state * 10, controller.state);
			newestPanel(section).getHandle().performClick();
			assertEquals(state, controller.state);
		}
	}

	@Test
	public void aSectionOpenedFromAnotherSectionsMenuFinishesIt() throws Exception {
		final MainController controller = MainController.getInstance();
		ZapTravelActivity travel = start(ZapTravelActivity.class, null);
		waitFor(() -> controller.state == 3);
		Panel menuPanel = newestPanel(travel);
		menuPanel.getHandle().performClick();
		// imageView4 in the opened menu is the deal icon, in the same order as on the launcher.
		menuPanel.findViewById(R.id.imageView4).performClick();
		assertEquals(ZapDealActivity.class.getName(), shadowOf(travel).getNextStartedActivity().getComponent().getClassName());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast must be the finish-all action, which closes the section that opened
		// another one.
		assertEquals(GlobalActivityReceiver.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION, sent.get(sent.size() - 1).getAction());
		// Robolectric would deliver it with the application as context, where a device hands the
		// registering Activity; so the receiver gets it here as on a device.
		controller.receiver.onReceive(travel, sent.get(sent.size() - 1));
		assertTrue(travel.isFinishing());
	}

	/**
	 * Panels are appended to panel_wrapper, so the last child is the one added most recently.
	 */
	private static Panel newestPanel(Activity activity) {
		FrameLayout wrapper = (FrameLayout) activity.findViewById(R.id.panel_wrapper);
		return (Panel) wrapper.getChildAt(wrapper.getChildCount() - 1);
	}

	@Test
	public void settingsAreStoredAppliedAndRestartTheMenu() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		// The first opening must ask for settings too; next consumes that intent, so the second
		// opening is checked on its own.
		main.openOptionsMenu();
		next(main, SettingsActivity.class);
		main.openOptionsMenu();
		SettingsActivity settings = next(main, SettingsActivity.class);
		((CheckBox) settings.findViewById(R.id.settings_checkBox2)).performClick();
		((CheckBox) settings.findViewById(R.id.settings_checkBox1)).performClick();
		// checkBox2 stores typeface typeOne and checkBox1 clears fixAlignment; the default of true
		// makes false prove the click wrote it.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		assertEquals("typeOne", prefs.getString("typeface", "default"));
		assertFalse(prefs.getBoolean("fixAlignment", true));

		TextView text = new TextView(settings);
		// setText reads those preferences: typeOne gives a serif face, and with fixAlignment off
		// the right-gravity bit stays clear.
		TextUtils.setText(text, "\u05e9\u05dc\u05d5\u05dd");
		assertEquals(Typeface.SERIF, Typeface.create(text.getTypeface(), Typeface.NORMAL));
		assertFalse((text.getGravity() & android.view.Gravity.RIGHT) == android.view.Gravity.RIGHT);

		// Leaving settings restarts MainActivity with CLEAR_TOP, so the launcher is rebuilt with
		// the new settings.
		settings.onBackPressed();
		Intent restart = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// the bar's settings button on a screen
		ZapMainActivity zap = start(ZapMainActivity.class, null);
		// A section's action_bar_layout2 leads to the same settings screen.
		zap.findViewById(R.id.action_bar_layout2).performClick();
		next(zap, SettingsActivity.class);
	}

	@Test
	public void mainPageLoadsItsCategoriesAndTheirPictures() throws Exception {
		feed(CATEGORIES, "<Categories><Category><SogID>1</SogID><Sog>tv</Sog><SogRabim>TVs</SogRabim><SogYahid>TV</SogYahid>"
				+ "<ImgLink>http://img.example/tv.png</ImgLink></Category></Categories>");
		picture("http://img.example/tv.png");
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.imageView1).performClick();
		ZapMainActivity zap = next(main, ZapMainActivity.class);
		final Gallery gallery = (Gallery) zap.findViewById(R.id.gallery1);
		// Waits for a gallery page and for FileCache to hold the picture; settle then lets the
		// page bind the cached image.
		waitFor(() -> gallery.getAdapter().getCount() > 0 && FileCache.getFile("http://img.example/tv.png") != null);
		settle();
		View page = gallery.getChildAt(0);
		List<String> cells = texts(page);
		// The first page must show four texts, with the category's SogRabim fourth; the picture
		// sits in cell c4.
		assertEquals("TVs", cells.get(3));
		assertEquals(4, cells.size());
		assertNotNull(((ImageView) page.findViewById(R.id.c4).findViewById(R.id.imageView1)).getDrawable());
	}

	@Test
	public void aMissingOrMalformedFeedLeavesTheScreenEmpty() throws Exception {
		// null serves no file, so the request fails; the second body is cut off mid-element. In
		// both cases the gallery stays empty and the screen stays open.
		for (String body : new String[] { null, "<Categories><Category>" }) {
			if (body != null)
				feed(CATEGORIES, body);
			ZapMainActivity zap = start(ZapMainActivity.class, null);
			settle();
			assertEquals(0, ((Gallery) zap.findViewById(R.id.gallery1)).getAdapter().getCount());
			assertFalse(zap.isFinishing());
		}
	}
}
