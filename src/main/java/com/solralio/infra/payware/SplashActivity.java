/*
 * Shows the splash layout for two seconds and then either opens the login screen or, if an su
 * binary exists at one of two fixed paths, shows a warning whose only button closes the splash.
 * The delayed step is a Runnable posted to a Handler on the main thread. Both are kept in fields
 * so that onDestroy can remove the same Runnable before it fires.
 */
package com.solralio.infra.payware;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.solralio.infra.payware.credentials.LoginActivity;
import com.solralio.infra.wizards.wizard.common.LibSettings;

import java.io.File;

public class SplashActivity extends ActivityBase {
    private static final String TAG = "ActivitySplash";
    private Handler handler;
    private Runnable updateTimeTask;

    private static final String[] SU_PATH = {
        "/system/xbin/su",
        "/system/bin/su"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so LibSettings is set up before ActivityBase does its own
        // creation work.
        LibSettings.init(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The no-argument Handler binds to the looper of the thread that creates it, which here is
        // the main thread, so the Runnable can show a dialog and start an activity.
        handler = new Handler();
        updateTimeTask = new Runnable() {
            public void run() {
                if (isDeviceRooted()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
                    alertDialog.setTitle(getString(R.string.root_msg_title));
                    alertDialog.setMessage(getString(R.string.root_msg_body));
                    // The dialog cannot be cancelled, so back or an outside touch does not dismiss
                    // it. OK is the only way out, and it finishes the splash without opening
                    // login.
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertDialog.show();
                } else {
                    startActivity(new Intent(SplashActivity.this.getApplicationContext(), LoginActivity.class));
                    // Finishing after startActivity keeps the splash off the back stack, so back
                    // from login does not return here.
                    finish();
                }
            }
        };

        // show the login screen (or the rooted-device warning) in 2000 milliseconds
        handler.postDelayed(updateTimeTask, 2000);
    }

    @Override
    protected void onDestroy() {
        // A splash left before its delay opens nothing.
        handler.removeCallbacks(updateTimeTask);
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    /**
     * The Function will check if the device is rooted.
     *
     * @return true - if the device is rooted
     */
    public static boolean isDeviceRooted() {
        boolean rtn = false;
        // Stops at the first path that exists. If neither path exists, rtn stays false. Only these
        // two locations are checked.
        for (int i = 0; i < SU_PATH.length; i++) {
            File suFile = new File(SU_PATH[i]);
            if (suFile.exists()) {
                rtn = true;
                break;
            }
        }
        return rtn;
    }
}
