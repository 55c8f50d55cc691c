/*
 * Shows a summary of one card transaction with a drawing area, and sends the drawn signature for
 * that transaction. onCreate unparcels TransactionDetails from the launching Intent, and init
 * fills the labels, adds a SignatureView and wires the buttons. Pressing OK with a drawing hands
 * the image and transaction id to SignatureService, whose callback shows a success or error
 * dialog. Closing that dialog sets the result, and only the success path finishes the activity.
 */
package com.solralio.infra.wizards.wizard.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.gts.models.TransactionDetails;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.M;
import com.solralio.infra.wizards.wizards.credit_wizard.OnSignatureSendEventListener;
import com.solralio.infra.wizards.wizards.credit_wizard.SignatureView;

/**
 * Result codes: C.CANCEL means cancelled or back pressed, C.FAILED means sending failed, and
 * C.SUCCESS means the signature was sent.
 */
public class SignatureActivity extends Activity {
	
	private SignatureView svSignature;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);
		
		Intent intent = getIntent();
		// Setting the class loader lets the bundle unparcel the app's own TransactionDetails type;
		// without it, reading the parcelable can fail because the class is not found.
		intent.setExtrasClassLoader(TransactionDetails.class.getClassLoader());
		// Expects a Bundle extra named "bundle" holding the transaction under
		// "transactionDetails"; if either is missing, the following lines throw before the screen
		// is filled.
		Bundle extras = intent.getBundleExtra("bundle");
		TransactionDetails transactionDetails = (TransactionDetails) extras.getParcelable("transactionDetails");

		init(transactionDetails);
	}
	
	private void setDate(String date) {
		((TextView)findViewById(R.id.date_value)).setText(date);
	}
	
	private void setAmount(String amount) {
		((TextView)findViewById(R.id.amount_value)).setText(amount);
	}
	private void setCreditCardNumber(String creditNumber) {
		((TextView)findViewById(R.id.credit_number_value)).setText(creditNumber);
	}
	private void setVoucherNumber(String voucherNumber) {
		((TextView)findViewById(R.id.voucher_number)).setText(voucherNumber);
	}
	
	/**
	 * Picks the label from R.array.payments by credit_terms: "regular" uses entry 0 alone,
	 * "payments" prefixes payments_number to entry 1, and any other value prefixes it to entry 2.
	 * For example, "payments" with "3" gives "3 " plus entry 1. A null credit_terms leaves the
	 * layout's text unchanged.
	 */
	private void setPaymentsText(String credit_terms, String payments_number)
	{
		Log.d("devlog", "type: " + credit_terms + " no.: " + payments_number);
		if (credit_terms != null)
		{
			String txt_ptype = "";
			if (credit_terms.equals("regular"))
				txt_ptype = getResources().getStringArray(R.array.payments)[0];
			else if (credit_terms.equals("payments"))
				txt_ptype = payments_number + " " + getResources().getStringArray(R.array.payments)[1];
			else
				txt_ptype = payments_number + " " + getResources().getStringArray(R.array.payments)[2];
			
			((TextView)findViewById(R.id.payment_type)).setText(txt_ptype);
		}
	}
	
	@Override
	public void onBackPressed() {
		setResult(C.CANCEL);
		finish();
	}
	
	public Boolean hasSignature()
	{
		// True once the view's bitmap is not empty; this check gates the OK button.
		return !svSignature.isBitmapEmpty();
	}
	
	protected void init(final TransactionDetails transactionDetails) {
		setDate(transactionDetails.timestamp);
		// Amount reads as the text returned by M.parseCurrencySymbol for the currency, then a
		// space, then the amount string.
		setAmount(M.parseCurrencySymbol(this, transactionDetails.currency)
				.concat(" ").concat(transactionDetails.amount));
		// Shows only the last four digits behind a mask, e.g. ccLast4 "1234" displays "**** 1234".
		setCreditCardNumber("**** ".concat(transactionDetails.ccLast4));
		setVoucherNumber(transactionDetails.voucherNumber);
		setPaymentsText(transactionDetails.credit_terms, transactionDetails.payments_number);
		
		// Created in code and added to llSignature rather than declared in the layout;
		// hasSignature depends on this field being set here.
		svSignature = new SignatureView(this, null);
		
		LinearLayout llSignature = (LinearLayout) findViewById(R.id.llSignature);
		llSignature.addView(svSignature);
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(C.CANCEL);
				finish();
			}
		});
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//send signature and display dialogs
				if (hasSignature()) {
					// This indeterminate progress dialog stays up until a button on the result
					// dialog dismisses it.
					final ProgressDialog progDailog = ProgressDialog.show(
							SignatureActivity.this, "", getString(R.string.please_wait), true);
					
				
					
					SignatureService signatureService = new SignatureService();
					signatureService.setTransactionId(transactionDetails.trans_id);
					signatureService.setBitmap(svSignature.getImage());
					signatureService.setParent(SignatureActivity.this);
					signatureService.setSignatureCallBack(new OnSignatureSendEventListener(){
	
						public void onResponseRecieved(Object Sender, C.GTS_RV rv, String err)
						{
							//show the result in a dialog
							if(rv == C.GTS_RV.SUCCESS)
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(SignatureActivity.this);
								builder.setTitle(getString(R.string.app_name));
								builder.setMessage(getString(R.string.success_message));
								
								builder.setNeutralButton(getString(R.string.close), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The result is set before finish so the caller receives
										// C.SUCCESS.
										setResult(C.SUCCESS);
										progDailog.dismiss();
										finish();
									}
								});
								
								builder.show();
							}
							else
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(SignatureActivity.this);
								builder.setTitle(getString(R.string.app_name));
								builder.setMessage(getString(R.string.sending_signature_err));
								
								builder.setNeutralButton(getString(R.string.close), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										// Unlike the success path, the activity is not finished,
										// so the user stays on this screen with the drawing and
										// can press OK again.
										setResult(C.FAILED);
										progDailog.dismiss();
									}
								});
								
								builder.show();
							}
						}
					});
					signatureService.send();
				}
			}
		});
	}
}
