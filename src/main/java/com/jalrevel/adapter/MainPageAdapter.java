/*
 * Splits a list of Item entries into pages of nine cells and builds one view per page, sized to
 * fill a Gallery. Each page is inflated and filled the first time its position is asked for, then
 * kept in chaseView so later calls reuse it. setList clears that cache. On the first page, the
 * first three cells show fixed icons; every other cell shows the item's image, or a default icon
 * when the item has no link.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Item;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MainPageAdapter extends ListBaseAdapter {

	private ArrayList<Item> mItems;
	// Pages already built, keyed by position
	private HashMap<Integer, View> chaseView = new HashMap<Integer, View>();

	/**
	 * A new list drops the pages built from the old one.
	 */
	public void setList(ArrayList<?> arrlist) {
		mItems = (ArrayList<Item>) arrlist;
		chaseView.clear();

		super.setList(arrlist);
	}

	public MainPageAdapter(Activity context) {
		super(context);
	}

	// Number of pages of nine items each
	@Override
	public int getCount() {

		if (mItems != null) {
			// Rounds up: 18 items give 2 pages, and 20 items give 2 + 1 = 3.
			return ((mItems.size() / 9) + ((mItems.size() % 9 == 0) ? 0 : 1));
		}
		return 0;
	}

	/**
	 * Raw number of items, as opposed to the page count from getCount.
	 */
	public int getItemsCount() {

		return (mItems != null) ? mItems.size() : 0;
	}

	@Override

	public View getView(int position, View convertView, ViewGroup parent) {

		// The recycled view is ignored. Each position gets its own cached page, built once and
		// kept until the next setList.
		convertView = chaseView.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_row_type_1, null);
			// Stored before the cells are filled; any later request for this position returns this
			// same view until setList clears the cache.
			chaseView.put(position, convertView);
			Log.d("adapter", "getView" + position + " " + convertView);

			try {
				final int count = mItems.size();
				// Index of the page's first item: page 2 of 20 items starts at 18, fills cells 0
				// and 1 with items 18 and 19, and hides cells 2 to 8.
				final int st = position * 9;

				for (int k = 0; k < 9; k++) {
					View v = getViewWithinPage(convertView, k);

					if (st + k < count) {
						Item item = mItems.get(st + k);

						TextView textView = (TextView) v
								.findViewById(R.id.textView1);
						ImageView imageView = (ImageView) v
								.findViewById(R.id.imageView1);

						TextUtils.setText(textView, TextUtils.reshapeName3(item.SogRabim));

						// The first page's first three cells always get built-in icons, whatever
						// their items hold.
						if (position == 0 && k == 0) {
							imageView
									.setImageResource(R.drawable.zap_main_icon_barcode);
						} else if (position == 0 && k == 1) {
							imageView
									.setImageResource(R.drawable.zap_main_icon_reviews);
						} else if (position == 0 && k == 2) {
							imageView
									.setImageResource(R.drawable.zap_main_icon_categories);
						} else if (item.ImgLink == null) {
							imageView
									.setImageResource(R.drawable.zap_main_icon_default);
						} else {
							ContentLoader.setImage(imageView, item.ImgLink);
						}

					} else {
						// INVISIBLE keeps the empty cell's space, so a short last page keeps the
						// same layout as a full one.
						v.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception ex) {
			}
			// Gallery layout params make each page fill the gallery in both directions.
			convertView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			Log.d("adapter", "getView" + position + " from chase");
		}

		return convertView;
	}

	private View getViewWithinPage(View v, int k) {
		int id = 0;
		// Maps cell index 0 to 8 onto the ids c1 to c9 in the page layout.
		switch (k) {
		case 0:
			id = R.id.c1;
			break;
		case 1:
			id = R.id.c2;
			break;
		case 2:
			id = R.id.c3;
			break;
		case 3:
			id = R.id.c4;
			break;
		case 4:
			id = R.id.c5;
			break;
		case 5:
			id = R.id.c6;
			break;
		case 6:
			id = R.id.c7;
			break;
		case 7:
			id = R.id.c8;
			break;
		case 8:
			id = R.id.c9;
			break;
		}
		return v.findViewById(id);
	}
}
