/*
 * Settings screen. onCreate binds the buttons that open user details, support and password reset.
 * onResume, when AppSettings holds merchant details, reloads the language, session timeout,
 * currency, invoice and J5 controls from AppSettings and binds their listeners again. Each control
 * writes its choice back to AppSettings as soon as it changes. Choosing a different language
 * stores its index, finishes this screen and starts TabsActivity as a new task.
 */
package com.solralio.infra.payware;

import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.solralio.infra.payware.credentials.ResetPasswordActivity;
import com.solralio.infra.wizards.wizards.C;

public class SettingsActivity extends ActivityBase
{
	private static final String TAG = "ActivitySettings";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.settings);
		super.onCreate(savedInstanceState);

		bindUiButtons();
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		// Without merchant details, the controls keep their layout defaults and get no listeners.
		if (null != AppSettings.getInstance().getMerchantDetails()) {
			refreshUI();
		}
	}

	private void refreshUI() {
		refreshLanguageSelection();
		refreshSessionTimeoutSelection();
		refreshCurrencySelection();
		refreshInvoiceFormSelection();
		refreshJ5ModeSelection();

	}
	
	private void refreshJ5ModeSelection() {
		// The J5 checkbox has the id cbTestMode and shows the display-J5 flag.
		CheckBox cbDisplayJ5Mode = (CheckBox) findViewById(R.id.cbTestMode);
		cbDisplayJ5Mode.setChecked(AppSettings.getInstance().getDisplayJ5Mode());
		cbDisplayJ5Mode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isChecked is read after the click has toggled the box, so it is the new state.
				boolean checked = ((CheckBox) v).isChecked();
				if (checked) {
					Log.i(TAG, "cbDisplayJ5Mode - Checked!");
					AppSettings.getInstance().setDisplayJ5Mode(true);
				} else {
					Log.i(TAG, "cbDisplayJ5Mode - un-Checked!");
					AppSettings.getInstance().setDisplayJ5Mode(false);
				}
			}
		});

	}
	
	private void refreshInvoiceFormSelection() {
		// When invoices are unsupported, the whole automatic-invoice row is hidden.
		if (!AppSettings.getInstance().getInvoiceSupport()) {
			LinearLayout automaticInvoiceContiner = (LinearLayout) findViewById(R.id.cbAutomaticInvoiceContiner);
			automaticInvoiceContiner.setVisibility(View.GONE);
		} else {
			CheckBox cbAutomaticInvoice = (CheckBox) findViewById(R.id.cbAutomaticInvoice);
			if (AppSettings.getInstance().getInvoiceSupport()) {
				cbAutomaticInvoice.setChecked(AppSettings.getInstance().getDefaultInvoice());
				cbAutomaticInvoice.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean checked = ((CheckBox) v).isChecked();
						if (checked) {
							Log.i(TAG, "automaticInvoice - Checked!");
							AppSettings.getInstance().setDefaultInvoice(true);
						} else {
							Log.i(TAG, "automaticInvoice - un-Checked!");
							AppSettings.getInstance().setDefaultInvoice(false);
						}
					}
				});
			} else {
				cbAutomaticInvoice.setEnabled(false);
				cbAutomaticInvoice.setChecked(false);
				AppSettings.getInstance().setDefaultInvoice(false);
			}
		}
	}

	private void refreshCurrencySelection() {
		final String titleCurrency = getResources().getString(R.string.default_currency);
		final String[] itemsCurrency = getResources().getStringArray(R.array.currencies_desc);

		final Button btnCurrency = (Button) findViewById(R.id.btnCurrency);
		// The stored default currency is used directly as an index into currencies_desc, so their
		// order must match.
		btnCurrency.setText(itemsCurrency[AppSettings.getInstance().getDefaultCurrency()]);
		btnCurrency.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Builder builder = new Builder(SettingsActivity.this);
				builder.setTitle(titleCurrency);
				// The dialog preselects the saved currency, and a pick is saved at once and closes
				// it.
				builder.setSingleChoiceItems(itemsCurrency, AppSettings.getInstance().getDefaultCurrency(),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						AppSettings.getInstance().setDefaultCurrency(pos);
						btnCurrency.setText(itemsCurrency[pos]);
						dialog.dismiss();
					}
				});

				builder.create().show();
			}
		});
	}

	private void refreshSessionTimeoutSelection() {

		final String[] loggedInTimeoutOptions = getResources().getStringArray(R.array.loggedInTimeoutOptions);
		// Both arrays come from the same resource, so the button label and the dialog list match.
		String[] sessionTimeoutDesc = getResources().getStringArray(R.array.loggedInTimeoutOptions);
		// Maps the stored timeout to its position, which must fall within loggedInTimeoutOptions.
		int selectedTimeoutIndex = C.SessionTimeout.SessionTimeoutIndex(AppSettings.getInstance().getSessionTimeout());

		final Button btnSessionTimout = (Button) findViewById(R.id.btnSessionTimout);
		btnSessionTimout.setText(sessionTimeoutDesc[selectedTimeoutIndex]);
		btnSessionTimout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Recomputed on each click so the dialog marks a value saved by an earlier pick.
				int selectedTimeoutIndex = C.SessionTimeout.SessionTimeoutIndex(AppSettings.getInstance().getSessionTimeout());
				Builder builder = new Builder(SettingsActivity.this);
				builder.setTitle(getResources().getString(R.string.session_timeout));
				builder.setSingleChoiceItems(loggedInTimeoutOptions, selectedTimeoutIndex,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						// pos from loggedInTimeoutOptions indexes SESSION_TIMEOUT_ARRAY, so both
						// must list timeouts in the same order.
						AppSettings.getInstance().setSessionTimeout(C.SessionTimeout.SESSION_TIMEOUT_ARRAY[pos]);
						btnSessionTimout.setText(loggedInTimeoutOptions[pos]);
						dialog.dismiss();
					}
				});

				builder.create().show();
			}
		});
	}

	private void refreshLanguageSelection() {
		final String titleLanguage = getString(R.string.language);
		final String[] itemsLanguage = AppSettings.getInstance().getSelectableLanguages().getDisplayLanguages();
		
		final Button btnLanguage = (Button) findViewById(R.id.btnLanguage);
		// The button names the locale in the current default language, while the dialog lists each
		// language in its own.
		btnLanguage.setText(AppSettings.getInstance().getSelectableLanguages().getSelectedLocale().getDisplayLanguage());
		btnLanguage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Builder builder = new Builder(SettingsActivity.this);
				builder.setTitle(titleLanguage);
				builder.setSingleChoiceItems(itemsLanguage, AppSettings.getInstance().getSelectableLanguages().getSelectedLanguageIndex(),
						new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						 
						dialog.dismiss();
						// Picking the language already selected only closes the dialog.
						if(pos != AppSettings.getInstance().getSelectableLanguages().getSelectedLanguageIndex()) {
							AppSettings.getInstance().getSelectableLanguages().setSelectedLanguageIndex(pos);
							btnLanguage.setText(AppSettings.getInstance().getSelectableLanguages().getSelectedLocale().getDisplayName());
							finish();
	
							Intent intent = new Intent(getApplicationContext(), TabsActivity.class);
							// A start from the application context needs FLAG_ACTIVITY_NEW_TASK.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}						
					}
				});

				builder.create().show();
			}
		});
	}
	

	/**
	 * Binds the buttons that open user details, support and password reset, once per creation.
	 */
	private void bindUiButtons()
	{
		((Button) findViewById(R.id.userDetails)).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getApplicationContext(), UserDetailsActivity.class));
			}
		});

		((Button) findViewById(R.id.about)).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getApplicationContext(), SupportActivity.class));				
			}
		});

		((Button) findViewById(R.id.changePassword)).setOnClickListener(new OnClickListener()
		{
				
				@Override
				public void onClick(View v)
				{
					
					startActivity(new Intent(getApplicationContext(),ResetPasswordActivity.class));				
				}
	
		});
		
		
	}

}
