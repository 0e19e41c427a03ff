/*
 * Maps a url to a file in the cache dir. newFile, called by ContentLoader, also records that dir,
 * which getFile needs, so getFile returns null until ContentLoader has loaded something in this
 * process.
 */
package com.jalrevel.zap.controller;

import java.io.File;

import android.content.Context;

/**
 * The pictures that ContentLoader loaded, one file each in the app's cache dir, named by a hash
 * of the url as the code wrote it.
 */
public class FileCache {

	/**
	 * Set by ContentLoader from the context of the view it loads into; null until then.
	 */
	private static File cacheDir;

	/**
	 * The file where the picture of url is kept (it may not exist yet).
	 */
	static File newFile(Context context, String url) {
		cacheDir = context.getCacheDir();
		// The name is String.valueOf of an int hash, so it is digits, possibly with a leading
		// minus sign.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/**
	 * The cached file of a picture that ContentLoader loaded, or null when there is none.
	 */
	public static File getFile(String url) {
		if (cacheDir == null || url == null)
			return null;
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		return f.exists() ? f : null;
	}
}
