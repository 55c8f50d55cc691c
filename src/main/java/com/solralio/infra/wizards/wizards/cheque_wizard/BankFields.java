/*
 * Holds the cheque's bank details in four text fields, filled from the wizard's user info by
 * loadState and written back by saveState. isValid checks them, marks each failing field's row
 * with the error background and shows alerts. canMoveNextAsync uses that result to allow or block
 * moving forward, while moving back is always allowed.
 */
package com.solralio.infra.wizards.wizards.cheque_wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.Dialogs.MandatoryFieldsAlert;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.M;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.UIClearance;
import com.solralio.infra.wizards.wizards.UXNavigationBar;
import com.solralio.infra.wizards.wizards.UXWizardPage;
import com.solralio.infra.wizards.wizards.Validatable;

/**
 * Page collecting the cheque number, bank, branch and account number, stored under CHEQUE_NUMBER,
 * BANK_NUMBER, BRANCH_NUMBER and BANK_ACCOUNT_NUMBER.
 */
public class BankFields extends UXWizardPage implements UIClearance,
        Validatable {

    public BankFields(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        inflater.inflate(R.layout.wiz_cheque_bank_fields, this);
        init();
    }

    public BankFields(Context context) {
        super(context);
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        inflater.inflate(R.layout.wiz_cheque_bank_fields, this);
        init();
    }

    private void init() {

    }

    @Override
    public void clear() {
        setChequeNumber("");
        setBankNumber("");
        setBranchNumber("");
        setAccountNumber("");
    }

    @Override
    public boolean isValid() {
        boolean isValid = false;
        boolean errorFound = false;
        // Every row is reset to the valid background first, so highlighting from an earlier failed
        // check disappears once the field is fixed.
        View cheque_numberParent = (View) ((TextView) findViewById(R.id.cheque_number)).getParent();
        cheque_numberParent.setBackgroundResource(C.VALID_COLOR);
        View cheque_bankParent = (View) ((TextView) findViewById(R.id.cheque_bank)).getParent();
        cheque_bankParent.setBackgroundResource(C.VALID_COLOR);
        View cheque_branchParent = (View) ((TextView) findViewById(R.id.cheque_branch)).getParent();
        cheque_branchParent.setBackgroundResource(C.VALID_COLOR);
        View cheque_account_numberParent = (View) ((TextView) findViewById(R.id.cheque_account_number)).getParent();
        cheque_account_numberParent.setBackgroundResource(C.VALID_COLOR);

        //validate cheque number; the other fields are only checked when it is valid
        if (M.isNullOrEmpty(getChequeNumber()) || !M.isFloat(getChequeNumber()) || M.onlyZeroes(getChequeNumber()) ||
                getChequeNumber().length() < 4 || getChequeNumber().length() > 20 || Float.valueOf(getChequeNumber()) <= 0f) {
            // The cheque number fails on any of the M checks, on fewer than 4 or more than 20
            // characters, or on a value not above zero; Float.valueOf is evaluated last, only
            // after every earlier check in the chain is false. For example, "123" fails on length
            // alone.
            cheque_numberParent.setBackgroundResource(C.ERROR_COLOR);
            errorFound = true;
            // When the cheque number fails, bank, branch and account are not checked at all, so
            // their rows stay on the valid background.
            showAlert(getContext().getString(R.string.invalid_cheque_number_message));
        } else {
            //validate cheque bank
            if (M.isNullOrEmpty(getBankNumber()) || M.isNotInteger(getBankNumber())) {
                // Bank and branch failures only colour their row; no alert names them.
                cheque_bankParent.setBackgroundResource(C.ERROR_COLOR);
                errorFound = true;
            }

            //validate cheque branch
            if (M.isNullOrEmpty(getBranchNumber()) || M.isNotInteger(getBranchNumber())) {
                cheque_branchParent.setBackgroundResource(C.ERROR_COLOR);
                errorFound = true;
            }

            //validate cheque account number
            if (M.isNullOrEmpty(getAccountNumber()) || M.isNotInteger(getAccountNumber())
                    || getAccountNumber().length() < 7) {
                // The account number also needs at least 7 characters: "123456" fails and
                // "1234567" passes the length check.
                cheque_account_numberParent.setBackgroundResource(C.ERROR_COLOR);
                errorFound = true;
                showAlert(getContext().getString(R.string.invalid_account_number_message));
            } else if (M.isNullOrEmpty(getBranchNumber()) || M.isNullOrEmpty(getAccountNumber())
                    || M.isNullOrEmpty(getBankNumber()) || M.isNullOrEmpty(getChequeNumber())) {
                // Reached only when the account number passes; it then shows the mandatory-fields
                // alert if any of the four fields is empty, which can happen together with a bank
                // or branch highlight.
                MandatoryFieldsAlert.showInContext(getContext());
            }
        }

        // The result is the negation of errorFound, so a failed check anywhere makes it false.
        if (!errorFound) {
            isValid = true;
        }
        return isValid;
    }

    public String getChequeNumber() {
        return ((EditText) findViewById(R.id.cheque_number)).getText().toString();
    }

    public String getBankNumber() {
        return ((EditText) findViewById(R.id.cheque_bank)).getText().toString();
    }

    public String getBranchNumber() {
        return ((TextView) findViewById(R.id.cheque_branch)).getText().toString();
    }

    public String getAccountNumber() {
        return ((TextView) findViewById(R.id.cheque_account_number)).getText().toString();
    }

    public void setChequeNumber(String val) {
        ((TextView) findViewById(R.id.cheque_number)).setText(val);
    }

    public void setBankNumber(String val) {
        ((TextView) findViewById(R.id.cheque_bank)).setText(val);
    }

    public void setBranchNumber(String val) {
        ((TextView) findViewById(R.id.cheque_branch)).setText(val);
    }

    public void setAccountNumber(String val) {
        ((TextView) findViewById(R.id.cheque_account_number)).setText(val);
    }

    @Override
    protected void canMoveNextAsync(SimpleCallback<Boolean> callback) {
        // isValid may already have shown its own alert, so an invalid page can put up two dialogs,
        // with this general one on top.
        if (!isValid()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(getContext().getString(R.string.app_name))
                    .setMessage(R.string.general_input_err)
                    .setNegativeButton(getContext().getString(R.string.ok),
                            null).show();
            callback.execute(false, getContext(), null);
        } else {
            callback.execute(true, getContext(), null);
        }
    }

    @Override
    protected void canMoveBackAsync(SimpleCallback<Boolean> callback) {
        // Moving back needs no validation.
        callback.execute(true, getContext(), null);
    }

    @Override
    protected void updateNavigation(UXNavigationBar navBar) {
        // The first and third buttons show; the second is GONE, so it takes no space.
        navBar.setNavigationsButtonsVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
    }

    @Override
    protected void loadState() {
        setChequeNumber(getStringUserInfo(C.UserInfoKeys.id.CHEQUE_NUMBER));
        setBankNumber(getStringUserInfo(C.UserInfoKeys.id.BANK_NUMBER));
        setBranchNumber(getStringUserInfo(C.UserInfoKeys.id.BRANCH_NUMBER));
        setAccountNumber(getStringUserInfo(C.UserInfoKeys.id.BANK_ACCOUNT_NUMBER));
    }

    @Override
    protected void saveState() {
        // Field text is stored as typed; saveState does not call isValid.
        addUserInfo(C.UserInfoKeys.id.CHEQUE_NUMBER, getChequeNumber());
        addUserInfo(C.UserInfoKeys.id.BANK_NUMBER, getBankNumber());
        addUserInfo(C.UserInfoKeys.id.BRANCH_NUMBER, getBranchNumber());
        addUserInfo(C.UserInfoKeys.id.BANK_ACCOUNT_NUMBER, getAccountNumber());
    }
}
