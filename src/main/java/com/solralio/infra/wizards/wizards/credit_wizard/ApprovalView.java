/*
 * Final credit page. It shows the amount, voucher number and authorization number stored in user
 * info, and it can mail the transaction's voucher to an address. init wires up an email field with
 * stored suggestions, a send button and a contacts picker. The send button calls
 * EmailTransactionVoucher and, on success, UpdateTransactionEmail, both for the id in TRANSX_ID.
 * loadState fills the labels and the email from user info. Only the middle navigation button is
 * shown, and going back is answered false.
 */
package com.solralio.infra.wizards.wizards.credit_wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.gts.TransactionsProxy;
import com.solralio.infra.wizards.gts.Utils;
import com.solralio.infra.wizards.gts.models.Result;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.M;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.UIClearance;
import com.solralio.infra.wizards.wizards.UXNavigationBar;
import com.solralio.infra.wizards.wizards.UXWizardPage;

/**
 * A wizard page that handles Credit transaction approval. The page handles
 * authorizations number, voucher number and allows voucher mailing.
 */
public class ApprovalView extends UXWizardPage implements UIClearance {

    public ApprovalView(Context context) {
        super(context);

        // The context must be an Activity for this cast. The layout is inflated before init() so
        // findViewById finds its views.
        LayoutInflater inflater = ((Activity) getContext())
                .getLayoutInflater();
        inflater.inflate(R.layout.wiz_credit_approval, this);

        init();
    }

    public ApprovalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = ((Activity) getContext())
                .getLayoutInflater();
        inflater.inflate(R.layout.wiz_credit_approval, this);

