/*
 * Drives the credit, cash, cheque and custom payment wizards through their pages against the
 * shared GTS server, then checks what the server recorded and what the screens show. Each test
 * signs in and opens TabsActivity, starts a wizard from a menu button, and fills the page that the
 * ViewFlipper is currently showing. It presses Next and polls the main looper, because server
 * answers arrive on other threads. The server and tabs fields, set before each test, are the
 * shared state. The transaction list keeps growing across tests, so assertions read only the last
 * entry or compare sizes.
 */
package com.solralio.infra.payware;

import static com.solralio.testing.GtsRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solralio.infra.wizards.wizards.UXWizard;
import com.solralio.infra.wizards.Dialogs.PromptDialog;
import com.solralio.infra.wizards.wizard.common.WizardSettings;
import com.solralio.infra.wizards.wizards.cash_wizard.CashWizard;
import com.solralio.infra.wizards.wizards.cheque_wizard.ChequeWizard;
import com.solralio.infra.wizards.wizards.credit_wizard.CreditWizard;
import com.solralio.server.GtsServer;
import com.solralio.testing.GtsRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(GtsRunner.class)
public class WizardsTest {
    /**
     * The same instance for every test class (see GtsRunner), so its transactions and sentVouchers
     * lists keep entries from earlier tests.
     */
    GtsServer server;
    TabsActivity tabs;

    /**
     * Runs before each test: it starts the server and calls SignInTest.signedIn, and only then
     * builds the TabsActivity whose buttons start the wizards.
     */
    @Before
    public void signIn() throws Exception {
        server = GtsServer.start();
        SignInTest.signedIn();
        tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
    }

    /** Starts the wizard as the main menu's button does. */
    <T extends UXWizard> T start(int button, Class<T> wizard) {
        tabs.findViewById(button).performClick();
        // Takes the recorded intent off the shadow's queue, so each button press can be read only
        // once.
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(wizard.getName(), intent.getComponent().getClassName());
        // The wizard is built from that same intent, so the menu's extras reach it; visible() lays
        // out its views so widths such as the one creditCharge checks are nonzero.
        return Robolectric.buildActivity(wizard, intent).setup().visible().get();
    }

    static View page(Activity wizard) {
        // Lookups go through the current page because ids such as email appear on more than one
        // page; findViewById on the page finds the copy being shown.
        return ((ViewFlipper) wizard.findViewById(com.solralio.infra.payware.wizards.R.id.view_flipper)).getCurrentView();
    }

    /**
     * setText changes no focus, so formatting that runs when a field loses focus (see the cash
     * refund) does not happen here.
     */
    static void type(Activity wizard, int id, String text) {
        ((TextView) page(wizard).findViewById(id)).setText(text);
    }

    /** Next, then waits for the next page or a new alert. */
    static void next(Activity wizard) {
        View before = page(wizard);
        // The latest alert is remembered so that the wait can tell a new dialog from one already
        // shown.
        android.app.Dialog alertBefore = ShadowAlertDialog.getLatestAlertDialog();
        wizard.findViewById(com.solralio.infra.payware.wizards.R.id.btnNext).performClick();
        // && binds tighter than ||: the wait ends when the page changes, or when a new alert
        // appears that is not a ProgressDialog, so a progress spinner alone keeps waiting. After
        // 15 seconds waitFor throws "timed out".
        waitFor(() -> page(wizard) != before || ShadowAlertDialog.getLatestAlertDialog() != alertBefore
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    }

    JSONObject lastTransaction() {
        // An empty list makes this get(-1) and throw IndexOutOfBoundsException.
        return server.transactions.get(server.transactions.size() - 1);
    }

    /** Finishes the wizard with Done and checks that the main menu opens the new transaction. */
    void done(UXWizard wizard, JSONObject stored) {
        wizard.findViewById(com.solralio.infra.payware.wizards.R.id.btnDone).performClick();
        // Done finishes the wizard only after its own handling has run, so the test polls for
        // isFinishing instead of checking once.
        waitFor(wizard::isFinishing);
        // The test passes the wizard's result to tabs itself, under request code 987878; the
        // controller does not deliver it.
        tabs.onActivityResult(987878, shadowOf(wizard).getResultCode(), shadowOf(wizard).getResultIntent());
        Intent details = shadowOf(tabs).getNextStartedActivity();
        assertEquals(TransactionDetailsActivity.class.getName(), details.getComponent().getClassName());
        // optInt yields 0 when trans_id is missing, so an absent id compares as "0". Otherwise a
        // stored 42 must match the details' trans_id "42".
        assertEquals(String.valueOf(stored.optInt("trans_id")),
                ((com.solralio.infra.wizards.gts.models.TransactionDetails) details.getBundleExtra("bundle").getParcelable("transactionDetails")).trans_id);
    }

    /** The wizard as the main menu starts it, switched to refund mode as a host does. */
    <T extends UXWizard> T startRefund(int button, Class<T> wizard) {
        tabs.findViewById(button).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        // The settings parcel the menu button put into the intent.
        WizardSettings ws = intent.getParcelableExtra("settings");
        ws.addUserInfo(13, true);
        // The changed settings are written back under the same key before the wizard is built.
        // Unlike start(), no target class is asserted.
        intent.putExtra("settings", ws);
        return Robolectric.buildActivity(wizard, intent).setup().visible().get();
    }

    static String alert() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing title into "null"; callers test only with contains, so
        // title and message just need to be joined.
        String text = String.valueOf(shadowOf(d).getTitle()) + " " + shadowOf(d).getMessage();
        // Dismissed so that the next check of the latest alert does not see this one again.
        d.dismiss();
        return text;
    }

