/*
 * Changes only the text of a DealAreasAdapter row, so inflation, recycling and the logging of
 * failures come from the parent. Items must be DealCategory objects, or the cast here throws and
 * the parent logs it.
 */
package com.jalrevel.adapter;

import android.app.Activity;

import com.jalrevel.model.DealCategory;

/**
 * One deal category per row, in the same row as the areas: its name and, in brackets, the number
 * of deals in it.
 */
public class DealCategoriesAdapter extends DealAreasAdapter {

	public DealCategoriesAdapter(Activity context) {
		super(context);
	}

	@Override
	protected String getText(Object item) {
		DealCategory category = (DealCategory) item;
		return category.CategoryName + " (" + category.Count + ")";
	}
}
