/*
 * One parameter's value and unit for a single product, tied to that product by pid.
 */
package com.jalrevel.model;

public class SingleCompareItem {

	public String parameter;
	public String product;
	public String unit;
	public String pid;
}
