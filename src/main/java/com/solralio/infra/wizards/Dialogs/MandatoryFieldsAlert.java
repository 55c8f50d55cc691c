/*
 * Shows a one-off alert, titled as a parameter error, that tells the user mandatory fields are
 * missing; its single OK button has no listener, so it only closes the alert.
 */
package com.solralio.infra.wizards.Dialogs;

import android.content.Context;

import com.solralio.infra.payware.wizards.R;

public class MandatoryFieldsAlert
{
    public static void showInContext(Context context)
    {
        new android.app.AlertDialog.Builder(context).setTitle(context.getString(R.string.parameter_error))
                .setMessage(context.getString(R.string.mandatory_fields_alert))
                .setNeutralButton(context.getString(R.string.ok), null).show();
    }
}
