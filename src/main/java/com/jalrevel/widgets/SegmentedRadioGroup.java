/*
 * Both constructors only pass through to RadioGroup, so checking and layout are RadioGroup's own.
 * The two-argument constructor is the one the layout inflater calls for XML.
 */
package com.jalrevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * RadioGroup shown as a row of segments; the screen sets the buttons' colours itself.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
