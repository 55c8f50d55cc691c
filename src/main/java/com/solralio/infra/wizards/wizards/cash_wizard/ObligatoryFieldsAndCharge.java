/*
 * A cash page that also charges the payment. It reuses the cash obligatory-fields layout and the
 * zeroed payment keys from its parent and replaces only the Next step. On Next it validates the
 * input, builds the cash request and sends it, without adding invoice details.
 */
package com.solralio.infra.wizards.wizards.cash_wizard;

import android.app.AlertDialog;
import android.content.Context;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.gts.models.SubmitTransactionRequest;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.UIClearance;
import com.solralio.infra.wizards.wizards.Validatable;

/**
 * Single page used when INVOICE_SUPPORT is false. It validates the obligatory fields and sends the
 * transaction on Next.
 */
public class ObligatoryFieldsAndCharge extends ObligatoryFields implements UIClearance, Validatable {

    /**
     * Only the single-argument constructor exists, which is the one CashWizard.reload calls.
     */
    public ObligatoryFieldsAndCharge (Context context) {
        super(context);
    }

    @Override
    protected void canMoveNextAsync(
            SimpleCallback<Boolean> callback) {
        if (!isValid()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(getContext().getString(R.string.app_name))
                    .setMessage(R.string.general_input_err)
                    .setNegativeButton(getContext().getString(R.string.ok),
                            null).show();
            // After the error dialog the move is refused, and nothing is built or sent.
            callback.execute(false, getContext(), null);
        } else {

            SubmitTransactionRequest submitTransaction = buildCashTransaction();
            if (submitTransaction != null) {
                showWaitScreen(getContext().getString(R.string.sending_transaction));
                // sendTransaction receives the callback, so the outcome of the move is reported
                // only when it calls back.
                sendTransaction(callback, submitTransaction);
            } else {
                callback.execute(false, getContext(), null);
            }
        }
    }
}
