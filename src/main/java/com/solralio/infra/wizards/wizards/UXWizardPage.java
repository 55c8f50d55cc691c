/*
 * Base class for wizard page views. Each subclass builds its layout, loads and saves its state,
 * and answers through a callback whether the user may move forward or back. The shared helpers
 * read and write user-entered values in the settings of the hosting UXWizard, which they reach by
 * casting the view's context, so a page must be created with that wizard as its context. The build
 * methods turn those values into a cash, cheque or credit SubmitTransactionRequest.
 * sendTransaction submits the request, fetches the transaction details, stores them back as user
 * info and reports the outcome to a callback; submit errors starting with 503 or 507 lead to an
 * authorization-number prompt that resubmits the same request.
 */
package com.solralio.infra.wizards.wizards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.Dialogs.PromptDialog;
import com.solralio.infra.wizards.gts.TransactionsProxy;
import com.solralio.infra.wizards.gts.models.ObtainTransactionDetailsResult;
import com.solralio.infra.wizards.gts.models.SubmitTransactionRequest;
import com.solralio.infra.wizards.gts.models.SubmitTransactionResult;

public abstract class UXWizardPage extends LinearLayout {
	/**
	 * Only stored and returned by the accessors below; the utility helpers reach the wizard
	 * through getContext() instead.
	 */
	private UXWizard _parent;

	protected abstract void loadState();

	protected abstract void saveState();

	/**
	 * Implementations give their answer through the callback rather than a return value, so the
	 * answer may come after an asynchronous check.
	 */
	protected abstract void canMoveNextAsync(SimpleCallback<Boolean> callback);

	protected abstract void canMoveBackAsync(SimpleCallback<Boolean> callback);

	protected abstract void updateNavigation(UXNavigationBar navigationBar);

	public UXWizardPage(Context context) {
		super(context);
	}

	public UXWizardPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates the given layout resource with this page as root, so the layout's views become
	 * children of the page.
	 */
	public UXWizardPage(Context context, int resourceID) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(resourceID, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	protected abstract boolean isValid();

	public void setParentWizard(UXWizard uxWizard) {
		_parent = uxWizard;
	}

	public UXWizard getParentWizard() {
		return _parent;
	}

	// UTILITIES

	protected void showWaitScreen(String msg) {
		((UXWizard) getContext()).showWaitScreen(msg);
	}

	/**
	 * Like every utility here, this casts getContext() to UXWizard and throws ClassCastException
	 * if the page's context is anything else.
	 */
	protected void dismissWaitScreen() {
		((UXWizard) getContext()).dismissWaitScreen();
	}

	protected void addUserInfo(int key, Object val) {
		((UXWizard) getContext()).getSettings().addUserInfo(key, val);
	}

	public String getStringUserInfo(int key) {
		return ((UXWizard) getContext()).getSettings().getStringUserInfo(key);
	}

	/**
	 * A missing value comes back from the settings as null and is turned into false here, so
	 * callers such as formatAmount never unbox a null Boolean.
	 */
	public Boolean getBooleanUserInfo(int key) {
		Boolean val = ((UXWizard) getContext()).getSettings()
				.getBooleanUserInfo(key);
		return val == null ? false : val;
	}

	public int getIntegerUserInfo(int key) {
		return ((UXWizard) getContext()).getSettings().getIntegerUserInfo(key);
	}

	/**
	 * The settings store applies the default; buildCreditTransaction uses it so that a missing
	 * operation code counts as CHARGE.
	 */
	public int getIntegerUserInfo(int key, int defaultValue) {
		return ((UXWizard) getContext()).getSettings().getIntegerUserInfo(key,
				defaultValue);
	}

	public double getDoubleUserInfo(int key) {
		return ((UXWizard) getContext()).getSettings().getDoubleUserInfo(key);
	}

	/**
	 * Removes every "-" and then adds one leading "-" only for refunds. For example, "-12.50"
	 * gives "12.50" with refund false and "-12.50" with refund true.
	 */
	private String formatAmount(String amount, Boolean refund) {
		// Stripping every sign first makes the result independent of the sign the stored AMOUNT
		// already has, so a refund never ends up as "--12.50".
		amount = amount.replace("-", "");
		if (refund)
			amount = "-" + amount;

		return amount;
	}

	/**
	 * If it was a refund transaction, the amount in GTS format is given a
	 * negative sign ("-")
	 */
	@SuppressLint("UseValueOf")
	protected SubmitTransactionRequest buildCashTransaction() {
		SubmitTransactionRequest submitTransaction = new SubmitTransactionRequest();

		submitTransaction.type = C.TransactionType.CASH;
		// For cash and cheque, the refund flag comes from REFUND_MODE. For credit, from REFUND_MODE or SELECTED_TRANSACTION_TYPE_CODE.
		submitTransaction.amount = formatAmount(getStringUserInfo(C.UserInfoKeys.id.AMOUNT),getBooleanUserInfo(C.UserInfoKeys.id.REFUND_MODE));
		submitTransaction.currency = getStringUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_NAME);

		// location is latitude, longitude and elevation, space separated
		if (!getStringUserInfo(C.UserInfoKeys.id.LATITUDE).isEmpty())
			submitTransaction.location = new Double(getDoubleUserInfo(C.UserInfoKeys.id.LATITUDE)).toString()
					.concat(" ").concat(new Double(getDoubleUserInfo(C.UserInfoKeys.id.LONGITUDE)).toString())
					.concat(" ").concat(new Double(getDoubleUserInfo(C.UserInfoKeys.id.ALTITUDE)).toString());
		submitTransaction.j5 = getBooleanUserInfo(C.UserInfoKeys.id.J5_MODE);
		submitTransaction.note = getStringUserInfo(C.UserInfoKeys.id.NOTE);

		return submitTransaction;
	}

