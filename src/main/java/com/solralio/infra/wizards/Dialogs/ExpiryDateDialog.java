/*
 * Shows a month and year picker dialog and, on OK, writes the chosen card expiry date as MM/YY
 * into the given TextView. The constructor seeds both pickers from one Calendar snapshot. The OK
 * listener rechecks that same snapshot to refuse a month already past in the current year. Cancel
 * does nothing.
 */
package com.solralio.infra.wizards.Dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solralio.infra.payware.wizards.R;

import java.util.Calendar;
import java.util.Locale;

public class ExpiryDateDialog extends android.app.AlertDialog
{

	public ExpiryDateDialog(final Context context, TextView tv)
	{
		super(context, R.style.CenterJustifyTheme);

		setIcon(0);
		setTitle(context.getText(R.string.expiry_date));

		LayoutInflater inflater = getLayoutInflater();
		View pnlLayout = inflater.inflate(R.layout.dialog_expiry_date, null);
		final Calendar c = Calendar.getInstance();

		final NumberPicker npMonth = (NumberPicker) pnlLayout.findViewById(R.id.npMonth);
		npMonth.setRange(1, 12);
		// Calendar.MONTH is zero-based, so adding 1 matches the picker's 1 to 12 range and
		// preselects the current month.
		npMonth.setCurrent(c.get(Calendar.MONTH) + 1);
		npMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		final NumberPicker npYear = (NumberPicker) pnlLayout.findViewById(R.id.npYear);
		// Offers the current year through 15 years ahead; the default is next year.
		npYear.setRange(c.get(Calendar.YEAR), c.get(Calendar.YEAR) + 15);
		npYear.setCurrent(c.get(Calendar.YEAR) + 1);
		npYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		setView(pnlLayout);

		setButton(BUTTON_POSITIVE, getContext().getText(R.string.ok),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						int month = npMonth.getCurrent();
						int year = npYear.getCurrent();

						// An already expired date is not accepted
						if ((year == c.get(Calendar.YEAR)) && (month < (c.get(Calendar.MONTH) + 1)))
							return;

						// For example, month 3 and year 2027 give "03/27"; Locale.ENGLISH keeps
						// the digits ASCII whatever the device locale is.
						String expiryDate = String.format(Locale.ENGLISH,"%02d/%02d", month, (year - 2000));
						tv.setText(expiryDate);
					}
				});
		setButton(BUTTON_NEGATIVE, getContext().getText(R.string.cancel),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{

					}
				});
	}
}
