/*
 * Robolectric tests that drive the sign-in, registration, password, settings and main-menu screens
 * against a GtsServer started before each test. They check both what the screens show and what the
 * server stored. The helper open clicks a button, checks which activity the click started and
 * builds that activity from the same intent, so each step continues from the screen a user would
 * reach. answer waits out the progress dialog of a server call and returns the message of the
 * dialog that follows. Signed-in tests go through SignInTest.signIn.
 */
package com.solralio.infra.payware;

import static com.solralio.testing.GtsRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solralio.infra.payware.credentials.ChangePasswordActivity;
import com.solralio.infra.payware.credentials.LoginActivity;
import com.solralio.infra.payware.credentials.RegistrationActivity;
import com.solralio.infra.payware.credentials.ResetPasswordActivity;
import com.solralio.infra.wizards.wizards.cash_wizard.CashWizard;
import com.solralio.infra.wizards.wizards.cheque_wizard.ChequeWizard;
import com.solralio.infra.wizards.wizards.credit_wizard.CreditWizard;
import com.solralio.server.GtsServer;
import com.solralio.testing.GtsRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(GtsRunner.class)
public class AccountScreensTest {
    /**
     * Replaced before each test by startServer; the tests read its stored lists to check what the
     * screens sent.
     */
    GtsServer server;

    @Before
    public void startServer() throws Exception {
        server = GtsServer.start();
    }

    private static <T extends Activity> T open(Activity from, int button, Class<T> expected) {
        from.findViewById(button).performClick();
        // getNextStartedActivity consumes the intent, so each open call checks only the activity
        // its own click started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup runs the create, start and resume steps, so the returned screen has its views
        // ready for findViewById.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String answer() {
        // While a request runs, the latest dialog is a progress dialog; reading before it is
        // replaced would return its message instead of the server's answer.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Registration and reset password, reached from sign-in, reach the server and show its answer. */
    @Test
    public void registrationAndResetPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegistrationActivity reg = open(login, R.id.btnRegister, RegistrationActivity.class);
        type(reg, R.id.company_name, "Falafel Ltd");
        type(reg, R.id.company_number, "514999999");
        type(reg, R.id.contact_name, "Moshe");
        type(reg, R.id.email, "moshe@falafel.example");
        type(reg, R.id.phone, "0501234567");
        reg.findViewById(R.id.btnRegister).performClick();
        assertEquals(reg.getString(R.string.registration_sent), answer());
        // The first stored registration carries the company name typed above, showing that the
        // form reached the server.
        assertEquals("Falafel Ltd", server.registrations.get(0).getString("company_name"));

        ResetPasswordActivity reset = open(login, R.id.btnForgotPassword, ResetPasswordActivity.class);
        type(reset, R.id.username, "nobody");
        reset.findViewById(R.id.btnResetPassword).performClick();
        // An unknown user name gets this error text, shown word for word.
        assertEquals("Unknown user name", answer());
        type(reset, R.id.username, "demo");
        reset.findViewById(R.id.btnResetPassword).performClick();
        assertEquals(reset.getString(R.string.reset_password_sent), answer());
        // After a reset, the stored password differs from the one the demo user signs in with.
        assertFalse(server.find(server.users, "username", "demo").getString("password").equals("demo1234"));
    }

