/*
 * Collects optional invoice data for a cash transaction and sends the transaction when Next is
 * pressed. A checkbox switches invoice mode. Invoice mode shows or hides the customer fields and
 * makes the name and description mandatory. canMoveNextAsync validates the input and may ask once
 * about a missing e-mail. It then builds the request with the inherited buildCashTransaction, adds
 * the customer data with fillInvoiceDetailes and passes the request to sendTransaction. saveState
 * stores the e-mail, name, id and description in wizard user info for later pages.
 */
package com.solralio.infra.wizards.wizards.cash_wizard;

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

public class InvoiceFields extends UXWizardPage implements UIClearance, Validatable {

    /**
     * The checkbox that switches invoice mode; it is looked up in initInvoiceButton.
     */
    private CheckBox cbInvoiceMode;
    /**
     * The current invoice mode, read by refreshView and canMoveNextAsync. It starts from
     * SHOW_INVOICE_FIELDS and then follows each click on the checkbox.
     */
    private Boolean
            showInvoideFields;

    public InvoiceFields(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = ((Activity) getContext())
                .getLayoutInflater();
        inflater.inflate(R.layout.wiz_cash_invoice_fields, this);
        init();
    }

    public InvoiceFields(Context context) {
        super(context);
        LayoutInflater inflater = ((Activity) getContext())
                .getLayoutInflater();
        inflater.inflate(R.layout.wiz_cash_invoice_fields, this);
        init();
    }

    private void init() {
        // The initial invoice mode comes from SHOW_INVOICE_FIELDS. initInvoiceButton checks the box from the
        // same key, so the field and the checkbox agree at start.
        showInvoideFields = getBooleanUserInfo(C.UserInfoKeys.id.SHOW_INVOICE_FIELDS);
        initInvoiceButton();
    }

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

    /**
     * Reports the mode as last set by init or by a click on the checkbox.
     */
    public Boolean getShowInvoideFields() {
        return showInvoideFields;
    }

