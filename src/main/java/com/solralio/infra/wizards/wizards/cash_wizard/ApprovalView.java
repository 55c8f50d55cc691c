/*
 * Shows the last page of the cash wizard, after the transaction has been sent. It displays the
 * amount and the invoice number, and it lets the user e-mail the voucher for that transaction.
 * loadState fills the fields from wizard user info. getTransactionId reads TRANSX_ID, and both
 * server requests made here use that value. The send button shows a wait screen and runs an
 * asynchronous voucher request. On success the address is stored as a suggestion and also written
 * to the transaction. Navigation only goes forward: back is always refused and next is always
 * allowed.
 */
package com.solralio.infra.wizards.wizards.cash_wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.gts.TransactionsProxy;
import com.solralio.infra.wizards.gts.Utils;
import com.solralio.infra.wizards.gts.models.Result;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.M;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.UIClearance;
import com.solralio.infra.wizards.wizards.UXNavigationBar;
import com.solralio.infra.wizards.wizards.UXWizardPage;

public class ApprovalView extends UXWizardPage implements UIClearance {

    public ApprovalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors cast the context to Activity to reach its inflater, so the page can
        // only be built with an Activity context. The layout is inflated before init, so the
        // findViewById lookups in init find their views instead of returning null.
        LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
        inflater.inflate(R.layout.wiz_cash_approval, this);
        init();
    }

    public ApprovalView(Context context) {
        super(context);
        LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
        inflater.inflate(R.layout.wiz_cash_approval, this);
        init();
    }

    private void init() {

        // Initialize the e-mail field with suggestions
        final AutoCompleteTextView autocompleteText = (AutoCompleteTextView) findViewById(R.id.email);
        // A threshold of 1 makes the drop-down of saved addresses appear after the first typed
        // character.
        autocompleteText.setThreshold(1);
        ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, Utils.getEmailSuggestionsArray(getContext()));
        autocompleteText.setAdapter(autoCompleteAdapter);

        ((Button) findViewById(R.id.btnSendInvoiceByMail)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait screen is shown before the address is checked, so the empty-address
                // branch below has to dismiss it before showing its alert.
                showWaitScreen(getContext().getString(R.string.sending_voucher));
                final String email = ((EditText) findViewById(R.id.email)).getText().toString();
                if (M.isNullOrEmpty(email)) {
                    dismissWaitScreen();
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.email_number_missing_err)
                            .setNegativeButton(getContext().getString(R.string.back),
                                    null)
                            .create()
                            .show();
                    return;
                }
                (new TransactionsProxy(null, getContext())).new EmailTransactionVoucher(getTransactionId(), email).execute(new SimpleCallback<Result>() {
                    @Override
                    public void execute(Result data, Context ctx, Object extra) {
                        // The title starts as the failure text and only SUCCESS replaces it. A
                        // result value not named in the switch keeps the failure title with an
                        // empty message.
                        String title = getContext().getString(R.string.sending_voucher_failed);
                        String message = "";

                        switch (data.rv) {
                            case SUCCESS:
                                // Only an address whose voucher was sent is added to the
                                // suggestion list.
                                Utils.addEmailSuggestions(getContext(), email);
                                title = getContext().getString(R.string.sending_voucher_succeeded);
                                (new TransactionsProxy(null, getContext())).new UpdateTransactionEmail(getTransactionId(), email).execute(new SimpleCallback<Result>() {
                                    @Override
                                    public void execute(Result data, Context ctx, Object extra) {
                                    }
                                });
                                break;
                            case PARAM_ERROR:
                                message = getContext().getString(R.string.parameter_error);
                                break;
                            case NO_NETWORK:
                                message = getContext().getString(R.string.connectivity_error);
                                break;
                            case GTS_ERROR:
                                // For a server error, the message text comes from the response
                                // itself rather than from a string resource.
                                message = data.error;
                                break;
                        }
                        new AlertDialog.Builder(getContext())
                                .setTitle(title)
                                .setMessage(message)
                                .setNegativeButton(getContext().getString(R.string.back),
                                        null)
                                .create()
                                .show();
                        // Every outcome of the request reaches this line, so the wait screen is
                        // closed after the result dialog is shown, whatever the result.
                        dismissWaitScreen();
                    }
                });
            }
        });

        findViewById(R.id.btn_open_contacts).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The system picker is limited to e-mail entries of the contacts provider.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI);
                // The pick is started on the parent wizard, so the chosen contact is returned
                // there under request code 1324 and not to this view.
                getParentWizard().startActivityForResult(intent, 1324);

            }
        });
    }

    @Override
    public void clear() {
        ((TextView) findViewById(R.id.email)).setText("");
    }

    public String getTransactionId() {
        // Returns whatever the wizard stored under TRANSX_ID; the voucher request and the e-mail
        // update both use it.
        return getStringUserInfo(C.UserInfoKeys.id.TRANSX_ID);
    }

    public void setEmail(String email) {
        ((TextView) findViewById(R.id.email)).setText(email);
    }

    public void setAmount(String amount) {
        ((TextView) findViewById(R.id.amount)).setText(amount);
    }

    public void setInvoiceNumber(String invoiceNumber) {
        // A null or empty number hides the whole row that holds the field, and a non-empty one
        // makes it visible again. The row therefore follows the last value loaded.
        if (M.isNullOrEmpty(invoiceNumber)) {
            ((LinearLayout)((TextView)findViewById(R.id.invoice_number)).getParent()).setVisibility(View.GONE);
        } else {
            ((LinearLayout)((TextView)findViewById(R.id.invoice_number)).getParent()).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.invoice_number)).setText(invoiceNumber);
        }
    }

    @Override
    protected void loadState() {
        // This page only reads state. EMAIL is the e-mail that InvoiceFields.saveState stores, so
        // it arrives prefilled.
        setEmail(getStringUserInfo(C.UserInfoKeys.id.EMAIL));
        // FORMATED_AMOUNT is shown as stored; no formatting is done here.
        setAmount(getStringUserInfo(C.UserInfoKeys.id.FORMATED_AMOUNT));
        setInvoiceNumber(getStringUserInfo(C.UserInfoKeys.id.INVOICE_NUMBER));
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected boolean isValid() {
        // This page has no input that can block moving on.
        return true;
    }

    @Override
    protected void canMoveNextAsync(
            SimpleCallback<Boolean> callback) {
        callback.execute(true, getContext(), null);
    }

    @Override
    protected void canMoveBackAsync(
            SimpleCallback<Boolean> callback) {
        // Back is always refused, so from this page the user cannot return to the pages that built
        // and sent the transaction.
        callback.execute(false, getContext(), null);
    }

    @Override
    protected void updateNavigation(UXNavigationBar navBar) {
        // Only the second of the three navigation buttons is shown. The other two are INVISIBLE,
        // so they keep their space in the bar.
        navBar.setNavigationsButtonsVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
    }
}
