package com.solralio.infra.payware;

import static com.solralio.testing.GtsRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.solralio.infra.payware.credentials.LoginActivity;
import com.solralio.infra.wizards.wizard.common.LibSettings;
import com.solralio.server.GtsServer;
import com.solralio.testing.GtsRunner;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

@RunWith(GtsRunner.class)
public class SessionTest {
    GtsServer server;

    @Before
    public void signIn() throws Exception {
        server = GtsServer.start();
        SignInTest.signIn("demo", "demo1234");
        waitFor(() -> AppSettings.getInstance().getMerchantDetails() != null);
    }

    private void assertSignedOut(String token) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName()))
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(AppSettings.getInstance().getMerchantDetails());
        assertNull(LibSettings.getInstance().getAccessToken());
        waitFor(() -> !server.tokens().containsKey(token));
    }

    /** The main menu's logout button, and Yes in the exit dialog, end the session. */
    @Test
    public void logoutButtonAndExitDialogSignOut() {
        String token = LibSettings.getInstance().getAccessToken();
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        tabs.findViewById(R.id.btnLogout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertSignedOut(token);

        signIn2();
        String token2 = LibSettings.getInstance().getAccessToken();
        tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        tabs.exitApplication();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertSignedOut(token2);
    }

    private void signIn2() {
        try {
            signIn();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** With no activity for the session timeout, the session ends by itself. */
    @Test
    public void sessionTimeoutSignsOut() {
        String token = LibSettings.getInstance().getAccessToken();
        Robolectric.buildActivity(TabsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertFalse(AppSettings.getInstance().getMerchantDetails() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertSignedOut(token);
    }
}
