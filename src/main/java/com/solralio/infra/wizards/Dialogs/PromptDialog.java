/*
 * Shows a text entry dialog prefilled from an optional TextView and copies the typed text back
 * into that view on OK. Both constructors delegate to one private setup method; a maxLength of 0
 * means no length limit. Each button hides the soft keyboard first, then calls onOkClicked or
 * onCancelClicked, which subclasses can override. The boolean returned by onOkClicked does not
 * change what happens.
 */
package com.solralio.infra.wizards.Dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solralio.infra.payware.wizards.R;

public class PromptDialog extends AlertDialog
{
    private EditText input;
    private InputMethodManager imm;
    /**
     * May be null; the input then starts empty and OK writes nothing back.
     */
    private TextView tv;

    public PromptDialog(Context context, int inputType, TextView tv, String title, String message)
    {
        super(context, R.style.CenterJustifyTheme);

        PromptDialogPrv(context, inputType, tv, title, message, 0);
    }

    public PromptDialog(Context context, int inputType, TextView tv, String title, String message, int maxLength)
    {
        super(context, R.style.CenterJustifyTheme);

        PromptDialogPrv(context, inputType, tv, title, message, maxLength);
    }


    private void PromptDialogPrv(Context context, int inputType, TextView tv, String title, String message, int maxLength)
    {
        setIcon(0);
        this.tv = tv;
        if (title != null)	setTitle(title);
        if (message != null) setMessage(message);

        input = new EditText(context);
        input.setInputType(inputType);
        // Values of zero or below skip the filter, so any length is accepted; setFilters replaces
        // any filters the EditText already had.
        if (maxLength > 0)
        {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            input.setFilters(FilterArray);
        }
        if(tv != null) input.setText(tv.getText());

        setView(input);

        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard to show when the dialog window gets focus, so the user can type
        // at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Hides the keyboard that the ALWAYS_VISIBLE mode opened, so it does not stay on
                // screen after the dialog closes.
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                if (onOkClicked(input.getText().toString()))
                {
                }
            }
        });

        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                onCancelClicked();
            }
        });
    }

    /**
     * The default writes the text into the bound TextView when there is one and returns true.
     */
    public boolean onOkClicked(String input)
    {
        if (tv != null) tv.setText(input);
        return true;
    }

    public void onCancelClicked()
    {
    }
}
