/*
 * Collects the optional customer and invoice inputs of a cheque payment, then validates them, asks
 * about a missing email, and builds and sends the transaction when Next is pressed. The
 * showInvoideFields flag and the IGNORE_EMAIL user-info key are kept opposite to each other by
 * init and the checkbox click handler. refreshView reads that flag to show or hide the input
 * block. canMoveNextAsync runs isValid, the email prompt, buildChequeTransaction,
 * fillInvoiceDetailes and sendTransaction in that order. saveState copies the email, name, id and
 * description into shared user info for later pages.
 */
package com.solralio.infra.wizards.wizards.cheque_wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.Dialogs.MandatoryFieldsAlert;
import com.solralio.infra.wizards.gts.models.SubmitTransactionRequest;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.M;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.UIClearance;
import com.solralio.infra.wizards.wizards.UXNavigationBar;
import com.solralio.infra.wizards.wizards.UXWizardPage;
import com.solralio.infra.wizards.wizards.Validatable;

/**
 * Wizard page collecting the optional invoice details of a cheque transaction.
 */
public class InvoiceFields extends UXWizardPage implements UIClearance,
        Validatable {

    /**
     * Assigned in initInvoiceButton. The click handler uses its own local of the same name, and
     * the other methods look the checkbox up by id.
     */
    private CheckBox cbInvoiceMode;
    /**
     * Mirrors the invoice checkbox. It is set from SHOW_INVOICE_FIELDS at start and updated on every click, and
     * it decides whether canMoveNextAsync validates the fields and prompts for an email.
     */
    private Boolean showInvoideFields;

    public InvoiceFields(Context context) {
        super(context);

        // The context must be an Activity or this cast throws. The layout is inflated before
        // init() because init and its helpers find child views by id.
        LayoutInflater inflater = ((Activity) getContext())
                .getLayoutInflater();
        inflater.inflate(R.layout.wiz_cheque_invoice_fields, this);

        init();
    }

    public InvoiceFields(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Same steps as the one-argument constructor: the Activity cast, then inflation, then
        // init().
        LayoutInflater inflater = ((Activity) getContext())
                .getLayoutInflater();
        inflater.inflate(R.layout.wiz_cheque_invoice_fields, this);

        init();
    }

    private void init() {
        // Must be assigned before initInvoiceButton(), whose refreshView() reads it to show or
        // hide the fields. SHOW_INVOICE_FIELDS also seeds the checkbox, so the flag and the checkbox start in
        // agreement.
        showInvoideFields = getBooleanUserInfo(C.UserInfoKeys.id.SHOW_INVOICE_FIELDS);
        initInvoiceButton();
        // Pre-fills the customer name from HOLDER_NAME. Whatever the user leaves there is what
        // saveState later stores as CUSTOMER_NAME.
        setHolderName(getStringUserInfo(C.UserInfoKeys.id.HOLDER_NAME));
        // skip the missing-email prompt when the invoice fields are hidden
        addUserInfo(C.UserInfoKeys.id.IGNORE_EMAIL, !getShowInvoideFields());
    }

    /**
     * Empties the description, the email and the six customer inputs. The checkbox and
     * showInvoideFields are left unchanged, so the block keeps its current visibility.
     */
    @Override
    public void clear() {
        ((EditText) findViewById(R.id.description)).setText("");
        ((EditText) findViewById(R.id.email)).setText("");
        ((EditText) findViewById(R.id.customer_name)).setText("");
        ((TextView) findViewById(R.id.customer_id)).setText("");
        ((TextView) findViewById(R.id.customer_address)).setText("");
        ((TextView) findViewById(R.id.customer_city)).setText("");
        ((TextView) findViewById(R.id.customer_zipcode)).setText("");
        ((TextView) findViewById(R.id.customer_phone)).setText("");
    }

    public Boolean getShowInvoideFields() {
        return showInvoideFields;
    }

    /**
     * refreshView runs before the checkbox is found and uses the flag that init set. The checkbox
     * is then checked from the same SHOW_INVOICE_FIELDS key, so the shown block matches the box.
     */
    private void initInvoiceButton() {
        refreshView();
        cbInvoiceMode = (CheckBox) findViewById(R.id.cbInvoiceMode);
        cbInvoiceMode.setChecked(getBooleanUserInfo(C.UserInfoKeys.id.SHOW_INVOICE_FIELDS));
        findViewById(R.id.cbInvoiceMode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cbInvoiceMode = (CheckBox) v;
                // When the box is checked, IGNORE_EMAIL becomes false, so a missing email prompts
                // again. When it is unchecked, IGNORE_EMAIL becomes true. The block is then shown
                // or hidden to match.
                showInvoideFields = cbInvoiceMode.isChecked();
                addUserInfo(C.UserInfoKeys.id.IGNORE_EMAIL, !showInvoideFields);
                refreshView();
            }
        });
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden block takes no layout space.
     */
    private void refreshView() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.invoice_fields_view);
        if (showInvoideFields) {
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
        if (showInvoideFields) {
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only after buildChequeTransaction has returned a request, and before that request is
     * sent. It maps each input to a request field: customer_id goes to customer_number, the
     * address inputs go to address_street, address_city and address_zip, and email goes to
     * recipient. Each branch writes either the text or an empty string.
     */
    private void fillInvoiceDetailes(SubmitTransactionRequest submitTransaction) {

        String value;

        value = ((TextView) findViewById(R.id.customer_name)).getText().toString();
        if (value != null && value != "") {
            submitTransaction.customer_name = value;
        } else {
            submitTransaction.customer_name = "";
        }

        value = ((TextView) findViewById(R.id.customer_id)).getText().toString();
        if (value != null && value != "") {
            submitTransaction.customer_number = value;
        } else {
            submitTransaction.customer_number = "";
        }

        value = ((TextView) findViewById(R.id.customer_address)).getText().toString();
        if (value != null && value != "") {
            submitTransaction.address_street = value;
        } else {
            submitTransaction.address_street = "";
        }

        value = ((TextView) findViewById(R.id.customer_city)).getText().toString();
        if (value != null && value != "") {
            submitTransaction.address_city = value;
        } else {
            submitTransaction.address_city = "";
        }

        value = ((TextView) findViewById(R.id.customer_zipcode)).getText().toString();
        if (value != null && value != "") {
            submitTransaction.address_zip = value;
        } else {
            submitTransaction.address_zip = "";
        }

        value = ((TextView) findViewById(R.id.customer_phone)).getText().toString();
        if (value != null && value != "") {
            submitTransaction.phone = value;
        } else {
            submitTransaction.phone = "";
        }

        value = ((TextView) findViewById(R.id.description)).getText().toString();
        if (value != null && value != "") {
            submitTransaction.description = value;
        } else {
            submitTransaction.description = "";
        }

        value = ((TextView) findViewById(R.id.email)).getText().toString();
        if (value != null && value != "") {
            submitTransaction.recipient = value;
        } else {
            submitTransaction.recipient = "";
        }

        // invoice is read from the checkbox itself, not from showInvoideFields. The click handler
        // keeps the two equal.
        submitTransaction.invoice = ((CheckBox) findViewById(R.id.cbInvoiceMode))
                .isChecked();
    }

    /**
     * Each getter reads the live text on every call. isValid, canMoveNextAsync and saveState all
     * use them.
     */
    private String getHolderEmail() {
        return ((TextView) findViewById(R.id.email))
                .getText().toString();
    }

    private String getHolderName() {
        return ((TextView) findViewById(R.id.customer_name))
                .getText().toString();
    }

    private String getHolderId() {
        return ((TextView) findViewById(R.id.customer_id))
                .getText().toString();
    }

    private String getDescription() {
        return ((TextView) findViewById(R.id.description))
                .getText().toString();
    }

    private void setHolderName(String holderName) {
        ((TextView) findViewById(R.id.customer_name))
                .setText(holderName);
    }

    /**
     * Nothing is restored when the page loads, so the inputs keep whatever the view already holds.
     */
    @Override
    protected void loadState() {
    }

    /**
     * EMAIL to DESCRIPTION hold the email, name, customer id and description for later pages. ApprovalView
     * pre-fills its voucher email from EMAIL.
     */
    @Override
    protected void saveState() {
        addUserInfo(C.UserInfoKeys.id.EMAIL, getHolderEmail());
        addUserInfo(C.UserInfoKeys.id.CUSTOMER_NAME, getHolderName());
        addUserInfo(C.UserInfoKeys.id.CUSTOMER_ID, getHolderId());
        addUserInfo(C.UserInfoKeys.id.DESCRIPTION, getDescription());
    }

    /**
     * Back is answered true at once, with no checks.
     */
    @Override
    protected void canMoveBackAsync(SimpleCallback<Boolean> callback) {
        callback.execute(true, getContext(), null);
    }

    @Override
    public void canMoveNextAsync(SimpleCallback<Boolean> callback) {
        // With the block hidden, both validation and the email prompt are skipped, and the request
        // is built straight away.
        if (getShowInvoideFields()) {
            if (!isValid()) {
                // Every false return from isValid has already marked the field and shown
                // MandatoryFieldsAlert. This second dialog adds a general input error, and the
                // callback is answered false so the page stays.
                new AlertDialog.Builder(getContext())
                        .setTitle(getContext().getString(R.string.app_name))
                        .setMessage(R.string.general_input_err)
                        .setNegativeButton(getContext().getString(R.string.ok), null)
                        .show();
                callback.execute(false, getContext(), null);
                return;
            }
            // Asks whether to continue without an email. The callback gets false at once. Choosing
            // yes sets IGNORE_EMAIL and re-runs this method with the same callback, which then skips
            // this prompt, so the callback is answered a second time. Choosing no only closes the
            // dialog and keeps the page.
            if (M.isNullOrEmpty(getHolderEmail())
                    && !getBooleanUserInfo(C.UserInfoKeys.id.IGNORE_EMAIL)) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.email_missing_prompt)
                        .setNegativeButton(R.string.yes,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        addUserInfo(
                                                C.UserInfoKeys.id.IGNORE_EMAIL,
                                                true);
                                        canMoveNextAsync(callback);
                                    }
                                })
                        .setNeutralButton(R.string.no,
                                null).show();
                callback.execute(false, getContext(), null);
                return;
            }
        }

        // A null request answers false, and nothing is sent.
        SubmitTransactionRequest submitTransaction = buildChequeTransaction();

        if (submitTransaction != null) {
            fillInvoiceDetailes(submitTransaction);
            // The wait screen goes up before sending, and sendTransaction is given the same
            // callback to answer.
            showWaitScreen(getContext().getString(R.string.sending_transaction));
            sendTransaction(callback,
                    submitTransaction);
        } else {
            callback.execute(false, getContext(), null);
        }
    }

    /**
     * Checks run only when the checkbox is checked. Both parent views are first reset to
     * VALID_COLOR, which clears marks left by an earlier attempt. Example: name "Ann" with an
     * empty description passes the first two checks. The description parent then turns
     * ERROR_COLOR, the alert shows, and false is returned. With the box unchecked, the colors are
     * left alone and true is returned.
     */
    @Override
    public boolean isValid() {
        boolean hasError = false;
        Boolean invoiceChecked = ((CheckBox) findViewById(R.id.cbInvoiceMode)).isChecked();

        if (invoiceChecked) {

            View customer_nameParent = (View) ((TextView) findViewById(R.id.customer_name))
                    .getParent();
            customer_nameParent.setBackgroundResource(C.VALID_COLOR);

            View descriptionParent = (View) ((TextView) findViewById(R.id.description))
                    .getParent();
            descriptionParent.setBackgroundResource(C.VALID_COLOR);

            // When both fields are empty, both are marked at once, so the user sees every missing
            // field in one try.
            if (M.isNullOrEmpty(getDescription()) && M.isNullOrEmpty(getHolderName())) {
                descriptionParent.setBackgroundResource(C.ERROR_COLOR);
                customer_nameParent.setBackgroundResource(C.ERROR_COLOR);
                hasError = true;
                MandatoryFieldsAlert.showInContext(getContext());
                return !hasError;
            }

            if (M.isNullOrEmpty(getHolderName())) {
                customer_nameParent.setBackgroundResource(C.ERROR_COLOR);
                hasError = true;
                MandatoryFieldsAlert.showInContext(getContext());
                return !hasError;
            }

            if (M.isNullOrEmpty(getDescription())) {
                descriptionParent.setBackgroundResource(C.ERROR_COLOR);
                hasError = true;
                MandatoryFieldsAlert.showInContext(getContext());
                return !hasError;
            }
        }
        return !hasError;
    }

    @Override
    protected void updateNavigation(UXNavigationBar navBar) {
        // Hides the middle button and keeps the two outer buttons.
        navBar.setNavigationsButtonsVisibility(View.VISIBLE, View.GONE,
                View.VISIBLE);
        // Next is relabelled with the make_pay string, since moving on from this page sends the
        // payment.
        navBar.setBtnNextText(getResources().getString(
                R.string.make_pay));
    }
}
