/*
 * Sends a new merchant's registration request. Company name, number, contact name, e-mail and
 * phone are required; street, city and zip are optional and sent as typed, empty or not. The
 * request goes out with null credentials. After success, the user accepts the confirmation and the
 * screen closes.
 */
package com.solralio.infra.payware.credentials;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.solralio.infra.payware.R;
import com.solralio.infra.wizards.gts.TransactionsProxy;
import com.solralio.infra.wizards.gts.models.Registration;
import com.solralio.infra.wizards.gts.models.Result;
import com.solralio.infra.wizards.wizards.M;
import com.solralio.infra.wizards.wizards.SimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new merchant's request to join, sent without credentials.
 */
public class RegistrationActivity extends CredentialsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				register();
			}
		});
	}

	private void register() {
		// Street, city and zip code are left out of the required list.
		if (!required(R.id.company_name, R.id.company_number, R.id.contact_name, R.id.email, R.id.phone))
			return;
		// The format check runs only after the required check has passed, so an empty e-mail gets
		// the field error rather than this message.
		if (!M.isEmailValid(text(R.id.email))) {
			showMessage(getString(R.string.email_number_missing_err), null);
			return;
		}
		// Registration only stages the trimmed values. The JSON below is built from its getters
		// under the server's own key names.
		Registration r = new Registration();
		r.setCompanyName(text(R.id.company_name));
		r.setCompanyNumber(text(R.id.company_number));
		r.setContactName(text(R.id.contact_name));
		r.setEmail(text(R.id.email));
		r.setPhoneNumber(text(R.id.phone));
		r.setStreet(text(R.id.street));
		r.setCity(text(R.id.city));
		r.setZipCode(text(R.id.zipcode));
		JSONObject request = new JSONObject();
		try {
			request.put("company_name", r.getCompanyName()).put("company_number", r.getCompanyNumber())
					.put("contact_name", r.getContactName()).put("email", r.getEmail()).put("phone", r.getPhoneNumber())
					.put("address_street", r.getStreet()).put("address_city", r.getCity()).put("address_zip", r.getZipCode());
		} catch (JSONException e) {
			// A failing put is only printed, and the request is sent with the keys added so far.
			e.printStackTrace();
		}
		// Credentials are cleared because nobody is signed in when registering. Without this, the
		// call would carry the last stored user name and token.
		call(new TransactionsProxy(null, this).new Plain("register", request).withCredentials(null, null), new SimpleCallback<Result>() {
			public void execute(Result result, Context context, Object additionalObject) {
				showMessage(getString(R.string.registration_sent), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Closing returns to the screen below, which is the sign-in screen when
						// opened from there.
						finish();
					}
				});
			}
		});
	}
}
