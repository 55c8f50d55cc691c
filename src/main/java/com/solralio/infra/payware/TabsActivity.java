/*
 * Main menu after sign-in. It shows the merchant company and terminal number and wires buttons for
 * payments, history, settings and logout. Each payment button fills a WizardSettings from
 * AppSettings and starts its wizard with request code 987878. onActivityResult then routes a
 * successful result either to the transaction list (refund) or to the detail screen for the
 * returned transaction. Both the back key and onBackPressed lead to the same exit dialog, which
 * logs out on yes.
 */
package com.solralio.infra.payware;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solralio.infra.wizards.gts.models.TransactionDetails;
import com.solralio.infra.wizards.wizard.common.WizardSettings;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.cash_wizard.CashWizard;
import com.solralio.infra.wizards.wizards.cheque_wizard.ChequeWizard;
import com.solralio.infra.wizards.wizards.credit_wizard.CreditWizard;

public class TabsActivity extends ActivityBase {

    /**
     * Holds the "refund" flag from the last successful wizard result. It is written and read only
     * inside onActivityResult.
     */
    boolean isRefundMod = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2);

        // These setup calls use findViewById, so they must stay after setContentView.
        initPaymentMethods();
        initHistoryMethods();
         initSettingsMethods();

        TextView main_screen_textview_company_name = (TextView)findViewById(R.id.main_screen_textview_company_name);
        main_screen_textview_company_name.setText(AppSettings.getInstance().getMerchantCompanyName());

        // Only the terminal line is guarded. Any Throwable while reading the terminal number or
        // setting the text is printed, and the view keeps its layout text. The company name above
        // has no such guard.
        try{
            TextView main_screen_textview_terminal_number = (TextView)findViewById(R.id.main_screen_textview_terminal_number);
            main_screen_textview_terminal_number.setText(getString(R.string.terminal) + " "+ AppSettings.getInstance().getMerchantTerminalNumber());
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    private void initPaymentMethods() {
        // Credit and refund-credit both open CreditWizard. The differences are listed in the
        // comments on the two handlers.
        findViewById(R.id.btnCredit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreditClicked(v);
            }
        });

        findViewById(R.id.btn_refund_credit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefundCreditClicked(v);
            }
        });

        // Cheque and cash get click handlers only for the Solralio label; for other labels those buttons do
        // nothing.
        if (AppSettings.getInstance().getProductLabel() == C.ProductLabel.Solralio) {
            findViewById(R.id.btnCheque).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the credit flow, J5_MODE_SUPPORT and J5_MODE are fixed false and
                    // REFUND_SUPPORT follows refund support alone, without the display-refund check.
                    WizardSettings ws = new WizardSettings();
                    ws.addUserInfo(C.UserInfoKeys.id.J5_MODE_SUPPORT, false);
                    ws.addUserInfo(C.UserInfoKeys.id.J5_MODE, false);
                    ws.addUserInfo(C.UserInfoKeys.id.REFUND_SUPPORT, AppSettings.getInstance().getRefundSupport());
                    ws.addUserInfo(C.UserInfoKeys.id.REFUND_MODE, false);
                    ws.addUserInfo(C.UserInfoKeys.id.INVOICE_SUPPORT, AppSettings.getInstance().getInvoiceSupport());
                    ws.addUserInfo(C.UserInfoKeys.id.SHOW_INVOICE_FIELDS, AppSettings.getInstance().getDefaultInvoice());
                    ws.addUserInfo(C.UserInfoKeys.id.AMOUNT, "");
                    ws.addUserInfo(C.UserInfoKeys.id.NOTE, "");
                    ws.addUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_CODE, AppSettings.getInstance().getDefaultCurrency());
                    // Cheque uses the same request code as the credit wizards, so onActivityResult
                    // treats its result the same way.
                    Intent intent = new Intent(v.getContext(), ChequeWizard.class);
                    intent.putExtra("settings", ws);
                    startActivityForResult(intent, 987878);
                }
            });

            findViewById(R.id.btnCash).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds exactly the same settings as the cheque handler; only the wizard
                    // class differs.
                    WizardSettings ws = new WizardSettings();
                    ws.addUserInfo(C.UserInfoKeys.id.J5_MODE_SUPPORT, false);
                    ws.addUserInfo(C.UserInfoKeys.id.J5_MODE, false);
                    ws.addUserInfo(C.UserInfoKeys.id.REFUND_SUPPORT, AppSettings.getInstance().getRefundSupport());
                    ws.addUserInfo(C.UserInfoKeys.id.REFUND_MODE, false);
                    ws.addUserInfo(C.UserInfoKeys.id.INVOICE_SUPPORT, AppSettings.getInstance().getInvoiceSupport());
                    ws.addUserInfo(C.UserInfoKeys.id.SHOW_INVOICE_FIELDS, AppSettings.getInstance().getDefaultInvoice());
                    ws.addUserInfo(C.UserInfoKeys.id.AMOUNT, "");
                    ws.addUserInfo(C.UserInfoKeys.id.NOTE, "");
                    ws.addUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_CODE, AppSettings.getInstance().getDefaultCurrency());
                    Intent intent = new Intent(v.getContext(), CashWizard.class);
                    intent.putExtra("settings", ws);
                    startActivityForResult(intent, 987878);
                }
            });
        }
    }

    private void onCreditClicked(View v) {
        WizardSettings ws = new WizardSettings();
        // REFUND_SUPPORT is true only when refund support and refund display mode are both on.
        Boolean isRefund = AppSettings.getInstance().getRefundSupport();
        // Example: refund support true and display-refund false gives false. Refund support false
        // gives false without reading the display setting.
        if (isRefund) {
            isRefund = AppSettings.getInstance().getDisplayRefundMode();
        }
        ws.addUserInfo(C.UserInfoKeys.id.REFUND_SUPPORT, isRefund);
        ws.addUserInfo(C.UserInfoKeys.id.REFUND_MODE, false);
        // J5 support follows the display setting, but J5 mode itself always starts off.
        ws.addUserInfo(C.UserInfoKeys.id.J5_MODE_SUPPORT, AppSettings.getInstance().getDisplayJ5Mode());
        ws.addUserInfo(C.UserInfoKeys.id.J5_MODE, false);
        ws.addUserInfo(C.UserInfoKeys.id.INVOICE_SUPPORT, AppSettings.getInstance().getInvoiceSupport());
        ws.addUserInfo(C.UserInfoKeys.id.SHOW_INVOICE_FIELDS, AppSettings.getInstance().getDefaultInvoice());
        // Amount and note start empty, and the payment type, transaction type and payment-number
        // index all start at 0, so every launch begins a fresh transaction.
        ws.addUserInfo(C.UserInfoKeys.id.AMOUNT, "");
        ws.addUserInfo(C.UserInfoKeys.id.NOTE, "");
        ws.addUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_CODE, AppSettings.getInstance().getDefaultCurrency());
        // Same as onRefundCreditClicked except that REFUND_MODE is false here and
        // SELECTED_TRANSACTION_TYPE_CODE is added.
        ws.addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE, 0);
        ws.addUserInfo(C.UserInfoKeys.id.SELECTED_TRANSACTION_TYPE_CODE, 0);
        ws.addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_NUMBER_INDEX, 0);
        Intent intent = new Intent(v.getContext(), CreditWizard.class);
        intent.putExtra("settings", ws);
        // Every wizard launched from this screen uses 987878, and onActivityResult recognises no
        // other code.
        startActivityForResult(intent, 987878);
    }

    /**
     * Same setup as onCreditClicked, except REFUND_MODE is true and
     * SELECTED_TRANSACTION_TYPE_CODE is not added.
     */
    private void onRefundCreditClicked(View v) {
        WizardSettings ws = new WizardSettings();
        Boolean isRefund = AppSettings.getInstance().getRefundSupport();
        if (isRefund) {
            isRefund = AppSettings.getInstance().getDisplayRefundMode();
        }
        ws.addUserInfo(C.UserInfoKeys.id.REFUND_SUPPORT, isRefund);
        ws.addUserInfo(C.UserInfoKeys.id.REFUND_MODE, true);
        ws.addUserInfo(C.UserInfoKeys.id.J5_MODE_SUPPORT, AppSettings.getInstance().getDisplayJ5Mode());
        ws.addUserInfo(C.UserInfoKeys.id.J5_MODE, false);
        ws.addUserInfo(C.UserInfoKeys.id.INVOICE_SUPPORT, AppSettings.getInstance().getInvoiceSupport());
        ws.addUserInfo(C.UserInfoKeys.id.SHOW_INVOICE_FIELDS, AppSettings.getInstance().getDefaultInvoice());
        ws.addUserInfo(C.UserInfoKeys.id.AMOUNT, "");
        ws.addUserInfo(C.UserInfoKeys.id.NOTE, "");
        ws.addUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_CODE, AppSettings.getInstance().getDefaultCurrency());
        ws.addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE, 0);
        ws.addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_NUMBER_INDEX, 0);
        Intent intent = new Intent(v.getContext(), CreditWizard.class);
        intent.putExtra("settings", ws);
        startActivityForResult(intent, 987878);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes do nothing. Bundle.getBoolean returns false
        // for a missing "refund" key, so a result without it takes the detail path.
        if (requestCode == 987878
                && resultCode == Activity.RESULT_OK) {
            isRefundMod = data.getExtras().getBoolean("refund");
            if (isRefundMod) {
                // A refund result opens the full transaction list rather than a single
                // transaction.
                Intent intent = new Intent(this, TransactionsActivity.class);
                startActivity(intent);
            }
            else {
                // The returned details are re-wrapped in a Bundle under "bundle", and
                // TransactionDetailsActivity must read them by that key.
                TransactionDetails td = (TransactionDetails) data.getExtras().get("transactionDetails");
                Intent lastTransaction = new Intent(this, TransactionDetailsActivity.class);
                // If a TransactionDetailsActivity is already in the task, CLEAR_TOP removes the
                // activities above it instead of stacking a second copy.
                lastTransaction.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putParcelable("transactionDetails", td);
                lastTransaction.putExtra("bundle", bundle);
                startActivity(lastTransaction);
            }
        }
    }

    private void initHistoryMethods() {
        findViewById(R.id.btnCreditPaymentsHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TransactionsActivity.class);
                startActivity(intent);
            }
        });

        // Only merchants with standing orders (so_support at sign-in) see recurring orders.
        View btnRecurringOrders = findViewById(R.id.btnRecurringOrders);
        // soSupport is read only here in onCreate, so the button's visibility changes only when
        // the activity is created again.
        btnRecurringOrders.setVisibility(AppSettings.getInstance().getMerchantDetails().soSupport ? View.VISIBLE : View.GONE);
        btnRecurringOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), RecurringOrdersActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initSettingsMethods() {
        findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler neither finishes nor navigates; anything that follows logout is
                // left to AppSettings.logout.
                AppSettings.getInstance().logout();
            }
        });

        findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The dialog cannot be cancelled. Yes calls the same logout as the logout button, and no only
     * closes the dialog.
     */
    public void exitApplication() {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage(getString(R.string.exit_question))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppSettings.getInstance().logout();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press opens the dialog. Auto-repeats while the key is held, and every
        // other key, return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitApplication();
            return true; // consumed
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The exit dialog decides; the screen stays until the user says yes.
        exitApplication();
    }
}
