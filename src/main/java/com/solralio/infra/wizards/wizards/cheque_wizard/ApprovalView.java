/*
 * Final cheque-wizard page that shows the amount, invoice number and customer email loaded from
 * the wizard's user info, and lets the user email the transaction voucher. The send button runs an
 * email request keyed by the transaction id, and its callback reports the outcome in a dialog; on
 * success it also stores the address as a suggestion and records it on the transaction. The
 * contacts button starts an email picker through the parent wizard. Navigation from this page only
 * goes forward.
 */
package com.solralio.infra.wizards.wizards.cheque_wizard;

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
		// Casting the context to Activity means this page can only be built with an Activity
		// context; the layout is inflated into this view before init looks up its children.
		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
        inflater.inflate(R.layout.wiz_cheque_approval, this);
        init();
	}
	
	public ApprovalView(Context context){
		super(context);
		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
        inflater.inflate(R.layout.wiz_cheque_approval, this);
		init();
	}
	
	private void init() {
        AutoCompleteTextView emailText = (AutoCompleteTextView) findViewById(R.id.email);
        // With a threshold of one, suggestions drop down after the first typed character.
        emailText.setThreshold(1);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, Utils.getEmailSuggestionsArray(getContext()));
        emailText.setAdapter(adapter);
		Button button = (Button)findViewById(R.id.btnSendInvoiceByMail);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wait screen goes up before the empty check, so the empty branch must dismiss
				// it before showing its alert.
				showWaitScreen(getContext().getString(R.string.sending_voucher));
				final String email = ((EditText)findViewById(R.id.email)).getText().toString();

				if (M.isNullOrEmpty(email)) {
					dismissWaitScreen();
					new AlertDialog.Builder(getContext())
							.setTitle(R.string.app_name)
							.setMessage(R.string.email_number_missing_err)
							.setNegativeButton(getContext().getString(R.string.back), null)
							.create().show();
				} else {
					// On this path the wait screen is dismissed only inside the request's
					// callback, after the result dialog is shown.
					new TransactionsProxy(null, getContext()).new EmailTransactionVoucher(
							getTransactionId(), 
							email).execute(new SimpleCallback<Result>() {
								@Override
								public void execute(Result data, Context ctx, Object extra) {
									String message = "";
									// The title starts as the failure text and only SUCCESS
									// replaces it; any result value not listed in the switch keeps
									// that title with an empty message.
									String title = getContext().getString(R.string.sending_voucher_failed);
									switch (data.rv) {
										case SUCCESS:
											// Only addresses that received a voucher are added to
											// the suggestion list.
											Utils.addEmailSuggestions(getContext(), email);
											title = getContext().getString(R.string.sending_voucher_succeeded);
											// Saves the address on the transaction; this callback
											// ignores its result, so a failure here does not
											// change the success dialog.
											new TransactionsProxy(null, getContext()).new UpdateTransactionEmail(
													getTransactionId(),
													email
											).execute(new SimpleCallback<Result>() {
												@Override
												public void execute(Result data, Context ctx, Object extra) {
												}
											});
											break;
										case NO_NETWORK:
											message = getContext().getString(R.string.connectivity_error);
											break;
										case PARAM_ERROR:
											message = getContext().getString(R.string.parameter_error);
											break;
										case GTS_ERROR:
											// GTS_ERROR shows the error text carried in the result
											// instead of a fixed string.
											message = data.error;
											break;
									}
									new AlertDialog.Builder(getContext())
									.setTitle(title)
									.setMessage(message)
									.setNegativeButton(getContext().getString(R.string.back), null)
									.create().show();

									dismissWaitScreen();
								}
							});
				}
			}
		});

		View contactsBtn = findViewById(R.id.btn_open_contacts);
		contactsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
				// The picker is started on the parent wizard activity, so the picked contact
				// returns to that activity's result handling under request code 1324, not to this
				// view.
				getParentWizard().startActivityForResult(i, 1324);
			}
		});
	}
	
	/**
	 * Empties only the email field; amount and invoice number keep their text.
	 */
	@Override
	public void clear() {
		((TextView)findViewById(R.id.email)).setText("");
	}
	
	/**
	 * The transaction id is TRANSX_ID, the same key ChequeWizard.exit reads.
	 */
	public String getTransactionId(){
		return getStringUserInfo(C.UserInfoKeys.id.TRANSX_ID);
	}
	public void setEmail(String email){
		((TextView)findViewById(R.id.email)).setText(email);
	}
	public void setAmount(String amount){
		((TextView)findViewById(R.id.amount)).setText(amount);
	}
	public void setInvoiceNumber(String invoiceNumber){
		// An empty invoice number hides the whole parent row instead of showing a blank value; a
		// later non-empty value makes the row visible again.
		if (M.isNullOrEmpty(invoiceNumber)) {
			((LinearLayout) ((TextView)findViewById(R.id.invoice_number)).getParent()).setVisibility(GONE);	
		} else {
			((LinearLayout) ((TextView)findViewById(R.id.invoice_number)).getParent()).setVisibility(VISIBLE);
			((TextView)findViewById(R.id.invoice_number)).setText(invoiceNumber);
		}
	}
	
	@Override
	protected void loadState() {
		// EMAIL is the email, FORMATED_AMOUNT the amount and INVOICE_NUMBER the invoice number. saveState writes nothing
		// back.
		setEmail(getStringUserInfo(C.UserInfoKeys.id.EMAIL));
		setAmount(getStringUserInfo(C.UserInfoKeys.id.FORMATED_AMOUNT));
		setInvoiceNumber(getStringUserInfo(C.UserInfoKeys.id.INVOICE_NUMBER));
	}

	@Override
	protected void saveState() {
	}

	@Override
	protected boolean isValid() {
		return true;
	}

	@Override
	protected void canMoveNextAsync(SimpleCallback<Boolean> callback) {
		callback.execute(true, getContext(), null);
	}

	/**
	 * Back is always refused, so once this page is reached the user cannot return to earlier pages
	 * from it.
	 */
	@Override
	protected void canMoveBackAsync(SimpleCallback<Boolean> callback) {
		callback.execute(false, getContext(), null);
	}

	@Override
	protected void updateNavigation(UXNavigationBar navbar) {
		// Only the middle navigation button is visible, in line with the forward-only moves above.
		navbar.setNavigationsButtonsVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
	}
}
