/*
 * Shows or hides a content child above a handle child in a vertical layout. Handle clicks and
 * outside calls both go through setOpen, which keeps mIsOpen in step with the content's visibility
 * and tells the listener. The children are found in onFinishInflate, so setOpen needs inflation to
 * have finished.
 */
package com.jalrevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Sliding panel inflated from XML: its first child is the content and its second child the
 * handle. It starts closed (content hidden) and a click on the handle toggles it.
 */
public class Panel extends LinearLayout {

	/**
	 * Hears the panel open and close. Called only when the state changes.
	 */
	public interface OnPanelListener {
		public void onPanelOpened(Panel panel);

		public void onPanelClosed(Panel panel);
	}

	private View mHandle;
	private View mContent;
	private boolean mIsOpen;
	private OnPanelListener panelListener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// At least two children are needed. Only the content is hidden, so the handle stays
		// visible and clickable while the panel is closed.
		mContent = getChildAt(0);
		mHandle = getChildAt(1);

		mIsOpen = false;
		mContent.setVisibility(View.GONE);
		mHandle.setOnClickListener(clickListener);
	}

	/**
	 * Being a field, the listener exists from construction, before the inflater calls
	 * onFinishInflate.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			setOpen(!mIsOpen, true);
		}
	};

	/**
	 * Shows or hides the content. The content appears at once, so animate changes nothing; the
	 * listener hears the change either way.
	 */
	public void setOpen(boolean open, boolean animate) {
		// Returning early keeps a repeated call from firing the listener twice.
		if (open == mIsOpen) {
			return;
		}
		mIsOpen = open;
		mContent.setVisibility(open ? View.VISIBLE : View.GONE);

		if (panelListener != null) {
			if (open) {
				panelListener.onPanelOpened(Panel.this);
			} else {
				panelListener.onPanelClosed(Panel.this);
			}
		}
	}

	public View getHandle() {
		return mHandle;
	}

	public void setOnPanelListener(OnPanelListener onPanelListener) {
		panelListener = onPanelListener;
	}
}
