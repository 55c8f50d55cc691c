/*
 * Bank-details page that sends a transaction once its fields are valid and only then lets the
 * wizard move forward.
 */
package com.solralio.infra.wizards.wizards.cheque_wizard;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.gts.models.SubmitTransactionRequest;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.UIClearance;
import com.solralio.infra.wizards.wizards.Validatable;

/**
 * Used when INVOICE_SUPPORT is false. It validates the bank fields like its parent, then submits
 * the cheque transaction before moving on.
 */
public class BankFieldsAndCharge extends BankFields implements UIClearance, Validatable {

	public BankFieldsAndCharge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BankFieldsAndCharge(Context context){
		super(context);
	}
	
	@Override
	protected void canMoveNextAsync(SimpleCallback<Boolean> callback) {
		if (!isValid()) {
			new AlertDialog.Builder(
	        		getContext())
	                .setTitle(getContext().getString(R.string.app_name))
	                .setMessage(R.string.general_input_err)
	                .setNegativeButton(getContext().getString(R.string.ok), null)
	                .show();
			callback.execute(false, getContext(), null);
		} else {
			// When building the request yields null, the move is refused without any message.
			SubmitTransactionRequest submitTransaction = buildChequeTransaction();
			
			if (submitTransaction != null) {
				showWaitScreen(getContext().getString(R.string.sending_transaction));
				// The callback is handed to sendTransaction, so the forward decision is left to it
				// and this method returns without answering.
				sendTransaction(callback, submitTransaction);
			} else {
				callback.execute(false, getContext(), null);
			}
			
		}
	}
	
}
