/*
 * Support screen that fills phone, website, email and additional-info texts from string resources
 * chosen by the AppSettings product label. Each text view gets a click handler that builds an
 * intent from the text it currently shows: dial, view, view with an https prefix, or send mail.
 * The manual button wraps the label's manual address in a web-viewer URL and shows a toast when no
 * app can open it. The label is read from the AppSettings singleton at each check rather than
 * once.
 */
package com.solralio.infra.payware;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralio.infra.wizards.wizards.C;

/**
 * Support contacts chosen by product label: Isracard and Solralio each get their own texts and hidden
 * row; any other label leaves every view with its layout defaults.
 */
public class SupportActivity extends ActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support);

        // Isracard hides the email row and Solralio hides the additional-info row; other labels show
        // both rows.
        if (AppSettings.getInstance().getProductLabel() == C.ProductLabel.Isracard) {
            LinearLayout llSupportEmail = (LinearLayout) findViewById(R.id.llSupportEmail);
            llSupportEmail.setVisibility(View.GONE);
        } else if (AppSettings.getInstance().getProductLabel() == C.ProductLabel.Solralio) {
            LinearLayout llAdditionalInfo = (LinearLayout) findViewById(R.id.llAdditionalInfo);
            llAdditionalInfo.setVisibility(View.GONE);
        }

        // All five views are looked up after the visibility changes. A hidden row's text view is
        // still found and still gets its click handler.
        TextView supportPhoneNumber = (TextView) findViewById(R.id.supportPhoneNumber);
        TextView supportUrl = (TextView) findViewById(R.id.supportUrl);
        TextView supportEmail = (TextView) findViewById(R.id.supportEmail);
        TextView supportAdditionalInfo = (TextView) findViewById(R.id.supportAdditionalInfo);
        TextView btnDownloadManual = (TextView) findViewById(R.id.btnDownloadManual);

        if (AppSettings.getInstance().getProductLabel() == C.ProductLabel.Isracard) {
            supportPhoneNumber.setText(getString(R.string.isracard_SupportPhoneNumber));
            supportAdditionalInfo.setText(getString(R.string.isracard_SupportAdditionalInfo));
            supportUrl.setText(getString(R.string.isracard_SupportWebSite));
        } else if (AppSettings.getInstance().getProductLabel() == C.ProductLabel.Solralio) {
            supportPhoneNumber.setText(getString(R.string.solralio_SupportPhoneNumber));
            supportEmail.setText(getString(R.string.solralio_SupportEmail));
            supportUrl.setText(getString(R.string.solralio_SupportWebSite));
        }

        supportPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialed number is whatever the view shows, so shown text "1234" becomes
                // tel:1234. ACTION_DIAL opens the dialer with the number filled in but does not
                // place the call.
                Uri uri = Uri.parse("tel:" + ((TextView) v).getText());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });

        supportUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown text is parsed as it is, so the website string resource must include
                // its scheme. This differs from the additional-info handler, which adds https
                // itself.
                Uri uri = Uri.parse((String) ((TextView) v).getText());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        supportAdditionalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://" + ((TextView) v).getText());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        supportEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("application/octet-stream");
                // EXTRA_EMAIL takes an array of recipients. It holds exactly one here: the address
                // currently shown in the view.
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{(String) ((TextView) v).getText()});
                startActivity(email);
            }
        });

        btnDownloadManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadManual();
            }
        });
    }

    /**
     * Opens the label's manual in a web viewer. For other labels the viewer gets an
     * empty url parameter.
     */
    public void downloadManual(){
        try {
            String url = "";
            if (AppSettings.getInstance().getProductLabel() == C.ProductLabel.Isracard) {
                url = getString(R.string.isracard_support_manual);
            } else if (AppSettings.getInstance().getProductLabel() == C.ProductLabel.Solralio) {
                url = getString(R.string.solralio_manual);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The manual address is appended to the viewer query as a plain string, and the intent
            // is typed text/html so a browser-type app is chosen.
            intent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + url), "text/html");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.cannot_open_pdf, Toast.LENGTH_SHORT).show();
        }
    }
}
