/*
 * Runs the cash payment flow as a wizard of pages and returns the finished transaction to the
 * caller. reload chooses the pages from the INVOICE_SUPPORT setting, and in both cases the last
 * page is ApprovalView. exit checks TRANSX_ID. Without an id it leaves the default way. With one
 * it fetches the transaction details, returns them as the activity result and then finishes.
 */
package com.solralio.infra.wizards.wizards.cash_wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import android.app.AlertDialog;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.gts.TransactionsProxy;
import com.solralio.infra.wizards.gts.models.ObtainTransactionDetailsResult;
import com.solralio.infra.wizards.wizard.common.WizardSettings;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.M;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.UXWizard;
import com.solralio.infra.wizards.wizards.UXWizardPage;

import java.util.ArrayList;
import java.util.List;

public class CashWizard extends UXWizard {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing null to reload builds the page list at creation time; the base reload receives
		// null as its settings.
		reload(null);
	}

	@Override
	protected void reload(WizardSettings sw) {
		super.reload(sw);
		List<UXWizardPage> viewControllers 	= new ArrayList<UXWizardPage>();
        // With invoice support the flow has three pages: obligatory fields, invoice fields and
        // approval. Without it there are two: one page that validates and charges, then approval.
        if (getSettings().getBooleanUserInfo(C.UserInfoKeys.id.INVOICE_SUPPORT)) {
            viewControllers.add(new ObligatoryFields(this));
            viewControllers.add(new InvoiceFields(this));
        } else {
            viewControllers.add(new ObligatoryFieldsAndCharge(this));
        }
		viewControllers.add(new ApprovalView(this));

		// The page list is set before initializeComponents is called.
		setViewControllers(viewControllers, this);

		initializeComponents();
	}

	@Override
	protected void exit() {
	    // When no transaction id is stored, the activity leaves through the default exit without
	    // fetching details.
	    if (getSettings().getUserInfo(C.UserInfoKeys.id.TRANSX_ID) == null) {
	        super.exit();
	        return;
	    }
		String trans_id = 	getSettings().getUserInfo(C.UserInfoKeys.id.TRANSX_ID).toString();

		if (M.isNotNullOrEmpty(trans_id))
		{
			showWaitScreen(getString(R.string.please_wait));
			// The id is stored as text but the request takes an int, so a non-numeric value makes
			// parseInt throw NumberFormatException here.
			int tranId = Integer.parseInt(trans_id);
			(new TransactionsProxy(null,this)).new ObtainTransactionDetails(tranId).execute(new SimpleCallback<ObtainTransactionDetailsResult>() {
				
				@Override
				public void execute(ObtainTransactionDetailsResult trax, Context ctx,
						Object extra) {
					// Only a successful lookup returns RESULT_OK with the details and finishes the
					// activity. Any other result shows why and leaves the activity open.
					if (trax.rv == C.GTS_RV.SUCCESS)
					{
						Intent lastTransaction = new Intent();
						// The details are returned under the extra key transactionDetails of an
						// otherwise empty intent.
						lastTransaction.putExtra("transactionDetails", trax.transactionDetails);
						dismissWaitScreen();
						setResult(Activity.RESULT_OK,lastTransaction);
						finish();
					} else {
						dismissWaitScreen();
						// A GTS_ERROR shows the server's own message; every other failed result is
						// shown as a connectivity error.
						new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.operation_failed))
								.setMessage(trax.rv == C.GTS_RV.GTS_ERROR ? trax.error : ctx.getString(R.string.connectivity_error))
								.setNegativeButton(ctx.getString(R.string.back), null).show();
					}
					
				}
			});
		}
		else
		{
			dismissWaitScreen();
			super.exit();
		}
		
	}

}
