/*
 * Lets the user pick a number of payments between start and end, both inclusive. The picker starts
 * at the integer currently shown in the given TextView. On OK the choice is written back to that
 * view as decimal text; Cancel leaves the view unchanged.
 */
package com.solralio.infra.wizards.Dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solralio.infra.payware.wizards.R;

public class PaymentsNumberDialog extends android.app.AlertDialog
{
	public PaymentsNumberDialog(final Context context, int start, int end, int language, final TextView tv)
	{
		super(context, R.style.CenterJustifyTheme);

		setIcon(0);
		setTitle(context.getString(R.string.number_of_payments));

		LayoutInflater inflater = getLayoutInflater();
		View pnlLayout = inflater.inflate(R.layout.dialog_payments_number, null);

		final NumberPicker npPaymentsNumber = (NumberPicker) pnlLayout.findViewById(R.id.npPaymentsNumber);
		npPaymentsNumber.setRange(start, end);
		// parseInt throws NumberFormatException when the text is empty or not a base-10 integer,
		// so the view must already hold a number before this dialog is built.
		int i = Integer.parseInt(tv.getText().toString(), 10);
		npPaymentsNumber.setCurrent(i);
		npPaymentsNumber.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		setView(pnlLayout);
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						tv.setText(Integer.toString(npPaymentsNumber.getCurrent()));
					}
				});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{

					}
				});
	}
}
