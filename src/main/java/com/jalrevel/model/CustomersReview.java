/*
 * Text-only record of one customer review: name, rating fields, date, pros, cons.
 */
package com.jalrevel.model;

public class CustomersReview {  
	
    public String Name;
    public String Rate;
    public String oRating;
    public String theDate;    
    public String Pros;
    public String Cons;

}
