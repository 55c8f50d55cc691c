/*
 * Activity that assembles the cheque wizard's pages and decides how the wizard closes. reload
 * picks the pages from the INVOICE_SUPPORT setting and hands them to the base wizard. exit looks
 * up the transaction stored under TRANSX_ID and returns its details to the caller as the activity
 * result, and falls back to the base exit when there is no id.
 */
package com.solralio.infra.wizards.wizards.cheque_wizard;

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

public class ChequeWizard extends UXWizard {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pages are built through reload with null settings, the same path used when the
		// wizard is reloaded.
		reload(null);
	}
	
	@Override
	protected void reload(WizardSettings sw) {
		// The base reload runs first, before getSettings is read to choose the pages.
		super.reload(sw);
	    // Page order: ObligatoryFields first, then either BankFields and InvoiceFields (INVOICE_SUPPORT
	    // true) or BankFieldsAndCharge, with ApprovalView always last.
	    List<UXWizardPage> viewControllers = new ArrayList<UXWizardPage>();
	    viewControllers.add(new ObligatoryFields(this));
	    if (getSettings().getBooleanUserInfo(C.UserInfoKeys.id.INVOICE_SUPPORT)) {
	    	viewControllers.add(new BankFields(this));
	    	viewControllers.add(new InvoiceFields(this));
	    } else {
	    	viewControllers.add(new BankFieldsAndCharge(this));
	    }
	    
	    viewControllers.add(new ApprovalView(this));
	    
	    setViewControllers(viewControllers, this);
	    
	    // initializeComponents is called only after setViewControllers, once the page list is set.
	    initializeComponents();
	}

	@Override
    protected void exit() {
        // With no transaction id under TRANSX_ID, the wizard exits normally without a lookup.
        if(getSettings().getUserInfo(C.UserInfoKeys.id.TRANSX_ID) == null){
            super.exit();
            return;
        }
	    String trans_id = getSettings().getUserInfo(C.UserInfoKeys.id.TRANSX_ID).toString();
	    if(M.isNotNullOrEmpty(trans_id)){
        	showWaitScreen(getString(R.string.please_wait));
            // The id is parsed as a decimal int; text that is not one makes Integer.parseInt throw
            // NumberFormatException.
            int tranId = Integer.parseInt(trans_id);
            new TransactionsProxy(null, this).new ObtainTransactionDetails(tranId).execute(new SimpleCallback<ObtainTransactionDetailsResult>() {
        		@Override
        		public void execute(ObtainTransactionDetailsResult trax, Context ctx, Object extra) {
                	if(trax.rv == C.GTS_RV.SUCCESS){
                		if (trax.rv == C.GTS_RV.SUCCESS){
		            		Intent lastTransaction = new Intent();
		            		// The caller gets RESULT_OK with the details under the extra key
		            		// "transactionDetails".
		            		lastTransaction.putExtra("transactionDetails", trax.transactionDetails);
                			dismissWaitScreen();
                    		setResult(RESULT_OK,lastTransaction);
                			finish();
                		}
                	} else {
                		dismissWaitScreen();
                		// On failure the wizard stays open; the dialog shows the GTS error text
                		// for GTS_ERROR and the connectivity message for any other result value.
                		new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.operation_failed))
                				.setMessage(trax.rv == C.GTS_RV.GTS_ERROR ? trax.error : ctx.getString(R.string.connectivity_error))
                				.setNegativeButton(ctx.getString(R.string.back), null).show();
                	}
        		}
        	});
	    } else {
            dismissWaitScreen();
		    super.exit();
	    }
    };

}
