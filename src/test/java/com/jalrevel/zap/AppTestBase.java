/*
 * Each test gets a temporary folder that FeedServer serves over HTTP on a free port, and the
 * zap.server property points the app at it, so feed and picture only need to write files. Standard
 * output is copied into log for the whole test, which is how requests sees what the server
 * printed. Screens are built with setup, their intents are followed by hand with next, and waitFor
 * and settle idle the main looper in steps while background loads run on real threads.
 */
package com.jalrevel.zap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.FeedServer;

/**
 * Runs the app under Robolectric with the feed stand-in serving each test's own feed folder, and
 * zap.server pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * A new folder for each test, removed afterwards, so one test's feeds never answer another's
	 * requests.
	 */
	@Rule
	public TemporaryFolder feeds = new TemporaryFolder();

	private HttpServer server;

	/** What the stand-in prints: one line a request (method, path, query and form body). */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private PrintStream console;

	@Before
	public void startFeeds() throws Exception {
		// The real stdout is kept so output still shows and can be restored; each byte goes to
		// both log and console, with autoflush on.
		console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				log.write(b);
				console.write(b);
			}
		}, true));
		// Port 0 lets the system pick a free port; the app reads zap.server in place of each feed
		// URL's host.
		server = FeedServer.start(0, feeds.getRoot());
		System.setProperty("zap.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopFeeds() {
		// Undoes startFeeds in reverse: stops the server at once, then clears the property and
		// restores stdout.
		server.stop(0);
		System.clearProperty("zap.server");
		System.setOut(console);
	}

	/** The requests that reached the stand-in so far, one a line. */
	protected String requests() {
		return log.toString();
	}

	/** Serves body for the path of the given URL (its host is dropped by zap.server). */
	protected void feed(String url, String body) throws Exception {
		// Strips the scheme, host and query: a URL with host x, path xmls/a.aspx and query k=1
		// becomes the file xmls/a.aspx, so all queries on one path share one body.
		File file = new File(feeds.getRoot(), url.replaceFirst("^https?://[^/]+/", "").replaceFirst("\\?.*", ""));
		// Folders are made first; an existing file is overwritten, which lets a test change a feed
		// midway.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
	}

	/** Serves a small picture at the url's path. */
	protected void picture(String url) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
		// feed only creates the folders and the file; the PNG bytes then replace the empty body.
		feed(url, "");
		Files.write(new File(feeds.getRoot(), url.replaceFirst("^https?://[^/]+/", "").replaceFirst("\\?.*", "")).toPath(), bytes.toByteArray());
	}

	/** Lets the main looper and the background loads run until the condition holds. */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each round idles the main looper for 200 ms of Robolectric time, checks the condition,
		// then sleeps 20 ms of real time so background threads can post; it fails after ten real
		// seconds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected void settle() throws InterruptedException {
		// Ten rounds of 200 ms looper time and 30 ms real sleep, for work that has no condition
		// marking its end.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(30);
		}
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start, resume and makes the screen visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that the given one asked for, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent off the shadow's queue, so each intent is followed at most once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return start(type, intent);
	}

	/** The texts of all visible TextViews under the view, in tree order. */
	public static List<String> texts(View view) {
		List<String> list = new ArrayList<String>();
		collect(view, list);
		return list;
	}

	private static void collect(View view, List<String> list) {
		// A hidden or gone view hides its whole subtree; empty texts are left out.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			list.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), list);
	}

	protected static String screen(Activity activity) {
		// Used both as an assertion message and for contains checks on the screen's visible texts.
		return texts(activity.getWindow().getDecorView()).toString();
	}
}
