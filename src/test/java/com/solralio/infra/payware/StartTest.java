/*
 * A single Robolectric test of the launch screen, run under GtsRunner so that the server it starts
 * is the same one the other test classes use. Main-looper time is advanced by hand with idleFor,
 * so the splash's delayed hand-off runs only when the test moves the clock forward.
 */
package com.solralio.infra.payware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solralio.infra.payware.credentials.LoginActivity;
import com.solralio.server.GtsServer;
import com.solralio.testing.GtsRunner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(GtsRunner.class)
public class StartTest {

    /** With the GTS stand-in up, the launcher's splash hands on to sign-in after its two seconds; one left before then opens nothing. */
    @Test
    public void splashOpensSignIn() throws Exception {
        GtsServer.start();
        // Built with the ACTION_MAIN and CATEGORY_LAUNCHER intent a home screen sends; setup()
        // takes the activity through create, start and resume before the clock moves.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Runs every main-looper task that falls due within the next two seconds, which includes
        // the splash's delayed start of sign-in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // If nothing was started, next is null and this line fails with a NullPointerException
        // rather than an assertion message.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Built without an intent, so Robolectric supplies a default one.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Torn down before any time passes; the null check below holds only if leaving the screen
        // also drops its pending hand-off.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
