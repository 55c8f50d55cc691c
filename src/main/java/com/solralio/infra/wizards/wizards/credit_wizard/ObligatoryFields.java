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
 * Credit-wizard version of the shared obligatory-fields page. Key 13 (refund mode) picks between
 * the credit and the refund layout.
 */
public class ObligatoryFields extends
		com.solralio.infra.wizards.wizards.ObligatoryFields implements
		UIClearance, Validatable {

	private String[] itemsPaymentTypes;
	private String[] itemTransactionsTypes;
	private int selectedPaymentType;
	private int selectedTransactionType;
	private boolean isRefundMode;

	public ObligatoryFields(Context context) {
		super(context);
		LayoutInflater inflater = ((Activity) getContext())
				.getLayoutInflater();
		
		// Refund mode must be known before inflating, because it decides which layout is loaded.
		isRefundMode = getBooleanUserInfo(13);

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

		isRefundMode = getBooleanUserInfo(13);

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
		// The payment-type, payments-count, J5 and transaction-type controls are set up only for
		// the credit layout.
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
	 * The J5 row is hidden unless key 43 enables it. The checkbox state lives in key 14.
	 */
	private void initJ5CheckBox() {
		Boolean j5Mode = getBooleanUserInfo(14);
		Boolean j5ModeEnabled = getBooleanUserInfo(43);
		CheckBox cbJ5 = (CheckBox) findViewById(R.id.cbJ5Mode);
		((View) cbJ5.getParent())
				.setVisibility(j5ModeEnabled ? View.VISIBLE : View.GONE);
		cbJ5.setChecked(j5Mode);
		cbJ5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Key 14 is written before saveState and before any reload, so both see the new
				// value.
				addUserInfo(14,
						((CheckBox) v).isChecked());

				Boolean j5Mode = ((CheckBox) v).isChecked();
				saveState();
				// Turning J5 on needs confirmation. OK keeps it, clears refund mode (key 13) and
				// reloads the wizard. Cancel clears key 14 and unchecks the box. Turning J5 off
				// reloads at once.
				if (j5Mode) {
					new AlertDialog.Builder(getContext())
							.setTitle(getContext().getString(R.string.app_name))
							.setMessage(getContext().getString(R.string.j5_info))
							.setNeutralButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id){

											addUserInfo(14,
													true);
											addUserInfo(13, false);
											((CreditWizard) getParentWizard()).reload(((UXWizard) getContext()).getSettings());
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id){
											addUserInfo(14, false);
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

	private void initPaymentsTypeButton() {

		// Key 1 indexes R.array.payments and must lie within that array, or setText throws.
		int selectedPaymentTypeCode = getIntegerUserInfo(1);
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
						getIntegerUserInfo(1),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int i) {
								selectedPaymentType = i;
								dialog.dismiss();
								// The new type is stored before refreshPaymentsNumber, which reads
								// key 1.
								addUserInfo(1,
										i);
								// reset illegal payment amount
								addUserInfo(2,
										0);
								btnPayment
										.setText(itemsPaymentTypes[getIntegerUserInfo(1)]);
								refreshPaymentsNumber();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	private void initRefundButton() {
		// Key 46 indexes R.array.charge_or_refund and must lie within that array.
		int selectedPaymentTypeCode = getIntegerUserInfo(46);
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
						getIntegerUserInfo(46),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int i) {
								
								selectedTransactionType = i;
								dialog.dismiss();
								addUserInfo(46,
										i);

								btnPayment
										.setText(itemTransactionsTypes[getIntegerUserInfo(46)]);
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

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
	 * Type 0 disables the count button. The stored count index (key 32) is clamped to the new
	 * list: index 5 with a 3-item list becomes 2. Key 1 must be 0, 1 or 2, or no list is chosen.
	 */
	private void refreshPaymentsNumber() {

		String[] itemsPaymentsNumber = null;
		Button btnPaymentNumber = (Button) findViewById(R.id.btnPaymentsAmount);
		btnPaymentNumber.setEnabled(true);
		int selectedPaymentTypeCode = getIntegerUserInfo(1);

		if (selectedPaymentTypeCode == 0) {
			btnPaymentNumber.setEnabled(false);
		}

		switch (selectedPaymentTypeCode) {
		case 0:
			itemsPaymentsNumber = C.PaymentsNumber.NONE;
			break;
		case 1:
			itemsPaymentsNumber = C.PaymentsNumber.REGULAR;
			break;
		case 2:
			itemsPaymentsNumber = C.PaymentsNumber.CREDIT;
			break;
		}

		int selectedPaymentsIndex = getIntegerUserInfo(32);

		// When changing payment type (i.e. from Regular to Credit), the selected
		// payments amount index may be illegal value
		if (itemsPaymentsNumber.length - 1 < selectedPaymentsIndex) {
			selectedPaymentsIndex = itemsPaymentsNumber.length - 1;
		}

		// Both the index (key 32) and the chosen label (key 2) are kept in step with the button
		// text.
		addUserInfo(32,
				selectedPaymentsIndex);
		addUserInfo(2,
				itemsPaymentsNumber[selectedPaymentsIndex]);
		btnPaymentNumber.setText(itemsPaymentsNumber[selectedPaymentsIndex]);
	}

	private void initPaymentsNumberButton() {
		Button btnPaymentNumber = (Button) findViewById(R.id.btnPaymentsAmount);
		btnPaymentNumber.setText(itemsPaymentTypes[getIntegerUserInfo(1)]);
		refreshPaymentsNumber();
		btnPaymentNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] itemsPaymentsNumber = null;
				switch (getIntegerUserInfo(1)) {
				case 0:
					itemsPaymentsNumber = C.PaymentsNumber.NONE;
					break;
				case 1:
					itemsPaymentsNumber = C.PaymentsNumber.REGULAR;
					break;
				case 2:
					itemsPaymentsNumber = C.PaymentsNumber.CREDIT;
					break;
				}

				// A final copy is needed for the anonymous listener below.
				final String[] selctedItemsPaymentsNumber = itemsPaymentsNumber;

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());

				builder.setTitle(R.string.payments_amount);
				builder.setSingleChoiceItems(itemsPaymentsNumber,
						getIntegerUserInfo(32),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int i) {

								dialog.dismiss();
								addUserInfo(32,
										i);
								addUserInfo(
										2,
										selctedItemsPaymentsNumber[getIntegerUserInfo(32)]);
								refreshPaymentsNumber();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
	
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
		return itemsCyrency[getIntegerUserInfo(3)];
	}

	/**
	 * Runs only when the base checks pass. Every rule below is checked, so more than one alert can
	 * appear. The amount text must parse as a number.
	 */
	@Override
	public boolean isValid() {
		boolean isValid = super.isValid();
		if (!isValid) {
			isValid = false;
		} else {
			int selectedPaymentTypeCode = getIntegerUserInfo(1);
			String amount = ((TextView) findViewById(R.id.amount)).getText()
					.toString();
			// Credit payments (type 2) are refused for currency index 1.
			if (selectedPaymentTypeCode == 2
					&& getSelectedCurrencyIndex() == 1)
			{
				// Show popup unable to credit with Dollar
				showUnableCreditWithDollarPopup();
				isValid = false;
			}
			if (selectedPaymentTypeCode == 2
					&& ((Double.valueOf(amount)) < 75)) {
				// credit transaction minimum amount
				isValid = false;
				showCreditSumTooLowAlert();
			}
			// Negative amounts are allowed only in refund mode (key 13).
			if ((Double.valueOf(amount)) < 0
					&& getBooleanUserInfo(13) == false) {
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
