/*
 * The card-details page used when Next should submit a credit transaction. It keeps the parent's
 * fields, reader handling and validation, and overrides only canMoveNextAsync. That method builds
 * the request, shows a wait screen and hands the navigation callback to sendTransaction.
 */
package com.solralio.infra.wizards.wizards.credit_wizard;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.gts.models.SubmitTransactionRequest;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.UIClearance;
import com.solralio.infra.wizards.wizards.Validatable;

/**
 *
 *  TASK : SUBSTITUTE FIELDS IN THE GENERAL
 *         NEXT AND PREVIOUS FUNCTIONALITY TO
 *         SUBMIT A CREDIT TRANSACTION.
 *
 */
public class CreditCardFieldsAndCharge extends CreditCardFields implements UIClearance, Validatable {

    public CreditCardFieldsAndCharge(Context context) {
        super(context);
    }
    public CreditCardFieldsAndCharge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * NEXT
     */
    @Override
    protected void canMoveNextAsync(SimpleCallback<Boolean> callback) {


        // TO THE NEXT SCREEN ONLY PRESERMIT IF IS VALID
        //**********************************************
        if (!isValid()) {
            new AlertDialog.Builder(getContext())//
                    .setTitle(getContext().getString(R.string.app_name)) //
                    .setMessage(R.string.general_input_err) //
                    .setNegativeButton(getContext().getString(R.string.ok), null) //
                    .show();
            // The same refusal as the parent. Unlike the parent, a valid page is not cleared
            // before submitting.
            callback.execute(false, getContext(), null);

        } else {
            // A null request reports false with no alert of its own. Otherwise sendTransaction
            // takes over the callback, so the Next result arrives only when the send finishes.
            SubmitTransactionRequest submitTransaction = buildCreditTransaction();
            if (submitTransaction != null) {
                showWaitScreen(getContext().getString(R.string.sending_transaction));

    			/*
                 * SEND TRANSACTION
				 */
                sendTransaction(callback, submitTransaction);

            } else {  // WHEN THE SUBMIT TRANSATION IS NULL

                callback.execute(false, getContext(), null);

            }


        }
    }




} // END OF CLASS