    /** A merchant who must change the password is sent to change it, and the server takes it. */
    @Test
    public void mustChangePassword() throws Exception {
        LoginActivity login = SignInTest.signIn("newuser", "start123");
        // signIn returns before the next screen is started; peek waits without consuming the
        // intent that the following line takes.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        type(change, R.id.password, "start123");
        type(change, R.id.new_password, "better456");
        type(change, R.id.confirm_password, "other");
        change.findViewById(R.id.btnChangePassword).performClick();
        // Read at once, without answer, so the mismatch must be reported before any request is
        // sent.
        assertEquals(change.getString(R.string.passwords_do_not_match), shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(change, R.id.confirm_password, "better456");
        change.findViewById(R.id.btnChangePassword).performClick();
        assertEquals(change.getString(R.string.password_changed), answer());
        // The server now stores the new password for this user.
        assertEquals("better456", server.find(server.users, "username", "newuser").getString("password"));
    }

    private static String buttonText(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the given item of the latest list dialog, the one opened by the button clicked just
     * before.
     */
    private static void choose(int item) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(item);
    }

    /** Settings are stored and shown again; user details and support show their data and links. */
    @Test
    public void settingsUserDetailsAndSupport() throws Exception {
        SignInTest.signIn("demo", "demo1234");
        waitFor(() -> AppSettings.getInstance().getMerchantDetails() != null);
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        SettingsActivity settings = open(tabs, R.id.btnSettings, SettingsActivity.class);
        settings.findViewById(R.id.btnCurrency).performClick();
        // Item 1 of the currency list is the one checked below as US dollar.
        choose(1);
        settings.findViewById(R.id.btnSessionTimout).performClick();
        choose(0);
        ((CheckBox) settings.findViewById(R.id.cbTestMode)).performClick();
        ((CheckBox) settings.findViewById(R.id.cbAutomaticInvoice)).performClick();
        settings.findViewById(R.id.btnLanguage).performClick();
        choose(0);

        // A second SettingsActivity built from scratch shows the choices only if they were stored,
        // not just held by the first screen.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("US dollar", buttonText(again, R.id.btnCurrency));
        assertEquals("5 minutes", buttonText(again, R.id.btnSessionTimout));
        // Each box was clicked once above, so these hold only if both start unchecked.
        assertTrue(((CheckBox) again.findViewById(R.id.cbTestMode)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cbAutomaticInvoice)).isChecked());
        assertEquals("English", buttonText(again, R.id.btnLanguage));

        // buttonText casts to TextView, so it reads these plain text fields as well.
        UserDetailsActivity user = open(again, R.id.userDetails, UserDetailsActivity.class);
        assertEquals("Solralio Demo Store", buttonText(user, R.id.tvCompanyName));
        assertEquals("billing@solralio.example", buttonText(user, R.id.tvSenderEmail));

        SupportActivity support = open(again, R.id.about, SupportActivity.class);
        assertEquals(support.getString(R.string.solralio_SupportEmail), buttonText(support, R.id.supportEmail));
        support.findViewById(R.id.supportPhoneNumber).performClick();
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone row starts a dial intent whose data is tel: followed by the configured support
        // number.
        assertEquals("tel:" + support.getString(R.string.solralio_SupportPhoneNumber), dial.getDataString());
        support.findViewById(R.id.supportUrl).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(support).getNextStartedActivity().getAction());

        // The change-password entry in settings leads to the reset screen, which open asserts.
        open(again, R.id.changePassword, ResetPasswordActivity.class);
    }

    /** Each main-menu button opens its screen; recurring orders show only for a merchant with standing orders. */
    @Test
    public void mainMenuButtons() throws Exception {
        SignInTest.signIn("demo", "demo1234");
        waitFor(() -> AppSettings.getInstance().getMerchantDetails() != null);
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        // buttons and screens are parallel: index i pairs a button with the screen it must open,
        // so both credit and refund lead to CreditWizard.
        int[] buttons = { R.id.btnCredit, R.id.btn_refund_credit, R.id.btnCheque, R.id.btnCash, R.id.btnCreditPaymentsHistory, R.id.btnRecurringOrders, R.id.btnSettings };
        Class<?>[] screens = { CreditWizard.class, CreditWizard.class, ChequeWizard.class, CashWizard.class, TransactionsActivity.class, RecurringOrdersActivity.class, SettingsActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            tabs.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.btnRecurringOrders).getVisibility());
        AppSettings.getInstance().getMerchantDetails().soSupport = false;
        // A new TabsActivity is built after clearing soSupport, so the hidden button reflects a
        // fresh setup rather than the old screen.
        assertEquals(View.GONE, Robolectric.buildActivity(TabsActivity.class).setup().get().findViewById(R.id.btnRecurringOrders).getVisibility());
    }
}
