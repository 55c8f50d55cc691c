package com.solralio.infra.payware.credentials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.solralio.infra.payware.AppSettings;
import com.solralio.infra.wizards.gts.GTS;
import com.solralio.infra.wizards.wizard.common.LibSettings;

/**
 * Sign-out, on the logout button or when the session times out.
 */
public class SessionUtils {

	/**
	 * Ends the session on the server, forgets the token, password and merchant, and shows the
	 * sign-in screen. Does nothing when nobody is signed in.
	 */
	public static void createSignOutTask(Activity activity) {
		final String userName = LibSettings.getInstance().getUserName();
		final String token = LibSettings.getInstance().getAccessToken();
		AppSettings app = AppSettings.getInstance();
		if (token == null && app.getMerchantDetails() == null)
			return;
		LibSettings.getInstance().setAccessToken(null);
		app.setPassword(null);
		app.login(null);
		Context context = activity != null ? activity : app;
		context.startActivity(new Intent(app, LoginActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				new GTS().destroyAccessToken(userName, token);
			}
		});
	}
}
