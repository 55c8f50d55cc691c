/*
 * Signs in with two GTS calls made in order. createAccessToken sends the typed name and password
 * as credentials and yields a token. That token is stored before obtainMerchantDetails is built,
 * because a Call captures the stored token when it is constructed. The merchant's details then
 * choose the next screen: change-password when the server demands it, otherwise the main tabs once
 * the merchant is logged into AppSettings.
 */
package com.solralio.infra.payware.credentials;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solralio.infra.payware.AppSettings;
import com.solralio.infra.payware.R;
import com.solralio.infra.payware.TabsActivity;
import com.solralio.infra.wizards.gts.TransactionsProxy;
import com.solralio.infra.wizards.gts.models.CreateAccessTokenResult;
import com.solralio.infra.wizards.gts.models.MerchantDetailsModel;
import com.solralio.infra.wizards.gts.models.ObtainMerchantDetailsResult;
import com.solralio.infra.wizards.wizard.common.LibSettings;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.SimpleCallback;

import org.json.JSONObject;

/**
 * Sign-in: the user's name and password buy an access token, then the merchant's details open the
 * main menu, or the change-password screen when the merchant must change it first.
 */
public class LoginActivity extends CredentialsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		((EditText) findViewById(R.id.username)).setText(LibSettings.getInstance().getUserName());
		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
			}
		});
		findViewById(R.id.btnForgotPassword).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
			}
		});
	}

	private void login() {
		if (!required(R.id.username, R.id.password))
			return;
		final String user = text(R.id.username);
		final String password = text(R.id.password);
		// Saved before the request, so the name is remembered even when the credentials are
		// rejected.
		LibSettings.getInstance().setUserName(user);
		TransactionsProxy proxy = new TransactionsProxy(null, this);
		// The password stands in for the token as the secret. The default credentials captured at
		// construction would be the previous session's.
		call(proxy.new Call<CreateAccessTokenResult>("createAccessToken", null) {
			protected CreateAccessTokenResult newResult() {
				return new CreateAccessTokenResult();
			}

			protected void fill(CreateAccessTokenResult rv, JSONObject data) {
				rv.accessToken = TransactionsProxy.str(data, "access_token");
			}
		}.withCredentials(user, password), new SimpleCallback<CreateAccessTokenResult>() {
			public void execute(CreateAccessTokenResult result, Context context, Object additionalObject) {
				// The token is stored before obtainMerchantDetails runs, and that Call reads the
				// token in its field initializers when it is created, so this order is required.
				LibSettings.getInstance().setAccessToken(result.accessToken);
				// The password is kept only after the server has accepted it.
				AppSettings.getInstance().setPassword(password);
				obtainMerchantDetails();
			}
		});
	}

	private void obtainMerchantDetails() {
		TransactionsProxy proxy = new TransactionsProxy(null, this);
		// No withCredentials, so this call uses the token stored just before in the first
		// callback.
		call(proxy.new Call<ObtainMerchantDetailsResult>("obtainMerchantDetails", null) {
			protected ObtainMerchantDetailsResult newResult() {
				return new ObtainMerchantDetailsResult();
			}

			protected void fill(ObtainMerchantDetailsResult rv, JSONObject data) {
				// Fills the MerchantDetailsModel that the result already holds. Text fields read
				// through str come back as "" when absent or null.
				MerchantDetailsModel m = rv.merchantDetails;
				m.company_email = TransactionsProxy.str(data, "company_email");
				m.company_name = TransactionsProxy.str(data, "company_name");
				m.sender_email = TransactionsProxy.str(data, "sender_email");
				m.sender_name = TransactionsProxy.str(data, "sender_name");
				m.company_number = C.JSON.getInt(data, "company_number");
				m.shvaTransactionsMerchantNumber = TransactionsProxy.str(data, "terminal_number");
				m.created = TransactionsProxy.str(data, "created");
				m.soSupport = C.JSON.getBoolean(data, "so_support");
				m.soPendingTransNumber = C.JSON.getInt(data, "so_pending_trans_number");
				m.refund_support = C.JSON.getBoolean(data, "refund_support");
				m.supportCancelTransaction = C.JSON.getInt(data, "support_cancel_transaction");
				m.must_change_password = C.JSON.getBoolean(data, "must_change_password");
				m.invoice_support = C.JSON.getBoolean(data, "invoice_support");
			}
		}, new SimpleCallback<ObtainMerchantDetailsResult>() {
			public void execute(ObtainMerchantDetailsResult result, Context context, Object additionalObject) {
				// The merchant is not logged into AppSettings and this screen is not finished, so
				// it stays below the change-password screen. That screen later clears the task on
				// its way back to sign-in.
				if (result.merchantDetails.must_change_password) {
					startActivity(new Intent(LoginActivity.this, ChangePasswordActivity.class));
				} else {
					// The merchant is stored before TabsActivity starts. finish() then removes the
					// sign-in screen so back does not return to it.
					AppSettings.getInstance().login(result.merchantDetails);
					startActivity(new Intent(LoginActivity.this, TabsActivity.class));
					finish();
				}
			}
		});
	}
}