    private void initInvoiceButton() {
        // refreshView runs before the checkbox is set up, so the fields' visibility reflects the
        // value init read.
        refreshView();
        cbInvoiceMode = (CheckBox) findViewById(R.id.cbInvoiceMode);
        // setChecked does not trigger the click listener, so this line does not change
        // showInvoideFields; the two already match because init read the same key.
        cbInvoiceMode.setChecked(getBooleanUserInfo(C.UserInfoKeys.id.SHOW_INVOICE_FIELDS));
        findViewById(R.id.cbInvoiceMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cbInvoiceMode = (CheckBox) v;
                // The mode is read from the checkbox after the click has toggled it, and
                // refreshView applies it at once.
                showInvoideFields = cbInvoiceMode.isChecked();
                refreshView();
            }

        });
    }

    private void refreshView() {
        // Shows or hides the invoice fields depending on the invoice mode.
        LinearLayout ll = (LinearLayout) findViewById(R.id.invoice_fields_view);

        // GONE is used rather than INVISIBLE, so hidden invoice fields take no space in the
        // layout.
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
     * Copies the customer fields into the request. Name goes to customer_name and id to
     * customer_number. Address, city and zip go to the address fields, then phone and description,
     * and the e-mail goes to recipient. Each branch sets its field either to the typed text or to
     * an empty string, so this method never leaves a request field null.
     */
    public void fillInvoiceDetailes(SubmitTransactionRequest submitTransaction) {

        String value = ((TextView) findViewById(R.id.customer_name)).getText().toString();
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

        // The invoice flag is read from the checkbox itself, so it is true only when invoice mode
        // is ticked at the moment of sending.
        submitTransaction.invoice = ((CheckBox) findViewById(R.id.cbInvoiceMode)).isChecked();

    }

    public String getHolderEmail() {
        return((TextView) findViewById(R.id.email)).getText().toString();
    }

    public String getHolderName() {
        return((TextView) findViewById(R.id.customer_name)).getText().toString();
    }

    public void setHolderName(String holderName) {
        ((TextView) findViewById(R.id.customer_name)).setText(holderName);
    }

    public String getHolderId() {
        return((TextView) findViewById(R.id.customer_id)).getText().toString();
    }

    public String getDescription() {
        return((TextView) findViewById(R.id.description)).getText().toString();
    }

    @Override
    public boolean isValid() {
        // The checks run only when the checkbox is ticked. First both rows are reset to the valid
        // colour, which clears marks left by an earlier attempt. Each missing mandatory field then
        // gets the error colour, the mandatory-fields alert is shown and false is returned.
        // Example: an empty name with a filled description marks only the name row and returns
        // false. With the box unticked, the method returns true and leaves the backgrounds
        // unchanged.
        boolean hasError = false;
        Boolean invoiceChecked = ((CheckBox) findViewById(R.id.cbInvoiceMode)).isChecked();

        if (invoiceChecked) {

            View customer_nameParent = (View) (((TextView) findViewById(R.id.customer_name)).getParent());
            customer_nameParent.setBackgroundResource(C.VALID_COLOR);
            View descriptionParent = (View) (((TextView) findViewById(R.id.description)).getParent());
            descriptionParent.setBackgroundResource(C.VALID_COLOR);

            if (M.isNullOrEmpty(getDescription()) && M.isNullOrEmpty(getHolderName())) {
                descriptionParent.setBackgroundResource(C.ERROR_COLOR);
                customer_nameParent.setBackgroundResource(C.ERROR_COLOR);
                hasError = true;
                MandatoryFieldsAlert.showInContext(getContext());
                
                return (!hasError);
            } else if (M.isNullOrEmpty(getHolderName())) {
                customer_nameParent.setBackgroundResource(C.ERROR_COLOR);
                hasError = true;
                MandatoryFieldsAlert.showInContext(getContext());
                return (!hasError);
            } else if (M.isNullOrEmpty(getDescription())) {
                descriptionParent.setBackgroundResource(C.ERROR_COLOR);
                hasError = true;
                MandatoryFieldsAlert.showInContext(getContext());
                return (!hasError);
            }
        }
        return (!hasError);
    }

    @Override
    protected void loadState() {
    }

    @Override
    protected void saveState() {
        // EMAIL is what ApprovalView.loadState uses to prefill the voucher address.
        addUserInfo(C.UserInfoKeys.id.EMAIL, getHolderEmail());
        addUserInfo(C.UserInfoKeys.id.CUSTOMER_NAME, getHolderName());
        addUserInfo(C.UserInfoKeys.id.CUSTOMER_ID, getHolderId());
        addUserInfo(C.UserInfoKeys.id.DESCRIPTION, getDescription());
    }

    @Override
    protected void canMoveBackAsync(
            SimpleCallback<Boolean> callback) {
        // Back is always allowed; no check or save runs in this method.
        callback.execute(true, getContext(), null);
    }

    @Override
    public void canMoveNextAsync(
            final SimpleCallback<Boolean> callback) {
            // Validation and the e-mail prompt apply only in invoice mode. Otherwise the request
            // is built straight away.
            if (getShowInvoideFields()) {
                if (!isValid()) {
                    // When isValid fails it has already shown the mandatory-fields alert, and this
                    // general input dialog is shown on top of it before the move is refused.
                    new AlertDialog.Builder(getContext())
                            .setTitle(getContext().getString(R.string.app_name))
                            .setMessage(R.string.general_input_err)
                            .setNegativeButton(getContext().getString(R.string.ok),
                                    null).show();
                    callback.execute(false, getContext(), null);
                    return;
                }
                // If the address is missing, the user is asked once. The move is refused right
                // away. Answering yes sets IGNORE_EMAIL and runs this method again with the same
                // callback, which then skips the prompt. So the callback can receive false first
                // and a later result afterwards.
                if (M.isNullOrEmpty(getHolderEmail()) && !getBooleanUserInfo(C.UserInfoKeys.id.IGNORE_EMAIL)) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.email_missing_prompt)
                            .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // While IGNORE_EMAIL stays set, the missing-address prompt is not
                                    // shown again.
                                    addUserInfo(C.UserInfoKeys.id.IGNORE_EMAIL, true);
                                    canMoveNextAsync(callback);
                                }
                            })
                            .setNeutralButton(R.string.no, null)
                            .show();
                    callback.execute(false, getContext(), null);
                    return;
                }
            }

        // buildCashTransaction comes from the base page. A null result means no request was built,
        // and the move is refused.
        SubmitTransactionRequest submitTransaction = buildCashTransaction();

        if (submitTransaction != null) {
            fillInvoiceDetailes(submitTransaction);
            // The wait screen is shown before sendTransaction, which receives the callback and so
            // reports the outcome of the move.
            showWaitScreen(getContext().getString(R.string.sending_transaction));
            sendTransaction(callback, submitTransaction);
        } else {
            callback.execute(false, getContext(), null);
        }
    }

    @Override
    protected void updateNavigation(UXNavigationBar navBar) {
        navBar.setNavigationsButtonsVisibility(View.VISIBLE,
                View.GONE, View.VISIBLE);
        // The next button is relabelled with the make_pay text, since pressing it on this page
        // sends the payment.
        navBar.setBtnNextText(getResources().getString(R.string.make_pay));
    }
}