    /** Card page: number, expiry through its dialog, CVV, holder. */
    static void card(Activity wizard, String number) {
        // Page fields come from this package's R, while the flipper and buttons come from the
        // wizards library's R.
        type(wizard, R.id.card_number, number);
        // Focusing the expiry field is what opens its dialog, which the next line picks up as the
        // latest alert.
        page(wizard).findViewById(R.id.expiry_date).requestFocus();
        AlertDialog expiry = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Accepts whatever date the dialog already shows.
        expiry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so that the chosen date is written before the remaining fields are
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(wizard, R.id.cvv, "123");
        type(wizard, R.id.holder_name, "Dana Levi");
        type(wizard, R.id.holder_id, "123456789");
    }

    static void sign(Activity wizard) {
        // The drawing surface is the first child of the llSignature container.
        View pad = ((LinearLayout) page(wizard).findViewById(R.id.llSignature)).getChildAt(0);
        // Gives the pad a 300 by 200 box so that the touch points below fall inside it.
        pad.layout(0, 0, 300, 200);
        // obtain takes down time, event time, action, x, y and meta state: the stroke goes down at
        // (10,10), moves to (150,120) at 10 ms and lifts at (250,60) at 20 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, 60, 0));
    }

    /** Credit charge: amount, card, invoice, signature, approval with its numbers and voucher, details. */
    @Test
    public void creditCharge() throws Exception {
        CreditWizard wizard = start(R.id.btnCredit, CreditWizard.class);
        // Entered as "250"; the server receives it with two decimals, "250.00".
        type(wizard, R.id.amount, "250");
        next(wizard);
        card(wizard, "4111111111111111");
        next(wizard);
        ((CheckBox) page(wizard).findViewById(R.id.cbInvoiceMode)).performClick();
        type(wizard, R.id.customer_name, "Dana Levi");
        type(wizard, R.id.email, "dana@example.com");
        type(wizard, R.id.description, "Catering");
        next(wizard);
        // Read before signing: the charge is already on the server once the invoice page is
        // submitted.
        JSONObject stored = lastTransaction();
        assertEquals("credit", stored.getString("type"));
        assertEquals("250.00", stored.getString("amount"));
        // Only the last four digits of 4111111111111111 are kept.
        assertEquals("1111", stored.getString("cc_last4"));
        assertEquals("Dana Levi", stored.getString("invoice_customer_name"));
        sign(wizard);
        // Next on the signature page opens an alert whose neutral button the test presses to go
        // on.
        next(wizard);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The approval page is recognized by its authorization_number field.
        waitFor(() -> page(wizard).findViewById(R.id.authorization_number) != null);
        // The signature link names the transaction, for example trans_id 42 gives a link ending in
        // "42.png".
        assertTrue(stored.getString("signature_link").endsWith(stored.getInt("trans_id") + ".png"));
        assertEquals(stored.getString("authorization_number"), ((TextView) page(wizard).findViewById(R.id.authorization_number)).getText().toString());
        assertEquals(stored.getString("voucher_number"), ((TextView) page(wizard).findViewById(R.id.voucher_number)).getText().toString());
        // This email field is the one on the approval page, not the invoice page's field typed
        // earlier.
        type(wizard, R.id.email, "dana@example.com");
        shadowOf(Looper.getMainLooper()).idle();
        // The send button only has a width once the email is filled and a layout pass has run.
        assertTrue(page(wizard).findViewById(R.id.btnSendInvoiceByMail).getWidth() > 0);
        page(wizard).findViewById(R.id.btnSendInvoiceByMail).performClick();
        // Waits until the server's voucher list holds exactly one entry.
        waitFor(() -> server.sentVouchers.size() == 1);
        done(wizard, stored);
    }

