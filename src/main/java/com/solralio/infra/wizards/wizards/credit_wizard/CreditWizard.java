package com.solralio.infra.wizards.wizards.credit_wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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

/**
 * Builds the credit wizard page list from the J5_MODE and INVOICE_SUPPORT flags.
 */
public class CreditWizard extends UXWizard {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reload(null);
    }

    @Override
    public void reload(WizardSettings sw) {
        super.reload(sw);
        // DEFINING //
        //**********
        List<UXWizardPage> pages = new ArrayList<UXWizardPage>();
        pages.add(new ObligatoryFields(this));

            // The card page depends on two flags. With J5_MODE off and INVOICE_SUPPORT on, CreditCardFields is
            // followed by InvoiceFields. In every other case CreditCardFieldsAndCharge is used.
            // For example, J5_MODE on gives ObligatoryFields, CreditCardFieldsAndCharge, ApprovalView.
            if( !getSettings().getBooleanUserInfo(C.UserInfoKeys.id.J5_MODE) && getSettings().getBooleanUserInfo(C.UserInfoKeys.id.INVOICE_SUPPORT)) {
                // CREDIT CARD
                pages.add(new CreditCardFields(this));
            pages.add(new InvoiceFields(this));
            } else {
                // CREDIT CARD AND SUBMIT
                pages.add(new CreditCardFieldsAndCharge(this));
            }
            // SIGNATURE
            if( !getSettings().getBooleanUserInfo(C.UserInfoKeys.id.J5_MODE))
            pages.add(new SignatureViewWrapper(this));
            // APPROVAL VIEW WRAPPER
            pages.add(new ApprovalView(this));


        // ESETTING THE DATA
        //********************
        setViewControllers(pages, this);
        // SETTING THE PAGES AND INICIALIZING
        initializeComponents();

        // Runs only after the pages are set and the components initialized.
        checkForPermission();
    }

    @Override
    protected void exit()
    {
        // Without TRANSX_ID there is no transaction to report, so the wizard exits normally.
        if(getSettings().getUserInfo(C.UserInfoKeys.id.TRANSX_ID) == null)
        {
            super.exit();

        }else
        {
            String trans_id = getSettings().getUserInfo(C.UserInfoKeys.id.TRANSX_ID).toString();
            if(M.isNotNullOrEmpty(trans_id))
            {
                showWaitScreen(getString(R.string.please_wait));
                // trans_id must be a decimal int; any other non-empty text makes parseInt throw
                // NumberFormatException.
                int tranId = Integer.parseInt(trans_id);
                TransactionsProxy gtp = new TransactionsProxy(null, this);
                gtp.new ObtainTransactionDetails(tranId).execute(new SimpleCallback<ObtainTransactionDetailsResult>() {
                    @Override
                    public void execute(ObtainTransactionDetailsResult trax, Context ctx, Object extra) {
                        // Only SUCCESS finishes the activity, returning RESULT_OK with the details
                        // under "transactionDetails". Any other result shows an alert and keeps
                        // the activity open.
                        if (trax.rv == C.GTS_RV.SUCCESS) {
                            Intent lastTransaction = new Intent();
                            lastTransaction.putExtra("transactionDetails", trax.transactionDetails);
                            dismissWaitScreen();
                            setResult(Activity.RESULT_OK, lastTransaction);
                            finish();
                        } else
                        // ON AN ERROR SHOW ITS MESSAGE
                        {
                            String message = trax.rv == C.GTS_RV.GTS_ERROR ? trax.error : ctx.getString(R.string.connectivity_error);
                            new AlertDialog.Builder(ctx)//
                                    .setTitle(ctx.getString(R.string.operation_failed)) //
                                    .setMessage(message) //
                                    .setNegativeButton(ctx.getString(R.string.back), null) //
                                    .show();
                            dismissWaitScreen();
                        }
                    }
                });

            }else
            {
                // An empty id exits normally; the wait screen is dismissed first.
                dismissWaitScreen();
                super.exit();

            }
        }
    }
}
