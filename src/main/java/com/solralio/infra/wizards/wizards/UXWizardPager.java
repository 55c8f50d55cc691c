/*
 * Draws a row of equal-width coloured bars that mark wizard progress. setCount rebuilds one bar
 * per step, each with weight 1 so the bars share the width equally. updateDots colours the bars
 * from currentPage and the chosen style, and moveNext and movePrevious shift the page and then
 * recolour. In right-to-left mode the step list runs opposite to the child order.
 */
package com.solralio.infra.wizards.wizards;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solralio.infra.payware.wizards.R;

import java.util.ArrayList;

public class UXWizardPager extends LinearLayout {
	private int colorNormal;
	private int colorCurrent;
	private int currentPage;
	private ArrayList<ImageView> steps;
	public enum PageControlStyle {
		HighlightCurrentOnly, HighlightUntilCurrent;
	}
	private PageControlStyle style;
	private Boolean rtl;

	public UXWizardPager(Context context) {
		super(context);
		init();
	}
	
	public UXWizardPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UXWizardPager);
		// The rtl attribute defaults to true when the XML does not set it.
		this.rtl = a.getBoolean(R.styleable.UXWizardPager_rtl, true);
		a.recycle();
		init();
	}

	/**
	 * Starts on page 0 with an empty step list and the HighlightUntilCurrent style; no public
	 * method changes the style afterwards.
	 */
	public void init() {
		this.currentPage = 0;
		this.steps = new ArrayList<ImageView>();
		this.colorNormal = Color.parseColor("#000000");
		this.colorCurrent = Color.parseColor("#007AC3");
		this.style = PageControlStyle.HighlightUntilCurrent;
	}

	public void setIsRtl(Boolean rtl) {
		this.rtl = rtl;
	}

	public Boolean isRtl() {
		return this.rtl;
	}

	public void setNormalColor(int color) {
		this.colorNormal = color;
		updateDots();
	}

	public void setCurrnetColor(int color) {
		this.colorCurrent = color;
		updateDots();
	}

	public void setCount(int stepsCount) {
		this.removeAllViews();
		this.steps.clear();
		this.setWeightSum(stepsCount);
		for (int i = 0; i < stepsCount; i++) {
			ImageView bar = new ImageView(this.getContext());
			bar.setBackgroundColor(Color.TRANSPARENT);
			LinearLayout.LayoutParams lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			lp.rightMargin = 5;
			bar.setLayoutParams(lp);
			// Example with 3 steps in RTL: children are added as b0, b1, b2 but steps becomes [b2,
			// b1, b0], so page 0 colours the last child.
			if (this.isRtl()) {
				this.steps.add(0, bar);
			}
			else
				this.steps.add(bar);
			this.addView(bar);
		}

		this.updateDots();
	}

	public void moveNext() {
		this.currentPage++;
		this.updateDots();
	}

	public void movePrevious() {
		this.currentPage--;
		this.updateDots();
	}

	public void updateDots() {
		if (this.steps != null) {
			for (int i = 0; i < this.steps.size(); i++) {
				switch (style) {
				case HighlightCurrentOnly:
					this.steps.get(i).setBackgroundColor(
							this.currentPage == i ? colorCurrent : colorNormal);
					break;
				case HighlightUntilCurrent:
					// Example: with currentPage 1, steps 0 and 1 get colorCurrent and all later
					// steps get colorNormal.
					this.steps.get(i).setBackgroundColor(
							this.currentPage >= i ? colorCurrent : colorNormal);
					break;
				}
			}
		}
		this.invalidate();
	}
}
