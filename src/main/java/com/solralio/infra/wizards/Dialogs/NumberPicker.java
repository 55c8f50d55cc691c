package com.solralio.infra.wizards.Dialogs;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform picker under the range and current-value names the dialogs use.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRange(int start, int end) {
		setMinValue(start);
		setMaxValue(end);
	}

	public void setCurrent(int current) {
		setValue(current);
	}

	public int getCurrent() {
		return getValue();
	}
}