	protected SubmitTransactionRequest buildChequeTransaction() {
		SubmitTransactionRequest submitTransaction = new SubmitTransactionRequest();

		submitTransaction.type = C.TransactionType.CHEQUE;
		submitTransaction.amount = formatAmount(getStringUserInfo(C.UserInfoKeys.id.AMOUNT),getBooleanUserInfo(C.UserInfoKeys.id.REFUND_MODE));
		submitTransaction.currency = getStringUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_NAME);

		// Location is set only when LATITUDE is set. Otherwise the field stays unset.
		if (!getStringUserInfo(C.UserInfoKeys.id.LATITUDE).isEmpty())
			submitTransaction.location = new Double(getDoubleUserInfo(C.UserInfoKeys.id.LATITUDE)).toString()
					.concat(" ").concat(new Double(getDoubleUserInfo(C.UserInfoKeys.id.LONGITUDE)).toString())
					.concat(" ").concat(new Double(getDoubleUserInfo(C.UserInfoKeys.id.ALTITUDE)).toString());
		submitTransaction.j5 = getBooleanUserInfo(C.UserInfoKeys.id.J5_MODE);
		submitTransaction.note = getStringUserInfo(C.UserInfoKeys.id.NOTE);

		submitTransaction.check_number = getStringUserInfo(C.UserInfoKeys.id.CHEQUE_NUMBER);
		submitTransaction.bank_number = getStringUserInfo(C.UserInfoKeys.id.BANK_NUMBER);
		submitTransaction.branch_number = getStringUserInfo(C.UserInfoKeys.id.BRANCH_NUMBER);
		submitTransaction.account_number = getStringUserInfo(C.UserInfoKeys.id.BANK_ACCOUNT_NUMBER);

