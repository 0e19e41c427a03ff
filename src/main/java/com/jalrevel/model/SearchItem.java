/*
 * Pairs a text with its url for one search result.
 */
package com.jalrevel.model;

public class SearchItem {

	public String text;
	public String url;
}
