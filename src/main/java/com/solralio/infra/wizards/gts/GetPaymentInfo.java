package com.solralio.infra.wizards.gts;

import android.os.AsyncTask;

public class GetPaymentInfo
{

    // Sample use of AsyncTask with an inline implementation of the onPostExecute
    public void asyncTaskWithInlineCallback()
    {
        new GetPaymentInfoInternal() {
            @Override
            protected void onPostExecute(Boolean result) {
            }
        }.execute();
    }

    /**
     * The background task does no work and always yields true. The inline subclass above ignores
     * that result.
     */
    class GetPaymentInfoInternal extends AsyncTask<Void, Integer, Boolean> {
       
        @Override
        protected Boolean doInBackground(Void... param) {
            return  true;
        }

    }

}
