/*
 * One product review: reviewer, date, summary, title, score, image and model, with good and bad
 * points as string lists.
 */
package com.jalrevel.model;

import java.util.ArrayList;

public class Review {
	public String reviewerName;
	public String reviewDate;
	public String summaryText;
	public ArrayList<String> goodText;
	public ArrayList<String> badText;
	public String scoreRate;
	public String titleText;
	public String imgLink;
	public String modelName;
}