        init();
    }

    private void init() {
		LinearLayout voucher_email_container = (LinearLayout) findViewById(R.id.voucher_email_container);
		
		// With J5_MODE set, voucher mailing and the contacts picker are hidden entirely.
		Boolean j5Mode = getBooleanUserInfo(C.UserInfoKeys.id.J5_MODE);
		if (j5Mode) {
			voucher_email_container.setVisibility(View.GONE);
			findViewById(R.id.btn_open_contacts).setVisibility(View.GONE);
		}
        AutoCompleteTextView emailText = (AutoCompleteTextView) findViewById(R.id.email);

        // Suggestions drop down after one typed character.
        emailText.setThreshold(1);

        // The suggestion list is read once, when the page is built.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_dropdown_item_1line,
                Utils.getEmailSuggestionsArray(getContext()));
        emailText.setAdapter(adapter);

        ((Button) findViewById(R.id.btnSendInvoiceByMail))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The wait screen goes up first. The empty-email branch takes it down
                        // before its alert, and the request callback takes it down after its
                        // result dialog.
                        showWaitScreen(getContext().getString(
                                R.string.sending_voucher));
                        final EditText txtEmail = (EditText) findViewById(R.id.email);
                        final String email = txtEmail.getText().toString();
                        if (M.isNullOrEmpty(email)) {
                            dismissWaitScreen();
                            new AlertDialog.Builder(ApprovalView.this
                                    .getContext())
                                    .setTitle(R.string.app_name)
                                    .setMessage(
                                            R.string.email_number_missing_err)
                                    .setNegativeButton(
                                            getContext().getString(R.string.back),
                                            null).create().show();
                        } else {
                            // The callback receives a Result whose rv chooses the dialog text.
                            new TransactionsProxy(null, getContext()).new EmailTransactionVoucher(
                                    getTransactionId(), email).execute(new SimpleCallback<Result>() {
                                @Override
                                public void execute(Result data,
                                        Context ctx, Object not_used) {
                                	// The title starts as the failure text, and only SUCCESS
                                	// replaces it. Example: NO_NETWORK shows the failure title
                                	// with the connectivity message, while GTS_ERROR shows the
                                	// server's error text as it came.
                                	String title = getContext().getString(
                                            R.string.sending_voucher_failed);;
                                	String message = "";
                                	switch (data.rv) {
                                	case PARAM_ERROR:
                                		message = getContext().getString(
                                                R.string.parameter_error);
                                		break;
                                	case NO_NETWORK:
                                		message = getContext().getString(
                                                R.string.connectivity_error);
                                		break;
                                	case GTS_ERROR:
                                		message = data.error;
                                		break;
                                	case SUCCESS:
                                		// On success the address is stored for future suggestions
                                		// and recorded on the transaction, whose callback does
                                		// nothing. The field is then emptied. The message stays
                                		// empty, so the dialog shows only the success title.
                                		Utils.addEmailSuggestions(getContext(),
                                                email);
                                		title = getContext().getString(
                                                R.string.sending_voucher_succeeded);
                                		new TransactionsProxy(null, getContext()).new UpdateTransactionEmail(
                                                getTransactionId(), email).execute(new SimpleCallback<Result>() {
                                            @Override
                                            public void execute(
                                                    Result data,
                                                    Context ctx,
                                                    Object not_used) {
                                                // no need to do
                                                // anything here
                                            }
                                        });
                                		txtEmail.setText("");
                                		break;
                                	default:
                                		message = "";
                                		break;
                                	}
                                    new AlertDialog.Builder(ApprovalView.this
                                            .getContext())
                                            .setTitle(title)
                                            .setMessage(message)
                                            .setNegativeButton(
                                                    getContext().getString(R.string.back),
                                                    null).create().show();
                                    dismissWaitScreen();
                                }
                            });
                        }

                    }
                });

        // Opens a pick from the contacts email list through the parent wizard, with request code
        // 1324. The chosen result goes back to that wizard, not to this view.
        findViewById(R.id.btn_open_contacts).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI);
                getParentWizard().startActivityForResult(intent, 1324);
            }
        });
    }

    /**
     * Empties only the email. The labels keep their values until loadState runs again.
     */
    @Override
    public void clear() {
        ((TextView) findViewById(R.id.email)).setText("");
    }

    /**
     * TRANSX_ID identifies the transaction both for mailing its voucher and for recording the email
     * on it.
     */
    public String getTransactionId() {
        return getStringUserInfo(C.UserInfoKeys.id.TRANSX_ID);
    }

    public void setEmail(String email) {
        ((TextView) findViewById(R.id.email)).setText(email);
    }

    public void setAmount(String amount) {
        ((TextView) findViewById(R.id.amount)).setText(amount);
    }

    public void setVoucherNumber(String voucherNumber) {
        ((TextView) findViewById(R.id.voucher_number)).setText(voucherNumber);
    }

    public void setAuthorizationNumber(String authorizationNumber) {
        ((TextView) findViewById(R.id.authorization_number))
                .setText(authorizationNumber);
    }

    @Override
    protected void loadState() {
        // EMAIL is where InvoiceFields saves the entered email, so it is pre-filled here.
        setEmail(getStringUserInfo(C.UserInfoKeys.id.EMAIL));
        // The amount, voucher and authorization labels show the stored strings exactly as they
        // are.
        setAmount(getStringUserInfo(C.UserInfoKeys.id.FORMATED_AMOUNT));
        setVoucherNumber(getStringUserInfo(C.UserInfoKeys.id.VOUCHER));
        setAuthorizationNumber(getStringUserInfo(C.UserInfoKeys.id.AUTHORIZATION_NUMBER));
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected boolean isValid() {
        // The page has no inputs that need checking.
        return true;
    }

    @Override
    protected void canMoveNextAsync(SimpleCallback<Boolean> callback) {
        callback.execute(true, getContext(), null);
    }

    @Override
    protected void canMoveBackAsync(SimpleCallback<Boolean> callback) {
        // Back is answered false, so the wizard stays on this page.
        callback.execute(false, getContext(), null);
    }

    @Override
    protected void updateNavigation(UXNavigationBar navBar) {
        // The outer buttons are INVISIBLE rather than GONE, so they keep their space while only
        // the middle one shows.
        navBar.setNavigationsButtonsVisibility(View.INVISIBLE, View.VISIBLE,
                View.INVISIBLE);
    }
}
