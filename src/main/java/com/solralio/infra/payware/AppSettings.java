package com.solralio.infra.payware;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solralio.infra.payware.credentials.SessionUtils;
import com.solralio.infra.wizards.gts.models.MerchantDetailsModel;
import com.solralio.infra.wizards.wizards.C;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Handles general functionality and settings for the app
 */
public class AppSettings extends Application {	

	private static final String TAG = "Settings";
	/**
	 * Set in onCreate, which runs before any activity, so ActivityBase can call getInstance; null
	 * before that.
	 */
	private static AppSettings singleton;
	private MerchantDetailsModel merchantDetails;
	private String password;
	private SelectableLanguages languages;
	/**
	 * Created with the Application on the main thread, so the logout runnable runs there.
	 */
	private Handler loggedInTimeoutHandler = new Handler();
    /**
     * Last resumed screen, set by ActivityBase; null until a screen resumes.
     */
    private Activity mCurrentActivity = null;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMerchantCreated(){
        // created is in seconds; the product is a long, so no int overflow, e.g. 1500000000
        // becomes 1500000000000 ms. Formatted in the default time zone.
        Long tsLong = Long.valueOf(getMerchantDetails().created) * 1000;
        Date d = new Date(tsLong);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        return sdf.format(d);
    }

    public String getMerchantTerminalNumber(){
        // Returns "" instead of null when the number is missing; a logged-in merchant is required.
        String terminalNumber = "";
        if(getMerchantDetails().shvaTransactionsMerchantNumber != null){
            terminalNumber = getMerchantDetails().shvaTransactionsMerchantNumber;
        }
        else{
            Log.e ("IGates", "AppSettings -> getMerchantTerminalNumber() is null");
        }

        return terminalNumber;
    }

    public String getMerchantCompanyName(){
        // Unlike the other merchant getters, this one returns null rather than throwing when no
        // merchant is logged in.
        String company = null;
        if(getMerchantDetails() != null){
            company = getMerchantDetails().company_name;
        }
        return company;
    }

    public int getMerchantCompanyNumber(){
        return(getMerchantDetails().company_number);
    }

    public String getSenderName(){
        return(getMerchantDetails().sender_name);
    }

    public String getSenderEmail(){
        return(getMerchantDetails().sender_email);
    }

    public String getMerchantCompanyEmail(){
        return(getMerchantDetails().company_email);
    }

    private Tracker mTracker;

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // Built once on first call; synchronized so concurrent first calls share one tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            GoogleAnalytics.getInstance(this).enableAutoActivityReports(this);

