/*
 * Obtains GPS fixes. StartService adds the GPS provider to the system setting when it is missing,
 * takes the last known fix, and registers a listener for updates. StopService restores the saved
 * setting only if this class changed it, and removes the listener. The listener callback and
 * GetLastLocation share mLocation under one lock. StopService also runs from finalize.
 */
package com.solralio.pwc;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MyLocationManager {

	private Context mContext = null;

	private LocationManager mLocationManager = null;
	private GPSLocationListener mGPSLocationListener = null;
	private boolean mIsNeedToTurnOffGPS = false;
	/**
	 * Holds the provider list as it was before TurnGPSOn, for TurnGPSOff to write back; null if
	 * the setting was unset.
	 */
	private String mPreviousSettings = null;
	private Location mLocation = null;

	private Lock mLock = new ReentrantLock();

	public MyLocationManager(Context context) {
		this.mContext = context;
		this.mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	private boolean GetGPSStatus() {
		String strLocationProviders = android.provider.Settings.System
				.getString(this.mContext.getContentResolver(),
						android.provider.Settings.System.LOCATION_PROVIDERS_ALLOWED);
		if (null == strLocationProviders) {
			strLocationProviders = "";
		}

		// Substring check, so any provider list containing "gps" counts as enabled.
		return strLocationProviders.contains("gps");
	}

	private void TurnGPSOn() {
		String strPreviousSettings = android.provider.Settings.System
				.getString(this.mContext.getContentResolver(),
						android.provider.Settings.System.LOCATION_PROVIDERS_ALLOWED);
		mPreviousSettings = strPreviousSettings;
		// Appends gps to the existing comma-separated list, so network becomes network,gps; an
		// unset value becomes just gps.
		strPreviousSettings = (null == strPreviousSettings ? "" : strPreviousSettings + ",") + LocationManager.GPS_PROVIDER;
		android.provider.Settings.System.putString(this.mContext
				.getContentResolver(),
				android.provider.Settings.System.LOCATION_PROVIDERS_ALLOWED,
				strPreviousSettings);
	}

	private void TurnGPSOff() {
		android.provider.Settings.System.putString(this.mContext
				.getContentResolver(),
				android.provider.Settings.System.LOCATION_PROVIDERS_ALLOWED,
				mPreviousSettings);
	}

	public void StartService() {
		if (!GetGPSStatus()) {
			TurnGPSOn();
			// Records that this class enabled GPS, so StopService restores only settings it
			// changed.
			mIsNeedToTurnOffGPS = true;
		}

		mLocation = mLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		// Removes a listener left by an earlier StartService, so repeated starts do not leave
		// several registered.
		if (null != mGPSLocationListener) {
			mLocationManager.removeUpdates(mGPSLocationListener);
		}
		mGPSLocationListener = new GPSLocationListener();
		// Asks for updates at most every 1000 ms, with no minimum distance.
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, 0, mGPSLocationListener);
	}

	public void StopService() {
		if (mIsNeedToTurnOffGPS) {
			TurnGPSOff();
			mIsNeedToTurnOffGPS = false;
		}
		if (null != mLocationManager && null != mGPSLocationListener) {
			mLocationManager.removeUpdates(mGPSLocationListener);
		}
	}

	public Location GetLastLocation() {
		Location retLocation = null;
		mLock.lock();
		if (null != mLocation) {
			// Returns a copy, so callers cannot change the shared fix.
			retLocation = new Location(mLocation);
		}
		mLock.unlock();
		return retLocation;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void finalize() throws Throwable {
		StopService();
		super.finalize();
	}

	private class GPSLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			mLock.lock();
			// Written under the same lock that GetLastLocation reads with.
			mLocation = location;
			mLock.unlock();
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

}
