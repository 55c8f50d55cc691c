/*
 * A wizard page that collects optional invoice details (customer name, id, address, city, zip,
 * phone, description and email), then builds and sends the credit transaction when the user
 * presses Next. Invoice mode starts from SHOW_INVOICE_FIELDS and then follows the checkbox. It
 * decides whether the section is visible, whether the fields are validated, and what IGNORE_EMAIL
 * holds. On Next, canMoveNextAsync runs isValid and the missing-email prompt, but only in invoice
 * mode. It then gets a request from buildCreditTransaction, copies the fields into it with
 * fillInvoiceDetailes, and hands the caller's callback to sendTransaction.
 */
package com.solralio.infra.wizards.wizards.credit_wizard;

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

public class InvoiceFields extends UXWizardPage implements UIClearance,
		Validatable {

	/**
	 * Whether the invoice section is shown. It must be set before refreshView runs, because
	 * refreshView unboxes it; init sets it before calling initInvoiceButton.
	 */
	private Boolean showInvoideFields;
	/**
	 * Assigned in initInvoiceButton. Other methods and the click listener look the checkbox up by
	 * id or take it from the clicked view instead.
	 */
	private CheckBox cbInvoiceMode;

	public InvoiceFields(Context context) {
		super(context);
		// The hosting context must be an Activity for this cast. The layout is inflated into this
		// page before init, because init finds its views by id.
		LayoutInflater inflater = ((Activity) getContext())
				.getLayoutInflater();
		inflater.inflate(R.layout.wiz_credit_invoice_fields, this);
		init();
	}

	public InvoiceFields(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Same inflate-then-init order as the single-argument constructor.
		LayoutInflater inflater = ((Activity) getContext())
				.getLayoutInflater();
		inflater.inflate(R.layout.wiz_credit_invoice_fields, this);
		init();
	}

	/**
	 * IGNORE_EMAIL is read on Next to skip the missing-email prompt. It is set here from the invoice
	 * flag in SHOW_INVOICE_FIELDS, which is read once at construction, and again when the checkbox changes.
	 */
	private void init() {
		showInvoideFields = getBooleanUserInfo(C.UserInfoKeys.id.SHOW_INVOICE_FIELDS);
		initInvoiceButton();
		// The customer name is prefilled from HOLDER_NAME and can still be edited.
		setHolderName(getStringUserInfo(C.UserInfoKeys.id.HOLDER_NAME));
		// With the section hidden the email prompt is skipped: SHOW_INVOICE_FIELDS false stores
		// IGNORE_EMAIL true.
		addUserInfo(C.UserInfoKeys.id.IGNORE_EMAIL, !getShowInvoideFields());
	}

	/**
	 * Empties all eight text fields. The checkbox, showInvoideFields and the stored user info are
	 * left as they are.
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
	 * refreshView runs first, so the section's visibility matches the flag init just read. The
	 * checkbox is then checked from the same SHOW_INVOICE_FIELDS value, so the box and the section
	 * agree from the start.
	 */
	private void initInvoiceButton() {
		refreshView();
		cbInvoiceMode = (CheckBox) findViewById(R.id.cbInvoiceMode);
		cbInvoiceMode.setChecked(getBooleanUserInfo(C.UserInfoKeys.id.SHOW_INVOICE_FIELDS));

		findViewById(R.id.cbInvoiceMode).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cbInvoiceMode = (CheckBox) v;
						// A click updates the field, IGNORE_EMAIL and the section's visibility. SHOW_INVOICE_FIELDS is
						// not written back here.
						showInvoideFields = cbInvoiceMode.isChecked();
						addUserInfo(C.UserInfoKeys.id.IGNORE_EMAIL, !showInvoideFields);
						refreshView();
					}
				});
	}

	/**
	 * GONE removes the section from the layout entirely, so hidden fields take no space.
	 */
	private void refreshView(){
		LinearLayout ll = (LinearLayout)findViewById(R.id.invoice_fields_view);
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
	 * Each of the eight text fields is copied into its request field: customer_id goes to
	 * customer_number and email goes to recipient. Every branch assigns a string, so each field
	 * overwrites whatever the request built by buildCreditTransaction held there. The invoice flag
	 * is taken from the checkbox itself.
	 */
	private void fillInvoiceDetailes(SubmitTransactionRequest submitTransaction) {
		String value = ((TextView) findViewById(R.id.customer_name)).getText().toString();
		if (value != null && value != "") {
			submitTransaction.customer_name = value;
		} else { submitTransaction.customer_name = ""; }
		
		value = ((TextView) findViewById(R.id.customer_id)).getText().toString();
		if (value != null && value != "") {
			submitTransaction.customer_number = value;
		} else { submitTransaction.customer_number = ""; }
		
		value = ((TextView) findViewById(R.id.customer_address)).getText().toString();
		if (value != null && value != "") {
			submitTransaction.address_street = value;
		} else { submitTransaction.address_street = ""; }
		
		value = ((TextView) findViewById(R.id.customer_city)).getText().toString();
		if (value != null && value != "") {
			submitTransaction.address_city = value;
		} else { submitTransaction.address_city = ""; }
		
		value = ((TextView) findViewById(R.id.customer_zipcode)).getText().toString();
		if (value != null && value != "") {
			submitTransaction.address_zip = value;
		} else { submitTransaction.address_zip = ""; }
		
		value = ((TextView) findViewById(R.id.customer_phone)).getText().toString();
		if (value != null && value != "") {
			submitTransaction.phone = value;
		} else { submitTransaction.phone = ""; }
		
		value = ((TextView) findViewById(R.id.description)).getText().toString();
		if (value != null && value != "") {
			submitTransaction.description = value;
		} else { submitTransaction.description = ""; }
	
		value = ((TextView) findViewById(R.id.email)).getText().toString();
		if (value != null && value != "") {
			submitTransaction.recipient = value;
		} else { submitTransaction.recipient = ""; }		
		
		submitTransaction.invoice = ((CheckBox) findViewById(R.id.cbInvoiceMode)).isChecked();
	}
	
	/**
	 * Each getter reads the view's current text at call time; no copies are kept.
	 */
	private String getHolderEmail() {
		return ((TextView) findViewById(R.id.email)).getText().toString();
	}

	private String getHolderName() {
		return ((TextView) findViewById(R.id.customer_name)).getText().toString();
	}
	
	private String getHolderId() {
		return ((TextView) findViewById(R.id.customer_id)).getText().toString();
	}
	
	private String getDescription() {
		return ((TextView) findViewById(R.id.description)).getText().toString();
	}
	
	private void setHolderName(String holderName){
		((TextView) findViewById(R.id.customer_name)).setText(holderName);
	}
	
	/**
	 * Nothing is read back from user info here, so the fields keep whatever the views hold.
	 */
	@Override
	protected void loadState() {
	}

	@Override
	protected void saveState() {
		// Only email, name, id and description are saved, under EMAIL to DESCRIPTION. Address, city, zip
		// and phone are not saved here.
		addUserInfo(C.UserInfoKeys.id.EMAIL, getHolderEmail());
		addUserInfo(C.UserInfoKeys.id.CUSTOMER_NAME, getHolderName());
		addUserInfo(C.UserInfoKeys.id.CUSTOMER_ID, getHolderId());
		addUserInfo(C.UserInfoKeys.id.DESCRIPTION, getDescription());
	}

	/**
	 * Back is always allowed, and nothing is sent.
	 */
	@Override
	protected void canMoveBackAsync(final SimpleCallback<Boolean> callback) {
		callback.execute(true, getContext(), null);
	}

	/**
	 * With invoice mode off, both checks are skipped and the page goes straight to building and
	 * sending the transaction.
	 */
	@Override
	public void canMoveNextAsync(final SimpleCallback<Boolean> callback) {
		if (getShowInvoideFields()){
			if (!isValid()) {
				new AlertDialog.Builder(getContext())
						.setTitle(getContext().getString(R.string.app_name))
						.setMessage(R.string.general_input_err)
						.setNegativeButton(getContext().getString(R.string.ok), null)
						.show();
	
				callback.execute(false, getContext(), null);
				return;
			}
	
			// The prompt blocks Next and reports false at once. Choosing Yes sets IGNORE_EMAIL and
			// reruns this method, so the same callback later gets a second result and the prompt
			// is skipped.
			if (M.isNullOrEmpty(getHolderEmail())&& !getBooleanUserInfo(C.UserInfoKeys.id.IGNORE_EMAIL)) {
				new AlertDialog.Builder(this.getContext()).setTitle(R.string.app_name)
				.setMessage(R.string.email_missing_prompt)
				.setNegativeButton(R.string.yes,
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id){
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
		
		// Reached when invoice mode is off or every check passed. A null request ends with false,
		// and nothing is sent.
		SubmitTransactionRequest submitTransaction = buildCreditTransaction();

		if (submitTransaction != null) {
			fillInvoiceDetailes(submitTransaction);
			showWaitScreen(getContext().getString(R.string.sending_transaction));
			// The callback is passed on to sendTransaction rather than answered here.
			sendTransaction(callback, submitTransaction);
		} else {
			callback.execute(false, getContext(), null);
		}
	}
	
	/**
	 * Works only while the checkbox is checked; otherwise it returns true. All three backgrounds
	 * are first reset to VALID_COLOR, so marks from an earlier attempt are cleared. An empty email
	 * is accepted. A bad email is marked but checking goes on, while the name and description
	 * checks stop at the first failure with one alert. Example: email "x", empty name, filled
	 * description gives a red email, a red name, one alert and false.
	 */
	@Override
	public boolean isValid() {
		Boolean valid = true;
		Boolean invoiceChecked = ((CheckBox) findViewById(R.id.cbInvoiceMode)).isChecked();
		if (invoiceChecked) {
			View customer_nameParent = (View) ((TextView) findViewById(R.id.customer_name))
					.getParent();
			View descriptionParent = (View) ((TextView) findViewById(R.id.description))
					.getParent();
			View emailParent = (View) ((TextView) findViewById(R.id.email))
					.getParent();
			
			customer_nameParent.setBackgroundResource(C.VALID_COLOR);
			descriptionParent.setBackgroundResource(C.VALID_COLOR);
			emailParent.setBackgroundResource(C.VALID_COLOR);
			
			//invalid email address
			if (!M.isNullOrEmpty(getHolderEmail())
					&& !M.isEmailValid(getHolderEmail())) {
				emailParent.setBackgroundResource(C.ERROR_COLOR);
				valid = false;
			}

			// missing both description and customer name
			if (M.isNullOrEmpty(getDescription()) && M.isNullOrEmpty(getHolderName())) {
				descriptionParent.setBackgroundResource(C.ERROR_COLOR);
				customer_nameParent.setBackgroundResource(C.ERROR_COLOR);
				valid = false;
				MandatoryFieldsAlert.showInContext(getContext());
				
				return valid;
			}
			
			// invalid customer name
			if (M.isNullOrEmpty(getHolderName())) {
				customer_nameParent.setBackgroundResource(C.ERROR_COLOR);
				valid = false;
				MandatoryFieldsAlert.showInContext(getContext());
				
				return valid;
			}
			
			// invalid description
			if (M.isNullOrEmpty(getDescription())) {
				descriptionParent.setBackgroundResource(C.ERROR_COLOR);
				valid = false;
				MandatoryFieldsAlert.showInContext(getContext());
				
				return valid;
			}
		}
		
		return valid;
	}
	
	@Override
	protected void updateNavigation(UXNavigationBar navBar) {
		// Shows the first and third navigation buttons, hides the second, and labels Next with the
		// make_pay string.
		navBar.setNavigationsButtonsVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
		navBar.setBtnNextText(getResources().getString(R.string.make_pay));
	}
	
}
