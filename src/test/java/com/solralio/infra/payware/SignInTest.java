package com.solralio.infra.payware;

import static com.solralio.testing.GtsRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solralio.infra.payware.credentials.LoginActivity;
import com.solralio.infra.wizards.wizard.common.LibSettings;
import com.solralio.testing.GtsRunner;
import com.solralio.server.GtsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(GtsRunner.class)
public class SignInTest {

    @Before
    public void startServer() throws Exception {
        GtsServer.start();
    }

    static LoginActivity signIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Signs the seeded user in through the sign-in screen. */
    static void signedIn() {
        signIn("demo", "demo1234");
        waitFor(() -> AppSettings.getInstance().getMerchantDetails() != null);
    }

    /** A seeded user gets a token and the merchant, and the main menu shows the merchant. */
    @Test
    public void signInOpensMainMenu() {
        LoginActivity login = signIn("demo", "demo1234");
        waitFor(() -> AppSettings.getInstance().getMerchantDetails() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TabsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demo1234", AppSettings.getInstance().getPassword());
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, next).setup().get();
        assertEquals("Solralio Demo Store", ((TextView) tabs.findViewById(R.id.main_screen_textview_company_name)).getText().toString());
        assertTrue(((TextView) tabs.findViewById(R.id.main_screen_textview_terminal_number)).getText().toString().contains("0882001"));
    }

    /** A wrong password shows the server's error and stays; an empty field is marked, nothing is sent. */
    @Test
    public void wrongPasswordAndEmptyFieldStay() {
        LoginActivity login = signIn("demo", "nope");
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wrong user name or password", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(LibSettings.getInstance().getAccessToken());

        LoginActivity empty = signIn("demo", "");
        assertTrue(((EditText) empty.findViewById(R.id.password)).getError() != null);
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
