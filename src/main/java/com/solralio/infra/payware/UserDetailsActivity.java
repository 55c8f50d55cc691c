/*
 * Shows the merchant and sender details stored in AppSettings. create() sets the layout and copies
 * each value into its TextView. It runs from onResume(), so the screen is rebuilt with fresh
 * values each time it comes to the front, not just once when it is created.
 */
package com.solralio.infra.payware;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class UserDetailsActivity extends ActivityBase
{
    private static final String TAG = "ActivityMerchantDetails";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Because the layout and values are reloaded here, AppSettings changes made on other
        // screens show when the user returns.
        create();
    }

    private void create()
    {
        setContentView(R.layout.user_details);

        TextView tvCreationDate =
            (TextView)findViewById(R.id.tvCreationDate);
        tvCreationDate.setText(AppSettings.getInstance().
                               getMerchantCreated());

        TextView tvCompanyName =
            (TextView)findViewById(R.id.tvCompanyName);
        tvCompanyName.setText(AppSettings.getInstance().
                              getMerchantCompanyName());

        TextView tvCompanyNumber =
            (TextView)findViewById(R.id.tvCompanyNumber);
        // The company number is an int, so Integer.toString is needed; setText with a bare int
        // would be read as a resource id.
        tvCompanyNumber.setText(Integer.toString(AppSettings.getInstance().
                                                 getMerchantCompanyNumber()));

        TextView tvCompanyEmail =
            (TextView)findViewById(R.id.tvCompanyEmail);
        tvCompanyEmail.setText(AppSettings.getInstance().
                               getMerchantCompanyEmail());

        TextView tvSenderName =
            (TextView)findViewById(R.id.tvSenderName);
        tvSenderName.setText(AppSettings.getInstance().
                          getSenderName());

        TextView tvSenderEmail =
            (TextView)findViewById(R.id.tvSenderEmail);
        tvSenderEmail.setText(AppSettings.getInstance().
                           getSenderEmail());
    }
}
