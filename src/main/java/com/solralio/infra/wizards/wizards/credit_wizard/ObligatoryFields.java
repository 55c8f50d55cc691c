/*
 * A credit-wizard version of the shared obligatory-fields page; REFUND_MODE, read at construction,
 * picks the layout. Outside refund mode it wires the payment-type, payment-count, J5 and
 * transaction-type controls. Each control stores its choice in user info and redraws its button
 * from the stored value. refreshPaymentsNumber keeps the count list and the chosen count in step
 * with the payment type, clamping the index when the list shrinks. isValid adds credit-specific
 * amount and currency checks on top of the superclass. Toggling J5 reloads the parent
 * CreditWizard.
 */
package com.solralio.infra.wizards.wizards.credit_wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.UIClearance;
import com.solralio.infra.wizards.wizards.UXNavigationBar;
import com.solralio.infra.wizards.wizards.UXWizard;
import com.solralio.infra.wizards.wizards.Validatable;

/**
 * Credit-wizard version of the shared obligatory-fields page. REFUND_MODE picks between
 * the credit and the refund layout.
 */
public class ObligatoryFields extends
		com.solralio.infra.wizards.wizards.ObligatoryFields implements
		UIClearance, Validatable {

	/**
	 * Labels from R.array.payments, loaded in initPaymentsTypeButton. initPaymentsNumberButton
	 * indexes this array too, so it must run after initPaymentsTypeButton, as it does in init and
	 * clear.
	 */
	private String[] itemsPaymentTypes;
	private String[] itemTransactionsTypes;
	/**
	 * These mirror the last dialog choices; the page itself reads the choices back from the
	 * SELECTED_*_CODE user-info keys.
	 */
	private int selectedPaymentType;
	private int selectedTransactionType;
	/**
	 * Read once in the constructor. Later writes to REFUND_MODE, such as the one in the J5 OK
	 * handler, do not change this field.
	 */
	private boolean isRefundMode;

	public ObligatoryFields(Context context) {
		super(context);
		LayoutInflater inflater = ((Activity) getContext())
				.getLayoutInflater();
		
		// REFUND_MODE is read before inflation because it decides which layout is used. init must
		// come after, since it finds its views in that layout.
		isRefundMode = getBooleanUserInfo(C.UserInfoKeys.id.REFUND_MODE);

		if (!isRefundMode) {
			inflater.inflate(R.layout.wiz_credit_obligatory_fields, this);
		} else {
			inflater.inflate(R.layout.wiz_refund_obligatory_fields, this);
		}

		init();
	}

	public ObligatoryFields(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = ((Activity) getContext())
				.getLayoutInflater();

		isRefundMode = getBooleanUserInfo(C.UserInfoKeys.id.REFUND_MODE);

		if (!isRefundMode) {
			inflater.inflate(R.layout.wiz_credit_obligatory_fields, this);
		} else {
			inflater.inflate(R.layout.wiz_refund_obligatory_fields, this);
		}

		init();
	}

	@Override
	protected void init() {
		super.init();
		if (!isRefundMode) {
			initPaymentsTypeButton();
			initPaymentsNumberButton();
			initJ5CheckBox();

			initRefundButton();
		}
	}

	@Override
	public void clear() {
		super.clear();
		initPaymentsTypeButton();
		initPaymentsNumberButton();
	}

	/**
	 * The J5 row is hidden unless J5_MODE_SUPPORT enables it. The checkbox state lives in J5_MODE.
	 */
	private void initJ5CheckBox() {
		// J5 controls two things: J5_MODE_SUPPORT decides whether the row is shown, and J5_MODE
		// holds the checkbox state.
		Boolean j5Mode = getBooleanUserInfo(C.UserInfoKeys.id.J5_MODE);
		Boolean j5ModeEnabled = getBooleanUserInfo(C.UserInfoKeys.id.J5_MODE_SUPPORT);
		CheckBox cbJ5 = (CheckBox) findViewById(R.id.cbJ5Mode);
		((View) cbJ5.getParent())
				.setVisibility(j5ModeEnabled ? View.VISIBLE : View.GONE);
		cbJ5.setChecked(j5Mode);
		cbJ5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// J5_MODE is written before saveState and before any reload, so both see the new
				// value.
				addUserInfo(C.UserInfoKeys.id.J5_MODE,
						((CheckBox) v).isChecked());

				Boolean j5Mode = ((CheckBox) v).isChecked();
				saveState();
				// Turning J5 on needs confirmation. OK keeps it, clears refund mode (REFUND_MODE) and
				// reloads the wizard. Cancel clears J5_MODE and unchecks the box. Turning J5 off
				// reloads at once.
				if (j5Mode) {
					new AlertDialog.Builder(getContext())
							.setTitle(getContext().getString(R.string.app_name))
							.setMessage(getContext().getString(R.string.j5_info))
							.setNeutralButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id){

											addUserInfo(C.UserInfoKeys.id.J5_MODE,
													true);
											addUserInfo(C.UserInfoKeys.id.REFUND_MODE, false);
											((CreditWizard) getParentWizard()).reload(((UXWizard) getContext()).getSettings());
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id){
											addUserInfo(C.UserInfoKeys.id.J5_MODE, false);
											cbJ5.setChecked(false);
										}
									}).show();
				}

				else {
					((CreditWizard) getParentWizard()).reload(((UXWizard) getContext()).getSettings());
				}
			}
		});
	}

	/**
	 * Labels the button from the stored type code, and preselects that code when the chooser
	 * opens. A choice stores the code, resets the stored count to 0, and then calls
	 * refreshPaymentsNumber to recompute the count for the new type.
	 */
	private void initPaymentsTypeButton() {

		// SELECTED_PAYMENT_TYPE_CODE indexes R.array.payments and must lie within that array, or setText throws.
		int selectedPaymentTypeCode = getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE);
		itemsPaymentTypes = getResources().getStringArray(R.array.payments);

		Button btnPayment = (Button) findViewById(R.id.btnPayment);
		btnPayment.setText(itemsPaymentTypes[selectedPaymentTypeCode]);

		btnPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Button btnPayment = (Button) v;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());

				builder.setTitle(R.string.payments);
				builder.setSingleChoiceItems(itemsPaymentTypes,
						getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int i) {
								selectedPaymentType = i;
								dialog.dismiss();
								// The new type is stored before refreshPaymentsNumber, which reads
								// SELECTED_PAYMENT_TYPE_CODE.
								addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE,
										i);
								// reset illegal payment amount
								addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENTS_NUMBER,
										0);
								// The label is read back from the code just stored, so the button
								// matches user info.
								btnPayment
										.setText(itemsPaymentTypes[getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE)]);
								refreshPaymentsNumber();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * Same pattern as the payment-type button, over R.array.charge_or_refund. The dialog has no
	 * title, and nothing else is refreshed after a choice.
	 */
	private void initRefundButton() {
		// SELECTED_TRANSACTION_TYPE_CODE indexes R.array.charge_or_refund and must lie within that array.
		int selectedPaymentTypeCode = getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_TRANSACTION_TYPE_CODE);
		itemTransactionsTypes = getResources().getStringArray(
				R.array.charge_or_refund);

		Button btnPayment = (Button) findViewById(R.id.btnTransactionType);
		btnPayment.setText(itemTransactionsTypes[selectedPaymentTypeCode]);

		btnPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Button btnPayment = (Button) v;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());

				builder.setSingleChoiceItems(itemTransactionsTypes,
						getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_TRANSACTION_TYPE_CODE),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int i) {
								
								selectedTransactionType = i;
								dialog.dismiss();
								addUserInfo(C.UserInfoKeys.id.SELECTED_TRANSACTION_TYPE_CODE,
										i);

								btnPayment
										.setText(itemTransactionsTypes[getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_TRANSACTION_TYPE_CODE)]);
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * Shown from isValid when a credit payment is chosen with currency index 1.
	 */
	private void showUnableCreditWithDollarPopup() {
		new AlertDialog.Builder(getContext())
				.setMessage(R.string.dollar_credit_disabled)
				.setNeutralButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Type NONE disables the count button. The stored count index (SELECTED_PAYMENT_NUMBER_INDEX) is clamped to the new
	 * list: index 5 with a 3-item list becomes 2. SELECTED_PAYMENT_TYPE_CODE must be NONE, REGULAR or CREDIT, or no list is chosen.
	 */
	private void refreshPaymentsNumber() {

		String[] itemsPaymentsNumber = null;
		Button btnPaymentNumber = (Button) findViewById(R.id.btnPaymentsAmount);
		// Enabled first, so switching from NONE to another type turns the button back on.
		btnPaymentNumber.setEnabled(true);
		int selectedPaymentTypeCode = getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE);

		if (selectedPaymentTypeCode == C.Payments.NONE) {
			btnPaymentNumber.setEnabled(false);
		}

		switch (selectedPaymentTypeCode) {
		case C.Payments.NONE:
			itemsPaymentsNumber = C.PaymentsNumber.NONE;
			break;
		case C.Payments.REGULAR:
			itemsPaymentsNumber = C.PaymentsNumber.REGULAR;
			break;
		case C.Payments.CREDIT:
			itemsPaymentsNumber = C.PaymentsNumber.CREDIT;
			break;
		}

		int selectedPaymentsIndex = getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_NUMBER_INDEX);

		// When changing payment type (i.e. from Regular to Credit), the selected
		// payments amount index may be illegal value
		if (itemsPaymentsNumber.length - 1 < selectedPaymentsIndex) {
			selectedPaymentsIndex = itemsPaymentsNumber.length - 1;
		}

		// Both the index (SELECTED_PAYMENT_NUMBER_INDEX) and the chosen label (SELECTED_PAYMENTS_NUMBER) are kept in step with the button
		// text.
		addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_NUMBER_INDEX,
				selectedPaymentsIndex);
		// The label is taken from the clamped index, so it always names an entry in the current
		// list.
		addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENTS_NUMBER,
				itemsPaymentsNumber[selectedPaymentsIndex]);
		btnPaymentNumber.setText(itemsPaymentsNumber[selectedPaymentsIndex]);
	}

	private void initPaymentsNumberButton() {
		Button btnPaymentNumber = (Button) findViewById(R.id.btnPaymentsAmount);
		// The payment-type label is shown only briefly; refreshPaymentsNumber, called next,
		// replaces it with the count label.
		btnPaymentNumber.setText(itemsPaymentTypes[getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE)]);
		refreshPaymentsNumber();
		btnPaymentNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count list is chosen from the type stored at click time, so it follows any
				// type change since the page was built.
				String[] itemsPaymentsNumber = null;
				switch (getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE)) {
				case C.Payments.NONE:
					itemsPaymentsNumber = C.PaymentsNumber.NONE;
					break;
				case C.Payments.REGULAR:
					itemsPaymentsNumber = C.PaymentsNumber.REGULAR;
					break;
				case C.Payments.CREDIT:
					itemsPaymentsNumber = C.PaymentsNumber.CREDIT;
					break;
				}

				// A final copy, so the inner listener can capture the list.
				final String[] selectedItemsPaymentsNumber = itemsPaymentsNumber;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());

				builder.setTitle(R.string.payments_amount);
				builder.setSingleChoiceItems(itemsPaymentsNumber,
						getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_NUMBER_INDEX),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int i) {

								dialog.dismiss();
								// The index and label are stored, and refreshPaymentsNumber then
								// re-clamps them against the current list and sets the button
								// text.
								addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_NUMBER_INDEX,
										i);
								addUserInfo(
										C.UserInfoKeys.id.SELECTED_PAYMENTS_NUMBER,
										selectedItemsPaymentsNumber[getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_NUMBER_INDEX)]);
								refreshPaymentsNumber();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
	
	/**
	 * Shown from isValid when a credit amount is below 75.
	 */
	private void showCreditSumTooLowAlert() {
		new AlertDialog.Builder(getContext())
			.setTitle(R.string.sum_too_low)
			.setMessage(R.string.credit_transaction_minimum_message)
			.setNeutralButton(R.string.ok, null).show();
	}

	@Override
	public String getSelectedCurrency() {
		String[] itemsCyrency = getResources().getStringArray(
				R.array.currencies);
		// SELECTED_CURRENCY_CODE indexes R.array.currencies.
		return itemsCyrency[getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_CODE)];
	}

	@Override
	public boolean isValid() {
		// The credit checks run only after the superclass accepts the page.
		boolean isValid = super.isValid();
		if (!isValid) {
			isValid = false;
		} else {
			int selectedPaymentTypeCode = getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE);
			String amount = ((TextView) findViewById(R.id.amount)).getText()
					.toString();
			// Credit payments (CREDIT) are refused for currency index 1.
			if (selectedPaymentTypeCode == C.Payments.CREDIT
					&& getSelectedCurrencyIndex() == 1)
			{
				// Show popup unable to credit with Dollar
				showUnableCreditWithDollarPopup();
				isValid = false;
			}
			if (selectedPaymentTypeCode == C.Payments.CREDIT
					&& ((Double.valueOf(amount)) < 75)) {
				// credit transaction minimum amount
				isValid = false;
				showCreditSumTooLowAlert();
			}
			// Negative amounts are allowed only in refund mode (REFUND_MODE).
			if ((Double.valueOf(amount)) < 0
					&& !getBooleanUserInfo(C.UserInfoKeys.id.REFUND_MODE)) {
				isValid = false;
				showAlert(getContext().getString(
						R.string.negative_sum_message));
			}
		}
		return isValid;
	}

	@Override
	protected void loadState() {
		super.loadState();
	}

	@Override
	protected void saveState() {
		super.saveState();
	}

	@Override
	protected void canMoveNextAsync(SimpleCallback<Boolean> callback) {
		callback.execute(true, getContext(), null);
	}

	@Override
	protected void canMoveBackAsync(SimpleCallback<Boolean> callback) {
		callback.execute(true, getContext(), null);
	}

	@Override
	protected void updateNavigation(UXNavigationBar navBar) {
		navBar.setNavigationsButtonsVisibility(View.VISIBLE, View.GONE,
				View.VISIBLE);
	}
	

}