		return submitTransaction;
	}

	protected SubmitTransactionRequest buildCreditTransaction() {
		SubmitTransactionRequest submitTransaction = new SubmitTransactionRequest();

		// Type codes used by these builders are C.TransactionType values.
		// Refund mode (REFUND_MODE), or REFUND under SELECTED_TRANSACTION_TYPE_CODE, marks a refund; a missing operation
		// defaults to CHARGE, a sale.
		submitTransaction.type = C.TransactionType.CREDIT;
		// Example: with REFUND_MODE false and no SELECTED_TRANSACTION_TYPE_CODE stored, the CHARGE
		// default applies and the amount gets no minus sign; REFUND_MODE true or a stored REFUND
		// code adds the sign.
		boolean isRefundTran = getBooleanUserInfo(C.UserInfoKeys.id.REFUND_MODE) || (getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_TRANSACTION_TYPE_CODE, C.RefundOrChargeTransaction.CHARGE) == C.RefundOrChargeTransaction.REFUND);
		submitTransaction.amount = formatAmount(getStringUserInfo(C.UserInfoKeys.id.AMOUNT), isRefundTran);
		submitTransaction.currency = getStringUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_NAME);

		// The check reads LATITUDE as a string while the three values are read back as doubles and
		// joined by Double.toString, so latitude 1.5, longitude 2.25 and altitude 0 give "1.5 2.25
		// 0.0".
		if (!getStringUserInfo(C.UserInfoKeys.id.LATITUDE).isEmpty())
			submitTransaction.location = new Double(getDoubleUserInfo(C.UserInfoKeys.id.LATITUDE)).toString()
					.concat(" ").concat(new Double(getDoubleUserInfo(C.UserInfoKeys.id.LONGITUDE)).toString())
					.concat(" ").concat(new Double(getDoubleUserInfo(C.UserInfoKeys.id.ALTITUDE)).toString());

		submitTransaction.cc_holder_name = getStringUserInfo(C.UserInfoKeys.id.HOLDER_NAME);
		submitTransaction.cc_holder_id_number = getStringUserInfo(C.UserInfoKeys.id.HOLDER_ID);

		// An empty TRACK2 selects manual entry of number, CVV2 and expiry. Otherwise the reader
		// data goes out as track2. It must have at least 48 characters, which are sent as six
		// blocks of 8 inside "<" and ">".
		if (getStringUserInfo(C.UserInfoKeys.id.TRACK2).equals("")) {
			submitTransaction.cc_number = getStringUserInfo(C.UserInfoKeys.id.CARD_NUMBER);
			submitTransaction.cc_cvv2 = getStringUserInfo(C.UserInfoKeys.id.CVV);
		} else {
			// Add card data received from the card reader
			submitTransaction.track2 = "<"
					+ getStringUserInfo(C.UserInfoKeys.id.TRACK2).substring(0, 8) + " "
					+ getStringUserInfo(C.UserInfoKeys.id.TRACK2).substring(8, 16)
					+ " "
					+ getStringUserInfo(C.UserInfoKeys.id.TRACK2).substring(16, 24)
					+ " "
					+ getStringUserInfo(C.UserInfoKeys.id.TRACK2).substring(24, 32)
					+ " "
					+ getStringUserInfo(C.UserInfoKeys.id.TRACK2).substring(32, 40)
					+ " "
					+ getStringUserInfo(C.UserInfoKeys.id.TRACK2).substring(40, 48)
					+ ">";

			// PTID must be exactly 10 characters and is sent as blocks of 8 and 2. Any other
			// length only logs an error and leaves track2_pwm_tid unset, and the request is still
			// built.
			if (getStringUserInfo(C.UserInfoKeys.id.PTID) == null
					|| getStringUserInfo(C.UserInfoKeys.id.PTID).length() != 10) {
				Log.e("TAG", "PTID error *************");
			} else {
				submitTransaction.track2_pwm_tid = "<"
						+ getStringUserInfo(C.UserInfoKeys.id.PTID).substring(0, 8)
						+ " "
						+ getStringUserInfo(C.UserInfoKeys.id.PTID).substring(8, 10)
						+ ">";
			}

			// KSN must be exactly 20 characters and is sent as blocks of 8, 8 and 4. The analytics
			// event for a successful card read fires only in this valid-KSN case.
			if (getStringUserInfo(C.UserInfoKeys.id.KSN) == null
					|| getStringUserInfo(C.UserInfoKeys.id.KSN).length() != 20) {
				Log.e("TAG", "KSN error *************");
			} else {
				submitTransaction.track2_sar_ksn = "<"
						+ getStringUserInfo(C.UserInfoKeys.id.KSN).substring(0, 8)
						+ " "
						+ getStringUserInfo(C.UserInfoKeys.id.KSN).substring(8, 16)
						+ " "
						+ getStringUserInfo(C.UserInfoKeys.id.KSN).substring(16, 20)
						+ ">";

				trackCardReadSuccessfuly();
			}
		}

		// This second check covers manual entry only. With an empty EXPIRY_DATE it shows an error
		// dialog and returns null, so callers of buildCreditTransaction must handle a null
		// request.
		if (getStringUserInfo(C.UserInfoKeys.id.TRACK2).equals("")) {
			if ("".equals(getStringUserInfo(C.UserInfoKeys.id.EXPIRY_DATE))) {
				AlertDialog alert = new AlertDialog.Builder(getContext())
						.setTitle(
								getContext().getString(
										R.string.expiration_date_err))
						.setPositiveButton(
								getContext().getString(R.string.back), null)
						.show();
				return null;
			}

			// Takes characters 0-1 and 3-4 and skips the separator at index 2, so a five-character
			// value shaped like "12/34" becomes "1234".
			submitTransaction.cc_exp = getStringUserInfo(
					C.UserInfoKeys.id.EXPIRY_DATE).substring(0, 2).concat(
					getStringUserInfo(C.UserInfoKeys.id.EXPIRY_DATE).substring(
							3, 5));
		}

		submitTransaction.credit_terms = getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE);
		// The number of payments is sent only for REGULAR and CREDIT terms.
		if ((submitTransaction.credit_terms == C.Payments.REGULAR)
				|| (submitTransaction.credit_terms == C.Payments.CREDIT))
			submitTransaction.payments_number = getStringUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENTS_NUMBER);

		submitTransaction.j5 = getBooleanUserInfo(C.UserInfoKeys.id.J5_MODE);
		submitTransaction.note = getStringUserInfo(C.UserInfoKeys.id.NOTE);

		return submitTransaction;
	}

	/**
	 * Fills deviceId from the Secure ANDROID_ID setting, then submits the request through
	 * TransactionsProxy, and the result comes back in the callback below. p_callback runs only on
	 * the success path or from the authorization prompt; the other failure branches show a dialog
	 * and do not call it.
	 */
	protected void sendTransaction(final SimpleCallback<Boolean> p_callback,
			final SubmitTransactionRequest p_transaction) {
		p_transaction.deviceId = Settings.Secure.getString(getContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		(new TransactionsProxy(null, getContext())).new SubmitTransaction(
				p_transaction)
				.execute(new SimpleCallback<SubmitTransactionResult>() {
					public void execute(final SubmitTransactionResult data,
							final Context ctx, Object extra) {
						// The trans_id is stored first because the details lookup reads it back
						// from TRANSX_ID as an integer.
						addUserInfo(C.UserInfoKeys.id.TRANSX_ID, data.trans_id);
						SimpleCallback<ObtainTransactionDetailsResult> obtainTransactionDetailsCallback = new SimpleCallback<ObtainTransactionDetailsResult>() {

							@Override
							public void execute(ObtainTransactionDetailsResult trax,
									Context ctx, Object extra) {
									
								// The outer details result is not used. Only when the submit's rv
								// is SUCCESS are the details fetched a second time, and that
								// second result fills the user info.
								if (data.rv == C.GTS_RV.SUCCESS) {
									addUserInfo(C.UserInfoKeys.id.TRANSX_ID,
											data.trans_id);
									SimpleCallback<ObtainTransactionDetailsResult> obtainTransactionDetailsCallback = new SimpleCallback<ObtainTransactionDetailsResult>() {

										@Override
										public void execute(ObtainTransactionDetailsResult trax,
												Context ctx, Object extra) {
											addUserInfo(
													C.UserInfoKeys.id.AUTHORIZATION_NUMBER,
													trax.transactionDetails.authorizationNumber);
											addUserInfo(
													C.UserInfoKeys.id.VOUCHER,
													trax.transactionDetails.voucherNumber);
											addUserInfo(
													C.UserInfoKeys.id.TIMESTAMP,
													trax.transactionDetails.timestamp);
											// The last four card digits are stored behind a "****
											// " prefix, as in "**** 1234".
											addUserInfo(
													C.UserInfoKeys.id.CCLAST4,
													"**** "
															.concat(trax.transactionDetails.ccLast4));
											// The id reported by the details overwrites the one
											// stored from the submit result.
											addUserInfo(
													C.UserInfoKeys.id.TRANSX_ID,
													trax.transactionDetails.trans_id);
											addUserInfo(
													C.UserInfoKeys.id.INVOICE_NUMBER,
													trax.transactionDetails.invoiceNumber);
											// Joins the currency symbol from M.parseCurrencySymbol
											// and the amount with a single space.
											addUserInfo(
													C.UserInfoKeys.id.FORMATED_AMOUNT,
													M.parseCurrencySymbol(getContext(),
															trax.transactionDetails.currency).concat(" ").concat(trax.transactionDetails.amount));
											// In J5 mode an extra success dialog is shown before
											// the callback runs.
											if (getBooleanUserInfo(C.UserInfoKeys.id.J5_MODE)) {
												AlertDialog j5Alert = new AlertDialog.Builder(
														ctx)
														.setTitle(
																ctx.getString(R.string.success_message))
														.setMessage(
																R.string.j5_success_message)
														.setNegativeButton(
																ctx.getString(R.string.ok),
																null)
														.show();
											}
											// The Boolean passed on reflects the details lookup's
											// rv, not the submit's.
											p_callback
													.execute(
															trax.rv == C.GTS_RV.SUCCESS,
															ctx, null);
											dismissWaitScreen();
										}
									};
									(new TransactionsProxy(null, getContext())).new ObtainTransactionDetails(
											getIntegerUserInfo(C.UserInfoKeys.id.TRANSX_ID))
											.execute(obtainTransactionDetailsCallback);
								} else {
									String message;
									switch (data.rv) {
									case PARAM_ERROR:
										message = ctx
												.getString(R.string.parameter_error);
										break;
									case NO_NETWORK:
										message = ctx
												.getString(R.string.connectivity_error);
										break;
									case GTS_ERROR:
										// Only GTS errors whose text starts with 503 or 507 ask
										// the user for an authorization number. Returning here
										// skips the failure dialog and leaves the wait screen up
										// behind the prompt.
										if (data.error.startsWith("503")
												|| data.error.startsWith("507")) {
											showAuthorizationNumberDialog(ctx,
													p_callback, data, p_transaction);
											return;
										} else {
											message = data.error;
										}
										break;
									default:
										// Codes not listed above show "Error: " followed by the
										// string form of rv.
										message = "Error: ".concat("" + data.rv);
										break;
									}
									// The failure dialog and the wait-screen dismissal happen only
									// while the activity is not finishing, so no dialog is opened
									// on an activity that is closing.
									if ((Activity) ctx != null
											&& !((Activity) ctx).isFinishing()) {
										AlertDialog alert = new AlertDialog.Builder(
												ctx)
												.setTitle(
														ctx.getString(R.string.operation_failed))
												.setMessage(message)
												.setNegativeButton(
														ctx.getString(R.string.back),
														null).show();
										dismissWaitScreen();
									}
								}
							}
						};
						(new TransactionsProxy(null, getContext())).new ObtainTransactionDetails(
								getIntegerUserInfo(C.UserInfoKeys.id.TRANSX_ID))
								.execute(obtainTransactionDetailsCallback);
					}
				});
	}

	/**
	 * Shows a numeric prompt with a maximum length of 7 and the submit error text as its message.
	 * Valid input is written into the same request, which is then resubmitted. On success the
	 * details are fetched and stored as in sendTransaction, and p_callback receives the rv of the
	 * details lookup.
	 */
	protected void showAuthorizationNumberDialog(final Context ctx,
			final SimpleCallback<Boolean> p_callback,
			final SubmitTransactionResult data,
			final SubmitTransactionRequest p_transaction) {

		PromptDialog dlg = new PromptDialog(ctx,
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, null,
				ctx.getString(R.string.approval_number_required), data.error, 7) {

			@Override
			public boolean onOkClicked(String authorizationNumber) {
				if (!(authorizationNumber == null || M
						.isNullOrEmpty(authorizationNumber))) {
					// Accepts 3 to 7 characters that are not all zeroes: "123" passes, while "12"
					// and "000" are rejected.
					if (authorizationNumber.length() <= 7
							&& authorizationNumber.length() >= 3
							&& !M.onlyZeroes(authorizationNumber)) {
						p_transaction.authorization_number = authorizationNumber;
						(new TransactionsProxy(null, getContext())).new SubmitTransaction(
								p_transaction)
								.execute(new SimpleCallback<SubmitTransactionResult>() {

									public void execute(SubmitTransactionResult data,
											final Context ctx, Object extra) {
										// A failed resubmission shows its error text and dismisses
										// the wait screen without calling p_callback.
										if (data.rv != C.GTS_RV.SUCCESS) {
											dismissWaitScreen();
											AlertDialog alert = new AlertDialog.Builder(
													ctx)
													.setTitle(
															ctx.getString(R.string.operation_failed))
													.setMessage(data.error)
													.setNegativeButton(
															ctx.getString(R.string.back),
															null).show();
										} else {
											addUserInfo(
													C.UserInfoKeys.id.TRANSX_ID,
													data.trans_id);
											(new TransactionsProxy(null, getContext())).new ObtainTransactionDetails(
													getIntegerUserInfo(C.UserInfoKeys.id.TRANSX_ID))
													.execute(new SimpleCallback<ObtainTransactionDetailsResult>() {
														@Override
														public void execute(
																ObtainTransactionDetailsResult data,
																Context ctx,
																Object extra) {
															addUserInfo(
																	C.UserInfoKeys.id.AUTHORIZATION_NUMBER,
																	data.transactionDetails.authorizationNumber);
															addUserInfo(
																	C.UserInfoKeys.id.VOUCHER,
																	data.transactionDetails.voucherNumber);
															addUserInfo(
																	C.UserInfoKeys.id.TIMESTAMP,
																	data.transactionDetails.timestamp);
															addUserInfo(
																	C.UserInfoKeys.id.CCLAST4,
																	"**** "
																			.concat(data.transactionDetails.ccLast4));
															addUserInfo(
																	C.UserInfoKeys.id.TRANSX_ID,
																	data.transactionDetails.trans_id);
															addUserInfo(
																	C.UserInfoKeys.id.INVOICE_NUMBER,
																	data.transactionDetails.invoiceNumber);
															addUserInfo(
																	C.UserInfoKeys.id.FORMATED_AMOUNT,
																	M.parseCurrencySymbol(UXWizardPage.this.getContext(),
																			data.transactionDetails.currency).concat(" ").concat(data.transactionDetails.amount));
															if (getBooleanUserInfo(C.UserInfoKeys.id.J5_MODE)) {
																AlertDialog j5Alert = new AlertDialog.Builder(
																		ctx)
																		.setTitle(
																				ctx.getString(R.string.success_message))
																		.setMessage(
																				R.string.j5_success_message)
																		.setNegativeButton(
																				ctx.getString(R.string.ok),
																				null)
																		.show();
															}
															p_callback
																	.execute(
																			data.rv == C.GTS_RV.SUCCESS,
																			ctx,
																			null);
															dismissWaitScreen();
														}
													});
										}
									}
								});
					} else {
						Toast.makeText(
								getContext(),
								getContext().getString(
										R.string.invalid_authorization_number),
								Toast.LENGTH_SHORT).show();
						// Invalid input opens a fresh prompt by calling this method again, so the
						// user stays in the prompt until the number is valid or they cancel.
						showAuthorizationNumberDialog(ctx, p_callback, data,
								p_transaction);
					}
				} else {
					Toast.makeText(
							getContext(),
							getContext().getString(
									R.string.approval_number_required),
							Toast.LENGTH_SHORT).show();
					showAuthorizationNumberDialog(ctx, p_callback, data,
							p_transaction);
				}
				return true;
			}

			@Override
			public void onCancelClicked() {
				super.onCancelClicked();
				// Cancelling removes the wait screen that the 503/507 branch left showing;
				// p_callback is not called on this path.
				dismissWaitScreen();
			}
		};
		// ADJUST_PAN pans the window so the input field stays visible above the soft keyboard.
		dlg.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		dlg.show();
	}

	/**
	 * Every message shown here gets the parameter-error title and a single OK button.
	 */
	protected void showAlert(String p_msg) {
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.parameter_error)
				.setMessage(p_msg)
				.setNeutralButton(R.string.ok, null).show();
	}
	
	/**
	 * Reports which device models read cards successfully. Each call creates a new tracker from
	 * the analytics_key resource and sends the manufacturer as the event action and the model as
	 * its label.
	 */
	private void trackCardReadSuccessfuly() {
		GoogleAnalytics ga = GoogleAnalytics.getInstance(getContext());
		String analytics_key = getContext().getResources().getString(R.string.analytics_key);
		Tracker t = ga.newTracker(analytics_key);
		
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
		eventBuilder.setCategory("Card Reader compatible device");
		eventBuilder.setAction(Build.MANUFACTURER);
		eventBuilder.setLabel(Build.MODEL);
		
		t.send(eventBuilder.build());
	}
}
