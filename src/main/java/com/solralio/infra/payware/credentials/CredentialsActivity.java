/*
 * Holds the helpers shared by the sign-in, registration, reset and change-password screens.
 * Subclasses first validate with required and read values with text. They then hand a
 * TransactionsProxy.Call to call, which shows a wait dialog and runs the request. It passes only
 * SUCCESS results to the subclass callback and turns every other outcome into a message dialog
 * through showMessage.
 */
package com.solralio.infra.payware.credentials;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.solralio.infra.payware.ActivityBase;
import com.solralio.infra.payware.R;
import com.solralio.infra.wizards.gts.TransactionsProxy;
import com.solralio.infra.wizards.gts.models.Result;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.M;
import com.solralio.infra.wizards.wizards.SimpleCallback;

/**
 * What the sign-in screens share: reading and checking their fields, and one GTS call behind a
 * wait dialog whose failure shows the server's text.
 */
abstract class CredentialsActivity extends ActivityBase {

	String text(int id) {
		// Trimmed, so a field holding only spaces counts as empty in required.
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	/**
	 * Marks every empty field; true when none is empty.
	 */
	boolean required(int... ids) {
		// The loop does not stop at the first empty field, so each empty one gets its error mark.
		boolean ok = true;
		for (int id : ids) {
			if (M.isNullOrEmpty(text(id))) {
				((EditText) findViewById(id)).setError(getString(R.string.field_required));
				ok = false;
			}
		}
		return ok;
	}

	<T extends Result> void call(TransactionsProxy.Call<T> call, final SimpleCallback<T> onSuccess) {
		final ProgressDialog wait = ProgressDialog.show(this, null, getString(R.string.please_wait), true);
		call.execute(new SimpleCallback<T>() {
			@Override
			public void execute(T result, Context context, Object additionalObject) {
				// The dialog is dismissed before either branch, so failures never leave the wait
				// spinner up.
				wait.dismiss();
				// NO_NETWORK shows the connectivity text. Any other failure shows the server's
				// error, or the generic failure text when that error is null or empty.
				if (result.rv == C.GTS_RV.SUCCESS)
					onSuccess.execute(result, context, additionalObject);
				else
					showMessage(result.rv == C.GTS_RV.NO_NETWORK ? getString(R.string.connectivity_error)
							: M.isNullOrEmpty(result.error) ? getString(R.string.operation_failed) : result.error, null);
			}
		});
	}

	/**
	 * With a null onOk, the OK button only closes the dialog. Because the dialog is not
	 * cancelable, OK is the only way out of it.
	 */
	void showMessage(String message, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(message)
				.setCancelable(false).setPositiveButton(R.string.ok, onOk).show();
	}
}
