package com.solralio.infra.wizards;

import android.content.Context;

public class AppUtils {

	/**
	 * The running application, for settings used before any screen has set them up; null outside
	 * an Android process.
	 */
	public static Context getContext() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
