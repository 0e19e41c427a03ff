/*
 * One compared parameter with its values for two products and a unit.
 */
package com.jalrevel.model;

public class CompareItem {

	public String parameter;
	public String product1;
	public String product2;
	public String unit;
}
