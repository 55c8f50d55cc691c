/*
 * Navigation bar that forwards clicks on its next, done and cancel buttons to callbacks set by its
 * owner, passing true and the button's Context. The buttons are found among the bar's children
 * during onLayout, and their listeners are attached at the same time. For that reason the
 * visibility, enable-state and text setters and stopProcess only work after the first layout pass.
 * A click with no callback set does nothing.
 */
package com.solralio.infra.wizards.wizards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solralio.infra.payware.wizards.R;

public class UXNavigationBar extends RelativeLayout
{
	protected SimpleCallback<Boolean> onShowNext;
	protected SimpleCallback<Boolean> onShowPrevious;
	protected SimpleCallback<Boolean> onCancel;
	protected SimpleCallback<Boolean> onDone;
	protected Button btnNext;
	protected Button btnDone;
	protected Button btnCancel;

	public UXNavigationBar(Context context) {
		super(context);
	}

	 public UXNavigationBar(Context context, AttributeSet attr) {
		super(context, attr, 0);
	}
	 
	 @Override  
	 protected void onLayout(boolean changed, int l, int t, int r, int b) 
	 {
		super.onLayout(changed, l, t, r, b);
	
		// Each button field is resolved once, on the first layout that contains it. The null
		// checks stop later passes from searching again.
		for(int i = 0; i < getChildCount(); ++i)
		{
			View v = getChildAt(i);
			
			if (v.getId() == R.id.btnNext && btnNext == null)
				btnNext  = (Button) findViewById(R.id.btnNext);
			else if (v.getId() == R.id.btnDone && btnDone == null)
				btnDone  = (Button) findViewById(R.id.btnDone);
			else if (v.getId() == R.id.btnCancel && btnCancel == null)
				btnCancel  = (Button) findViewById(R.id.btnCancel);
		}
		// Runs on every layout pass and replaces all three listeners each time. It dereferences
		// every button, so the children must include btnNext, btnDone and btnCancel.
		init();
	 }

	private void init() {

		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if (onShowNext != null)
				{
					onShowNext.execute(true, v.getContext(), null);
				}
					
			}
		});

		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDone != null) {
					onDone.execute(true, v.getContext(), null);
				}
			
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCancel != null)
					onCancel.execute(true, v.getContext(), null);
			}
		});
	}
	
	public UXNavigationBar(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	public SimpleCallback<Boolean> getOnCancel() {
		return onCancel;
	}

	public void setOnCancel(SimpleCallback<Boolean> onCancel) {
		this.onCancel = onCancel;
	}

	public SimpleCallback<Boolean> getOnShowNext() {
		return onShowNext;
	}

	public void setOnShowNext(SimpleCallback<Boolean> onShowNext) {
		this.onShowNext = onShowNext;
	}

	public SimpleCallback<Boolean> getOnShowPrevious() {
		return onShowPrevious;
	}
	
	public void stopProcess()
	{
		// Fires the cancel callback as if cancel had been pressed, taking the Context from
		// btnCancel, so btnCancel must already be resolved.
		if (onCancel != null)
			onCancel.execute(true, btnCancel.getContext(), null);
	}

	public void setOnShowPrevious(SimpleCallback<Boolean> onShowPrevious) {
		this.onShowPrevious = onShowPrevious;
	}

	public SimpleCallback<Boolean> getOnDone() {
		return onDone;
	}

	public void setOnDone(SimpleCallback<Boolean> onDone) {
		this.onDone = onDone;
	}

	/**
	 * Like the setters below, this needs the buttons resolved by onLayout first.
	 */
	public void setNavigationsButtonsVisibility(int nextVisibility, int doneVisibility, int cancelVisibility)
	{
		btnNext.setVisibility(nextVisibility);
		btnDone.setVisibility(doneVisibility);
		btnCancel.setVisibility(cancelVisibility);
	}

	/**
	 * The Boolean arguments are unboxed, so passing null throws a NullPointerException.
	 */
	public void setNavigationsButtonsEnableState(Boolean nextEnableState, Boolean doneEnableState, Boolean cancelEnableState)
	{
		btnNext.setEnabled(nextEnableState);
		btnDone.setEnabled(doneEnableState);
		btnCancel.setEnabled(cancelEnableState);
	}
	public void setBtnNextText(String s){
		btnNext.setText(s);
	}
}
