/*
 * Adapts the shared obligatory-fields page to the cash wizard. It inflates the cash layout, resets
 * the selected payment type and payment number index to zero, and lets the user move in either
 * direction without further checks. clear, isValid, loadState and saveState only pass through to
 * the base class.
 */
package com.solralio.infra.wizards.wizards.cash_wizard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.UIClearance;
import com.solralio.infra.wizards.wizards.UXNavigationBar;
import com.solralio.infra.wizards.wizards.Validatable;

public class ObligatoryFields extends com.solralio.infra.wizards.wizards.ObligatoryFields implements UIClearance, Validatable {

    public ObligatoryFields(Context context) {
        super(context);
        // The cash layout is inflated after the base constructor and before init, so the view
        // lookups done during init see this layout's views.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        inflater.inflate(R.layout.wiz_cash_obligatory_fields, this);
        init();
    }

    public ObligatoryFields(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        inflater.inflate(R.layout.wiz_cash_obligatory_fields, this);
        init();
    }
    
    @Override
    protected void init() {
        super.init();
        // This runs after super.init, so SELECTED_PAYMENT_TYPE_CODE and SELECTED_PAYMENT_NUMBER_INDEX are zero every time CashWizard.reload
        // builds the page.
        addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE, 0);
        addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_NUMBER_INDEX, 0);
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public boolean isValid() {
        return super.isValid();
    }

    @Override
    protected void loadState() {
        super.loadState();
    }

    @Override
    protected void saveState() {
        super.saveState();
    }

    @Override
    protected void canMoveNextAsync(
            SimpleCallback<Boolean> callback) {
        // Next is allowed at once; this method does not call isValid.
        callback.execute(true, getContext(), null);
    }

    @Override
    protected void canMoveBackAsync(
            SimpleCallback<Boolean> callback) {
        callback.execute(true, getContext(), null);
    }

    @Override
    protected void updateNavigation(UXNavigationBar navBar) {
        // Same button layout as InvoiceFields, but the next button keeps its default text.
        navBar.setNavigationsButtonsVisibility(View.VISIBLE,
                View.GONE, View.VISIBLE);
    }
}
