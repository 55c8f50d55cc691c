/*
 * Base activity that, on creation, applies the app's chosen language to the resources when it
 * differs from the device language. On every resume it records itself as AppSettings' current
 * activity. It then sends the user to SplashActivity when no merchant details are set, unless it
 * is the splash screen or a credential screen.
 */
package com.solralio.infra.payware;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solralio.infra.payware.credentials.ChangePasswordActivity;
import com.solralio.infra.payware.credentials.LoginActivity;
import com.solralio.infra.payware.credentials.RegistrationActivity;
import com.solralio.infra.payware.credentials.ResetPasswordActivity;
import com.solralio.infra.wizards.wizard.common.LibSettings;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityBase extends Activity {

	/**
	 * Activities exempt from the splash redirect; the list is filled in onCreate.
	 */
	private ArrayList<Class> doNotRedirectActivities = new ArrayList<Class>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		doNotRedirectActivities.add(SplashActivity.class);
		doNotRedirectActivities.add(LoginActivity.class);
		doNotRedirectActivities.add(RegistrationActivity.class);
		doNotRedirectActivities.add(ResetPasswordActivity.class);
		doNotRedirectActivities.add(ChangePasswordActivity.class);


        String deviceLanguage = getBaseContext().getResources().getConfiguration().locale.getLanguage();
        String appLanguage = AppSettings.getInstance().getLanguageLocale();

        // Compares two-letter language codes: a device on "en" with the app set to "iw" triggers
        // the update.
        if (!deviceLanguage.equals(appLanguage)) {

            // LibSettings may not exist yet, so it is initialised before its culture is set.
            if(LibSettings.getInstance() == null) {
                LibSettings.init(this);
            }

            LibSettings.getInstance().setLanguageCulture(appLanguage);

            Locale locale = new Locale(AppSettings.getInstance().getLanguageLocale());

            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;

            // Updates the base context's resources, so strings and layouts loaded after
            // super.onCreate use the app language.
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }


    }



	@Override
	protected void onResume() {
		super.onResume();
        AppSettings.getInstance().setCurrentActivity(this);


		// This is the activity just stored. Its runtime class decides the exemption, so a subclass
		// that is not listed is redirected.
		Activity currentActivity = AppSettings.getInstance().getCurrentActivity();

		if (AppSettings.getInstance().getMerchantDetails() == null && !doNotRedirectActivities.contains(currentActivity.getClass()) ) {
			// No merchant is logged in - go back to the splash screen
			Intent in = new Intent(this, SplashActivity.class);
			startActivity(in);
		}

	}

}
