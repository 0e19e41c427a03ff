/*
 * Called from the main thread with a view and a url. It records the url for the view, runs load on
 * a shared pool, and posts the decoded bitmap back to the main thread, where it is set only if the
 * view still wants that url. load reads the file that FileCache names for the url, and fetches it
 * through GetContentAsyncTask.serverUrl and readAll when the file is missing.
 */
package com.jalrevel.zap.controller;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

/**
 * Loads pictures off the main thread into FileCache and sets them on their views.
 */
public class ContentLoader {

	private static final String TAG = "ContentLoader";

	/**
	 * Static, so at most three pictures load at once across the whole app, and the rest wait in
	 * the queue.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * The last url asked for each view (main thread only). List rows are recycled, so a picture
	 * that arrives for an older url is dropped.
	 */
	private static Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

	/**
	 * A null view, or a null or empty url, loads nothing.
	 */
	public static void setImage(final ImageView imageView, final String url) {
		if (imageView == null)
			return;
		if (url == null || url.length() == 0) {
			// Removing the entry makes a load still running for this view's old url drop its
			// picture.
			requested.remove(imageView);
			return;
		}
		requested.put(imageView, url);
		final File file = FileCache.newFile(imageView.getContext(), url);
		// The handler is bound to the main looper, so the result reaches the main thread whichever
		// pool thread runs the load.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url, file);
				handler.post(new Runnable() {
					public void run() {
						// A null bitmap means the load failed, and the view keeps its current
						// picture.
						if (bitmap != null && url.equals(requested.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/**
	 * The picture from its cached file, downloaded first when there is none; null on failure.
	 */
	private static Bitmap load(String url, File file) {
		try {
			// A file already on disk is decoded with no network call. If it cannot be decoded,
			// decodeFile gives null.
			if (!file.exists()) {
				HttpURLConnection connection = (HttpURLConnection) new URL(GetContentAsyncTask.serverUrl(url)).openConnection();
				try {
					int status = connection.getResponseCode();
					if (status < 200 || status > 299)
						return null;
					byte[] data = GetContentAsyncTask.readAll(connection.getInputStream());
					// Written aside and renamed, so FileCache never hands out half a file.
					File tmp = File.createTempFile("img", null, file.getParentFile());
					FileOutputStream out = new FileOutputStream(tmp);
					out.write(data);
					out.close();
					if (!tmp.renameTo(file))
						tmp.delete();
				} finally {
					connection.disconnect();
				}
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			Log.d(TAG, "load failed: " + url, e);
			return null;
		}
	}
}
