/*
 * Adds edge events to horizontal scrolling. Each onScrollChanged compares the old and new x
 * offsets against 0 and against the largest offset, and calls the listener only when an edge is
 * crossed, not on every scroll. With no listener set, the view behaves as a plain
 * HorizontalScrollView.
 */
package com.jalrevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that tells its listener when the scroll reaches or leaves either edge.
 */
public class ExtendedHorizontalScrollView extends HorizontalScrollView {

	public interface IScrollStateListener {
		public void onScrollMostLeft();

		public void onScrollFromMostLeft();

		public void onScrollMostRight();

		public void onScrollFromMostRight();
	}

	private IScrollStateListener scrollStateListener;

	public ExtendedHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendedHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollStateListener(IScrollStateListener listener) {
		scrollStateListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollStateListener != null) {
			// The right edge is reached when the scroll equals the child's width less our own.
			int max = getChildAt(0).getWidth() - getWidth();

			// The left and right checks are separate, so one jump from 0 straight to max calls
			// both onScrollFromMostLeft and onScrollMostRight.
			if (l <= 0 && oldl > 0) {
				scrollStateListener.onScrollMostLeft();
			} else if (oldl <= 0 && l > 0) {
				scrollStateListener.onScrollFromMostLeft();
			}

			if (l >= max && oldl < max) {
				scrollStateListener.onScrollMostRight();
			} else if (oldl >= max && l < max) {
				scrollStateListener.onScrollFromMostRight();
			}
		}
	}
}
