/*
 * A wizard page in the credit flow that shows a transaction summary and collects a drawn
 * signature. The constructors inflate the layout and add a SignatureView to it. loadState reads
 * user-info values and formats them into the summary text views. On next, canMoveNextAsync uploads
 * a drawn signature through SignatureService and advances only after a successful upload is
 * acknowledged. Back requests are always answered with false.
 */
package com.solralio.infra.wizards.wizards.credit_wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.wizard.common.SignatureService;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.UIClearance;
import com.solralio.infra.wizards.wizards.UXNavigationBar;
import com.solralio.infra.wizards.wizards.UXWizardPage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignatureViewWrapper extends UXWizardPage implements UIClearance {

	private SignatureView svSignature;

	public SignatureViewWrapper(Context context) {
		super(context);
		// The context is cast to Activity to get its inflater, so this page can only be built with
		// an Activity context.
		LayoutInflater inflater = (((Activity) getContext())
				.getLayoutInflater());
		inflater.inflate(R.layout.wiz_credit_signature, this);
		init();
	}

	public SignatureViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (((Activity) getContext())
				.getLayoutInflater());
		inflater.inflate(R.layout.wiz_credit_signature, this);
		init();
	}

	/**
	 * Must run after inflation, because llSignature is looked up in the inflated layout before the
	 * SignatureView is added to it.
	 */
	protected void init() {
		svSignature = new SignatureView(getContext(), null);
		LinearLayout llSignature = (LinearLayout) findViewById(R.id.llSignature);
		llSignature.addView(svSignature);
	}

	public Boolean hasSignature() {
		return !svSignature.isBitmapEmpty();
	}

	public Bitmap getBitmap() {
		return svSignature.getImage();
	}

	/**
	 * Reformats the stored timestamp from year-month-day order to day/month/year, keeping the
	 * time. If parsing fails, the raw string is shown unchanged.
	 */
	private void setDate(String value) {
		try {
			SimpleDateFormat originFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat destFormat = new SimpleDateFormat(
					"dd/MM/yyyy HH:mm:ss");
			Date date;

			date = originFormat.parse(value);
			((TextView) findViewById(R.id.date_value)).setText(destFormat
					.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
			((TextView) findViewById(R.id.date_value)).setText(value);

		}

	}

	private void setAmount(String value) {
		((TextView) findViewById(R.id.amount_value)).setText(value);
	}

	/**
	 * Masks the card number to a fixed prefix plus its last four characters, so "1234567890123456"
	 * becomes "XXXXXXX3456". The value needs at least four characters or substring throws.
	 */
	private void setCreditCardNumber(String value) {
		String endValue = value.substring(value.length() - 4);
		String fullValue = "XXXXXXX" + endValue;
		((TextView) findViewById(R.id.credit_number_value)).setText(fullValue);
	}

	private void setVoucherNumber(String value) {
		((TextView) findViewById(R.id.voucher_number)).setText(value);
	}

	/**
	 * The type code is parsed as an index into the payments string array. Code 0 shows only that
	 * label. Any other code puts the payment count in front, so type "2" with count "3" gives "3 "
	 * followed by entry 2. A non-numeric code, or one past the array's end, throws.
	 */
	private void setPaymentsText(String type, String noOfPayments) {
		String[] pts = getResources().getStringArray(R.array.payments);
		String ptype = pts[Integer.valueOf(type)];
		String s = "";
		if (Integer.valueOf(type) == 0) {
			s = ptype;
		} else {
			s = noOfPayments + " " + ptype;
		}
		((TextView) findViewById(R.id.payment_type)).setText(s);
	}

	// INTERFACES METHODS

	@Override
	public void clear() {
		// Only the drawing is reset; the summary text views keep their values.
		svSignature.clear();
	}

	@Override
	/**
	 * Loads the transaction details into the page.
	 */
	protected void loadState() {
		getStringUserInfo(C.UserInfoKeys.id.TRANSX_ID);

		// Each value below is read from the wizard's shared user info by key and handed to the
		// setter that formats it into its text view.
		String dateTime = getStringUserInfo(C.UserInfoKeys.id.TIMESTAMP);
		setDate(dateTime);

		String finalAmount = getStringUserInfo(C.UserInfoKeys.id.FORMATED_AMOUNT);
		setAmount(finalAmount);

		String creditNumber = getStringUserInfo(C.UserInfoKeys.id.CARD_NUMBER);
		setCreditCardNumber(creditNumber);

		String voucherNumber = getStringUserInfo(C.UserInfoKeys.id.VOUCHER);
		setVoucherNumber(voucherNumber);

		String paymentsType = getStringUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE);
		String paymentsNumber = getStringUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENTS_NUMBER);
		setPaymentsText(paymentsType, paymentsNumber);
	}

	@Override
	/**
	 * Saves current state; nothing to save on this page.
	 */
	protected void saveState() {
	}

	@Override
	/**
	 * Checks if page is in valid state and can move to next page.
	 */
	protected boolean isValid() {
		return true;
	}

	@Override
	/**
	 * Listener for moving back event.
	 * An async process the result is returned in "callback".
	 */
	protected void canMoveBackAsync(
			final SimpleCallback<Boolean> callback) {
		// Answers false on every call, whatever the page state.
		callback.execute(false, getContext(), null);
	}

	@Override
	/**
	 * Listener for next button clicked.
	 * An async process the result is returned in "callback".
	 */
	protected void canMoveNextAsync(
			final SimpleCallback<Boolean> callback) {
		// With a signature, the callback waits until the upload answers. Without one, the page
		// advances at once.
		if (hasSignature()) {
			// The wait screen stays up until the response listener dismisses it, after either
			// result dialog is shown.
			showWaitScreen(getContext().getString(R.string.sending_signature));
			SignatureService signatureService = new SignatureService();
			signatureService.setTransactionId(getStringUserInfo(C.UserInfoKeys.id.TRANSX_ID));
			signatureService.setBitmap(getBitmap());
			signatureService.setParent((Activity) getContext());
			signatureService
					.setSignatureCallBack(new OnSignatureSendEventListener() {

						@Override
						public void onResponseRecieved(Object sender,
								C.GTS_RV res, String url) {

							// The wizard moves on only when the user closes this dialog, because
							// callback.execute(true) runs in the button's click handler.
							if (res == C.GTS_RV.SUCCESS) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getContext());
								builder.setTitle(com.solralio.infra.payware.wizards.R.string.app_name);
								builder.setMessage(com.solralio.infra.payware.wizards.R.string.success_message);
								builder.setNeutralButton(
										getContext().getString(
												R.string.close),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												callback.execute(true,
														getContext(), null);
											}
										});
								builder.show();
							} else {
								// The close button here has no listener and the callback is never
								// called, so the page stays and next can be pressed again.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getContext());
								builder.setTitle(getContext().getString(
										com.solralio.infra.payware.wizards.R.string.app_name));
								builder.setMessage(com.solralio.infra.payware.wizards.R.string.sending_signature_err);
								builder.setNeutralButton(
										getContext().getString(
												R.string.close), null);
								builder.show();
							}
							dismissWaitScreen();
						}
					});
			signatureService.send();
			return; // in order not to call callback here
		}

		callback.execute(true, getContext(), null);
	}

	@Override
	/**
	 * Listener for updating the navigation bar, 
	 * which shows the buttons (like next button) and its states.
	 * 
	 */
	protected void updateNavigation(UXNavigationBar navBar) {
		// Sets the visibility of the bar's three buttons in the order the bar defines; only the
		// first is shown.
		navBar.setNavigationsButtonsVisibility(View.VISIBLE, View.GONE, View.INVISIBLE);
	}

}
