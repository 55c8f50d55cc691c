/*
 * Keeps one process-wide settings object that holds an Android Context and uses it to read and
 * write app preferences, network state and a few session values. init should run with a usable
 * Context before callers of getInstance touch preferences; otherwise getInstance logs an error and
 * builds the instance from AppUtils.getContext(). The user name is cached in memory after its
 * first read, while the access token lives only in memory.
 */
package com.solralio.infra.wizards.wizard.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;

import com.solralio.infra.wizards.AppUtils;
import com.solralio.infra.wizards.wizards.C;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LibSettings {
	private String accessToken;
	private static LibSettings singleton;
	
	private Context context;
	
	public Context getContext() {
		return context;
	}

	private LibSettings() { 
		
	}

	private LibSettings(Context context) {
		this.context = context;
		singleton = this;
	}
	
	/**
	 * Each call replaces the previous instance, dropping its cached user name and access token.
	 */
	public static void init(Context context) {
		singleton = new LibSettings(context);
	}

	public static LibSettings getInstance() {
		if(singleton == null) {
			Log.e("IGates", "singelton instance is null LibSettings");
			init(AppUtils.getContext());
		}
		return singleton;
	}
	
	public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports true whenever any active network exists, without checking whether it is actually
        // connected.
        return connectivityManager.getActiveNetworkInfo() != null;
    }
	
	
	public SharedPreferences getPreferences() {
        // All settings share one private preferences file, so every getter and setter here reads
        // and writes the same store.
        return context.getSharedPreferences("payware.v.2.2", Context.MODE_PRIVATE);
	}
	
	public void setLanguageCulture(String langCult)
	{
		SharedPreferences.Editor edit = getPreferences().edit();
		edit.putString(C.PreferenceKeys.LanguageCulture, langCult);
		edit.commit();
	}
	
	public String getLanguageCulture()
	{
		// Any stored value other than "he" or "en", such as "fr", falls back to "he", as does a
		// missing key.
		String l = getPreferences().getString(C.PreferenceKeys.LanguageCulture, "he");
		
		if (l.equals("he") || l.equals("en"))
			return l;
		else
			return "he";
	}
	
	/**
	 * Emails are stored as one JSON array string; a missing key gives an empty list, and malformed
	 * text throws JSONException.
	 */
	public ArrayList<String> getEmails() throws JSONException
	{
		ArrayList<String> emails = new ArrayList<String>();
		String emailsStr = getPreferences().getString(C.PreferenceKeys.Emails, null);
		if(emailsStr != null){
			JSONArray emailsJson = new JSONArray(emailsStr);
			int len = emailsJson.length();
			for(int i=0; i< len; ++i){
				emails.add(emailsJson.getString(i));
			}
		}
		return emails;
	}
	
	public void setEmails(ArrayList<String> emails)
	{
		JSONArray jsarr = new JSONArray();
		for(String email:emails)
			jsarr.put(email);
		
		getPreferences().edit().putString(C.PreferenceKeys.Emails, jsarr.toString()).commit();
	}
	
	public void UpdateSessionTimeout() {
		// Broadcasts an Intent with action "session_timeout_update"; nothing happens unless some
		// receiver is registered for it.
		getContext().sendBroadcast(new Intent("session_timeout_update"));
	}
	
	private String userName = null;
	public void setUserName(String userName)
	{
		this.userName = userName;
		SharedPreferences.Editor edit = getPreferences().edit();
		edit.putString(C.PreferenceKeys.UserName, this.userName);
		edit.commit();
	}
	public String getUserName()
	{
		if(userName == null)
		{
			userName = getPreferences().getString(C.PreferenceKeys.UserName, null);
		}
		return userName;
	}

	/**
	 * The token is kept only in this instance, not in preferences, so it is gone after init runs
	 * again or the process restarts.
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
