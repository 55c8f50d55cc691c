/*
 * Asks GTS to reset a user's password. The user name is pre-filled from the last one saved, sent
 * under its own key and requested with null credentials. After success, the user acknowledges a
 * confirmation and the screen closes.
 */
package com.solralio.infra.payware.credentials;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solralio.infra.payware.R;
import com.solralio.infra.wizards.gts.TransactionsProxy;
import com.solralio.infra.wizards.gts.models.Result;
import com.solralio.infra.wizards.wizard.common.LibSettings;
import com.solralio.infra.wizards.wizards.SimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send the user a new password.
 */
public class ResetPasswordActivity extends CredentialsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		((EditText) findViewById(R.id.username)).setText(LibSettings.getInstance().getUserName());
		findViewById(R.id.btnResetPassword).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reset();
			}
		});
	}

	private void reset() {
		if (!required(R.id.username))
			return;
		JSONObject request = new JSONObject();
		try {
			// GTS overwrites "username" with the stored user, so the name asked for goes apart
			request.put("user_name", text(R.id.username));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Credentials are cleared because the user cannot sign in. The user name travels only in
		// the request body.
		call(new TransactionsProxy(null, this).new Plain("resetPassword", request).withCredentials(null, null), new SimpleCallback<Result>() {
			public void execute(Result result, Context context, Object additionalObject) {
				showMessage(getString(R.string.reset_password_sent), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Closing returns to the screen that opened this one.
						finish();
					}
				});
			}
		});
	}
}
