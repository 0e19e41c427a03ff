/*
 * One shop review: reviewer name, story, date, store comment and further text fields under their
 * own names.
 */
package com.jalrevel.model;

public class ShopReview {
	public String Name;
    public String Story;
    public String insertDate;
    public String onTime;
    public String sherut;
    public String Muzar;
    public String storeComment;
    public String Kalut;
    public String Derug;
}
