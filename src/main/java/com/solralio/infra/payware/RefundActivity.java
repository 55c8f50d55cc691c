/*
 * Offers two refund paths and a done button. The existing-transaction option opens
 * TransactionsActivity. The new-transaction option starts CreditWizard in refund mode, with
 * WizardSettings built from AppSettings values and fixed starting values. Every option finishes
 * this screen.
 */
package com.solralio.infra.payware;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.solralio.infra.wizards.wizard.common.WizardSettings;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.credit_wizard.CreditWizard;

public class RefundActivity extends ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_refund_layout);

		initViews();
	}
	
	private void initViews() {
		findViewById(R.id.refund_exist_transaction).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RefundActivity.this, TransactionsActivity.class);
				startActivity(intent);

				finish();
			}
		});

		findViewById(R.id.refund_new_transaction).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefundCreditClicked();
				finish();
			}
		});

		findViewById(R.id.btnDone).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void onRefundCreditClicked() {
		WizardSettings ws = new WizardSettings();
		// Refund support is passed on only when both flags are true, for example support true with
		// display mode false gives false.
		Boolean refundSupport = AppSettings.getInstance().getRefundSupport();
		if(refundSupport){
			refundSupport = AppSettings.getInstance().getDisplayRefundMode();
		}
		ws.addUserInfo(C.UserInfoKeys.id.REFUND_SUPPORT, refundSupport);
		// Refund mode is always on and J5 mode off, and amount and note start empty.
		ws.addUserInfo(C.UserInfoKeys.id.REFUND_MODE, true);
		ws.addUserInfo(C.UserInfoKeys.id.J5_MODE_SUPPORT, AppSettings.getInstance().getDisplayJ5Mode());
		ws.addUserInfo(C.UserInfoKeys.id.J5_MODE, false);
		ws.addUserInfo(C.UserInfoKeys.id.INVOICE_SUPPORT, AppSettings.getInstance().getInvoiceSupport());
		ws.addUserInfo(C.UserInfoKeys.id.SHOW_INVOICE_FIELDS, AppSettings.getInstance().getDefaultInvoice());
		ws.addUserInfo(C.UserInfoKeys.id.AMOUNT, "");
		ws.addUserInfo(C.UserInfoKeys.id.NOTE, "");
		ws.addUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_CODE, AppSettings.getInstance().getDefaultCurrency());
		// Payment type, transaction type and payment-number selections all start at index zero.
		ws.addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE, 0);
		ws.addUserInfo(C.UserInfoKeys.id.SELECTED_TRANSACTION_TYPE_CODE, 0);
		ws.addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_NUMBER_INDEX, 0);
		Intent intent = new Intent(this, CreditWizard.class);
		intent.putExtra("settings", ws);
		// The request code 987878 is not handled by any method here.
		startActivityForResult(intent, 987878);
	}
	
}