            String key = getString(R.string.analytics_key);
            mTracker = analytics.newTracker(key);
        }
        return mTracker;
    }


	/**
	 * Called when the application is created
	 */
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
		// Set up crashlytics
		Fabric.with(this, new Crashlytics());
		singleton = this;
		languages = new SelectableLanguages();
		// Order matters: index 0 is "en" and index 1 is "iw", which the default-locale step below
		// selects by position.
		languages.add(new Locale("en"));
		languages.add(new Locale("iw"));

		// First launch only; the stored flag keeps a later language choice from being replaced by
		// the device locale.
		if(!didSetDefaultLocale()) {
			//Set default langage according to locale
			if(java.util.Locale.getDefault().getLanguage().contains("iw")) {
				getSelectableLanguages().setSelectedLanguageIndex(1);
			}
			getPreferences().edit().putBoolean(C.PreferenceKeys.DidSetDefaultLocale, true).commit();

		}
		
		// Each "session_timeout_update" broadcast restarts the logout timer with the full timeout.
		registerReceiver(mSessionTimeOutReceiver, new IntentFilter("session_timeout_update"));
        Tracker tracker = getDefaultTracker();
        tracker.setScreenName("main screen");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("start app")
                .build());
	}


    /**
     * Any label other than the two checked throws IndexOutOfBoundsException, so a new label needs
     * its own branch.
     */
    public int getProductLabel()
    /** Returns 0 for SolraLio product, 1 for ISRACARD product **/
    {
        String label = getString(R.string.product_label);

        if(label.compareTo("SOLRALIO") == 0)
            return C.ProductLabel.Solralio;

        if(label.compareTo("ISRACARD") == 0)
            return C.ProductLabel.Isracard;

        throw new IndexOutOfBoundsException();
    }


	/**
	 * Get a singleton reference of this
	 * @return singleton reference
	 */
	public static AppSettings getInstance() {
		return singleton;
	}
	
	/**
	 * Get a list of all available languages to the user
	 * @return List of languages
	 */
	public SelectableLanguages getSelectableLanguages() {
		return languages;
	}
	
	public MerchantDetailsModel getMerchantDetails() {
		return merchantDetails;
	}
	
	/**
	 * Get a list of language locales this application supports
	 * @return {@link ArrayList} of {@link Locale}s the app supports
	 */
	public ArrayList<Locale> getLanguages() {
		// Same object as getSelectableLanguages, exposed as a list.
		return languages;
	}

	/**
	 * Get the session timeout setting from shared prefs 
	 * @return session timeout in milliseconds
	 */
	public int getSessionTimeout() {
		return getPreferences().getInt(C.PreferenceKeys.SessionTimeout, C.SessionTimeout._30min);
	}
	
	/**
	 * Get the currency index setting from shared prefs 
	 * @return currency index
	 */
	public int getDefaultCurrency() {
		return getPreferences().getInt(C.PreferenceKeys.DefaultCurrency, 0);
	}
	
	public boolean getDefaultInvoice() {
		return getPreferences().getBoolean(C.PreferenceKeys.AutomaticInvoice,	false);
	}
	
	public boolean getDisplayJ5Mode() {
		return getPreferences().getBoolean(C.PreferenceKeys.DisplayJ5Mode, false);
	}
	
	public boolean getInvoiceSupport() {
		return getMerchantDetails().invoice_support;		
	}
	
	public boolean getRefundSupport() {
		return getMerchantDetails().refund_support;		
	}
	
	public int getCancelTransactionSupport() {
		return getMerchantDetails().supportCancelTransaction;		
	}
	
	private boolean didSetDefaultLocale() {
		return getPreferences().getBoolean(C.PreferenceKeys.DidSetDefaultLocale, false);
	}
	
	/**
	 * Get the display refund mode setting from shared prefs 
	 * @return display refund mode
	 */
	public boolean getDisplayRefundMode() {
		// Defaults to true, unlike the other boolean settings.
		return getPreferences().getBoolean(C.PreferenceKeys.DisplayRefundMode, true);
	}

    /**
	 * Returns the Language 2 char value (i.e. 'en' or 'iw')
	 */
	public String getLanguageLocale() {
		return getSelectableLanguages().getSelectedLocale().getLanguage();
	}
	
	/**
	 * Save the user-active approved login credentials
	 * @param mDetails
	 */
	public void login(MerchantDetailsModel mDetails) {
		// Replaces the merchant and restarts the auto-logout timer.
		merchantDetails = mDetails;	
		UpdateSessionTimeout();
	}
	
	/**
	 * Sets the logged in session timeout setting
	 * @param newLoggedInTimeout
	 */
	public void setSessionTimeout(int newLoggedInTimeout) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt(C.PreferenceKeys.SessionTimeout, newLoggedInTimeout);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/**
	 * Sets the default currency index
	 * @param currency
	 */
	public void setDefaultCurrency(int currency) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt(C.PreferenceKeys.DefaultCurrency, currency);
		editor.commit();
	}
	
	public void setDefaultInvoice(boolean on) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(C.PreferenceKeys.AutomaticInvoice, on);
		editor.commit();
	}
	
	public void setDisplayJ5Mode(boolean on) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(C.PreferenceKeys.DisplayJ5Mode, on);
		editor.commit();
	}	
	public void setDisplayRefundMode(boolean on) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(C.PreferenceKeys.DisplayRefundMode, on);
		editor.commit();
	}	

	/**
	 * Gets the state of the network connection
	 * @return Network connection availability
	 */
	public boolean isNetworkConnected() {
	
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		
		// Any active network counts as connected.
		if (networkInfo == null) {
			Log.i(TAG, "isNetworkConnected(), no Network Connected");
			return false;
		}
		return true;
	}
	
	/**
	 * Gets the name of the application, from the resources
	 * @return Application name
	 */
	public String getApplicationName() {
		return this.getResources().getString(R.string.app_name);
	}

	/**
	 * Update the session timeout timer
	 */
	public void UpdateSessionTimeout() {
		loggedInTimeoutUpdateMS(getSessionTimeout());	
	}
	
	/**
	 * Logout user
	 */
	public void logout() {
		// A 1 ms delay sends logout through the same posted runnable as a timeout.
		loggedInTimeoutUpdateMS(1);
	}
	
	/**
	 * Handles an update of the time out
	 * @param timeoutMS time value to update the timeout with
	 */
	private void loggedInTimeoutUpdateMS(int timeoutMS) {			
		// Clearing first keeps at most one sign-out pending; a null token removes every callback
		// and message on this handler.
		loggedInTimeoutHandler.removeCallbacksAndMessages(null);
		loggedInTimeoutHandler.postDelayed(loggedInTimeoutRunnable, timeoutMS);
	}
	
	/**
	 * Get the application shared preferences instance as handled by android
	 * @return Shared Preferences
	 */
	public SharedPreferences getPreferences() {
		// Changing this file name loses all stored settings.
		return getSharedPreferences("payware.v.2.2", MODE_PRIVATE);
	}
	
	/**
	 * The main runnable for logging out user automatically according to the defined time out
	 */
	private Runnable loggedInTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "loggedInTimeoutRunnable - run!");
            // Signs out from whichever screen last resumed.
            SessionUtils.createSignOutTask(mCurrentActivity);
		}
	};

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

    private BroadcastReceiver mSessionTimeOutReceiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			UpdateSessionTimeout();
		}			
	};	
}
