/*
 * Keeps the caller's list and answers BaseAdapter's count, item and id queries from it, and keeps
 * the inflater for subclasses to build rows. setList swaps the list without notifying, so the
 * caller calls notifyDataSetChanged afterwards.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the list adapters. The list is kept by reference, not copied, so a caller that changes
 * it and calls notifyDataSetChanged shows the change. A null list counts as empty.
 */
public abstract class ListBaseAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	private ArrayList<?> mList;

	/**
	 * This constructor leaves mList null until setList is called, so the adapter reports zero
	 * rows.
	 */
	public ListBaseAdapter(Activity context) {
		inflater = context.getLayoutInflater();
	}

	public ListBaseAdapter(LayoutInflater aInflater, ArrayList<?> list) {
		inflater = aInflater;
		mList = list;
	}

	public void setList(ArrayList<?> list) {
		mList = list;
	}

	/**
	 * Subclasses that load images skip them while the list flings.
	 */
	public void setFlingState(boolean state) {
	}

	@Override
	public int getCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// There is no null check here, because a ListView asks only for positions below getCount,
		// which is 0 for a null list. A position out of range throws from ArrayList.get.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item that moves in the list gets a new id.
		return position;
	}

}
