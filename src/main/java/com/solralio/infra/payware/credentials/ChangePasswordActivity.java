/*
 * Changes the password in one screen. All three fields must be filled and the two new ones must
 * match before anything is sent. The "changePassword" call goes out under the signed-in user's
 * stored token. After success, the new password is stored and the token is dropped. Once the user
 * accepts the confirmation, the task is cleared and only the sign-in screen remains.
 */
package com.solralio.infra.payware.credentials;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solralio.infra.payware.AppSettings;
import com.solralio.infra.payware.R;
import com.solralio.infra.wizards.gts.TransactionsProxy;
import com.solralio.infra.wizards.gts.models.Result;
import com.solralio.infra.wizards.wizard.common.LibSettings;
import com.solralio.infra.wizards.wizards.SimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces the signed-in user's password, then sends the user back to sign in with the new one.
 */
public class ChangePasswordActivity extends CredentialsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		findViewById(R.id.btnChangePassword).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				change();
			}
		});
	}

	private void change() {
		// required runs over all three ids before returning, so every empty field shows its error
		// at once.
		if (!required(R.id.password, R.id.new_password, R.id.confirm_password))
			return;
		final String newPassword = text(R.id.new_password);
		// Both values come through text(), which trims them, so surrounding spaces do not make
		// them differ.
		if (!newPassword.equals(text(R.id.confirm_password))) {
			showMessage(getString(R.string.passwords_do_not_match), null);
			return;
		}
		JSONObject request = new JSONObject();
		try {
			// If put fails, the exception is only printed and the request is sent with whatever
			// keys got in.
			request.put("old_password", text(R.id.password)).put("new_password", newPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// No withCredentials here, so the call carries the user name and access token read when
		// Plain is constructed.
		call(new TransactionsProxy(null, this).new Plain("changePassword", request), new SimpleCallback<Result>() {
			public void execute(Result result, Context context, Object additionalObject) {
				// The password is stored only after the server accepts the change.
				AppSettings.getInstance().setPassword(newPassword);
				showMessage(getString(R.string.password_changed), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The token is cleared before the sign-in screen opens, so the next GTS
						// call cannot reuse the session from the old password.
						LibSettings.getInstance().setAccessToken(null);
						startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
						finish();
					}
				});
			}
		});
	}
}