    /** The main menu's refund reaches the server as a refund; an issuer's 503 asks for an approval number. */
    @Test
    public void creditRefundAndApprovalNumber() throws Exception {
        CreditWizard refund = start(R.id.btn_refund_credit, CreditWizard.class);
        // The select-existing-transaction button shows on a wizard started from the refund button.
        assertEquals(View.VISIBLE, refund.findViewById(com.solralio.infra.payware.wizards.R.id.btnSelectExistingTransaction).getVisibility());
        type(refund, R.id.amount, "40");
        next(refund);
        card(refund, "5105105105105100");
        next(refund);
        // Two Nexts: the first leaves the card page, and the second submits the invoice page
        // without touching it.
        next(refund);
        // Entered as "40"; the refund reaches the server negative, as "-40.00".
        assertEquals("-40.00", lastTransaction().getString("amount"));

        CreditWizard big = start(R.id.btnCredit, CreditWizard.class);
        type(big, R.id.amount, "6000");
        next(big);
        card(big, "4111111111111111");
        next(big);
        // Baseline count, so the refused attempt can be shown to have stored nothing.
        int before = server.transactions.size();
        // Clicked directly rather than through next(), so that the wait can require the
        // PromptDialog itself and not just any new alert.
        big.findViewById(com.solralio.infra.payware.wizards.R.id.btnNext).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof PromptDialog);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(before, server.transactions.size());
        ((EditText) shadowOf(prompt).getView()).setText("1234567");
        // Confirming resubmits with the number typed into the prompt, which adds exactly one
        // transaction.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.transactions.size() == before + 1);
        assertEquals("1234567", lastTransaction().getString("authorization_number"));
    }

    /** Cash charge: amount, invoice page, submit, approval, details. */
    @Test
    public void cashCharge() throws Exception {
        CashWizard wizard = start(R.id.btnCash, CashWizard.class);
        type(wizard, R.id.amount, "100");
        next(wizard);
        // The second Next passes the invoice page untouched and submits.
        next(wizard);
        JSONObject stored = lastTransaction();
        assertEquals("cash", stored.getString("type"));
        assertEquals("100.00", stored.getString("amount"));
        // The currency is stored as "ILS" even though the test never enters one.
        assertEquals("ILS", stored.getString("currency"));
        done(wizard, stored);
    }

    static void bank(Activity wizard, String chequeNumber) {
        type(wizard, R.id.cheque_number, chequeNumber);
        type(wizard, R.id.cheque_bank, "12");
        type(wizard, R.id.cheque_branch, "345");
        type(wizard, R.id.cheque_account_number, "1234567");
    }

    /** Cash and cheque refunds go out negative, the amount signed as the field is left; a cheque carries its bank fields. */
    @Test
    public void cashAndChequeRefundAndChequeCharge() throws Exception {
        // Started through startRefund, so the same cash button opens in refund mode.
        CashWizard cash = startRefund(R.id.btnCash, CashWizard.class);
        type(cash, R.id.amount, "30");
        page(cash).findViewById(R.id.amount).requestFocus();
        // Moving focus from amount to note is what signs and formats the field: "30" becomes
        // "-30.00".
        page(cash).findViewById(R.id.note).requestFocus();
        assertEquals("-30.00", ((TextView) page(cash).findViewById(R.id.amount)).getText().toString());
        next(cash);
        next(cash);
        assertEquals("-30.00", lastTransaction().getString("amount"));

        ChequeWizard cheque = start(R.id.btnCheque, ChequeWizard.class);
        type(cheque, R.id.amount, "500");
        next(cheque);
        // The cheque number keeps its leading zeros, so the server stores the string "0012345",
        // not a number.
        bank(cheque, "0012345");
        next(cheque);
        next(cheque);
        JSONObject stored = lastTransaction();
        // A cheque is stored with type "check".
        assertEquals("check", stored.getString("type"));
        assertEquals("0012345", stored.getString("check_number"));
        assertEquals("1234567", stored.getString("account_number"));
        done(cheque, stored);

        ChequeWizard chequeRefund = startRefund(R.id.btnCheque, ChequeWizard.class);
        type(chequeRefund, R.id.amount, "20");
        next(chequeRefund);
        bank(chequeRefund, "7654321");
        next(chequeRefund);
        next(chequeRefund);
        // The amount field is never left here, yet the server still gets "-20.00".
        assertEquals("-20.00", lastTransaction().getString("amount"));
    }

    /** Wrong entries stop with the code's alert and nothing is submitted. */
    @Test
    public void checksStopWrongEntries() throws Exception {
        // The baseline count; the shared server may already hold transactions from earlier tests.
        int stored = server.transactions.size();
        CashWizard cash = start(R.id.btnCash, CashWizard.class);
        View first = page(cash);
        android.app.Dialog noAlert = ShadowAlertDialog.getLatestAlertDialog();
        // Clicked without next(), because an empty amount should change neither the page nor the
        // alert, and next() would then time out.
        cash.findViewById(com.solralio.infra.payware.wizards.R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first == page(cash) && ShadowAlertDialog.getLatestAlertDialog() == noAlert);
        // An empty amount is shown by turning the field's parent red, with no alert.
        assertEquals(cash.getColor(R.color.red_error), ((ColorDrawable) ((View) first.findViewById(R.id.amount).getParent()).getBackground()).getColor());
        type(cash, R.id.amount, "1000000");
        // An amount of 1000000 passes the field check but produces the sum-too-high alert.
        next(cash);
        assertTrue(alert().contains(cash.getString(R.string.sum_to_high_message)));

        CreditWizard credit = start(R.id.btnCredit, CreditWizard.class);
        type(credit, R.id.amount, "10");
        next(credit);
        View cardPage = page(credit);
        card(credit, "41111111abc");
        // Letters in the card number keep the card page, again shown only through a red field.
        credit.findViewById(com.solralio.infra.payware.wizards.R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cardPage == page(credit));
        assertEquals(credit.getColor(R.color.red_error), ((ColorDrawable) ((View) cardPage.findViewById(R.id.card_number).getParent()).getBackground()).getColor());
        // With the number corrected and the expiry emptied, the remaining gap produces the
        // mandatory-fields alert.
        type(credit, R.id.card_number, "4111111111111111");
        ((TextView) cardPage.findViewById(R.id.expiry_date)).setText("");
        next(credit);
        assertTrue(alert().contains(credit.getString(R.string.mandatory_fields_alert)));

        ChequeWizard cheque = start(R.id.btnCheque, ChequeWizard.class);
        type(cheque, R.id.amount, "10");
        next(cheque);
        // Next on an empty cheque page produces the invalid-cheque-number alert.
        next(cheque);
        assertTrue(alert().contains(cheque.getString(R.string.invalid_cheque_number_message)));
        // None of the three wizards added a transaction.
        assertEquals(stored, server.transactions.size());
    }

    /** CustomWizard, a registered activity: card and charge, then signature. */
    @Test
    public void customWizard() throws Exception {
        // The settings are built by hand instead of coming from a menu button; the keys 15, 20 and
        // 1 are passed as they stand.
        WizardSettings ws = new WizardSettings();
        ws.addUserInfo(15, "12.00");
        ws.addUserInfo(20, "ILS");
        ws.addUserInfo(1, 0);
        Intent intent = new Intent(tabs, CustomWizard.class).putExtra("settings", ws);
        CustomWizard wizard = Robolectric.buildActivity(CustomWizard.class, intent).setup().visible().get();
        // The test fills the card page at once, so the first page this wizard shows is the card
        // page.
        card(wizard, "4111111111111111");
        next(wizard);
        // A single Next submits the charge, which is then on the server.
        assertEquals("1111", lastTransaction().getString("cc_last4"));
        sign(wizard);
        wizard.findViewById(com.solralio.infra.payware.wizards.R.id.btnDone).performClick();
        // Unlike done(), no result is handed to tabs, and no details screen is checked.
        waitFor(wizard::isFinishing);
    }
}
