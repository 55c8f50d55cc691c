/*
 * Cheque form of the shared obligatory-fields page. It inflates its own layout and then hands
 * init, validation, load and save to the base page. On top of that it resets two payment-selection
 * keys in init and empties the amount and note inputs in clear. Both canMoveNextAsync and
 * canMoveBackAsync answer true straight away.
 */
package com.solralio.infra.wizards.wizards.cheque_wizard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.UIClearance;
import com.solralio.infra.wizards.wizards.UXNavigationBar;
import com.solralio.infra.wizards.wizards.Validatable;

/**
 * Extends the base class of the same simple name, so the base is written fully qualified to tell
 * the two apart.
 */
public class ObligatoryFields extends
        com.solralio.infra.wizards.wizards.ObligatoryFields implements UIClearance,
        Validatable {

    public ObligatoryFields(Context context) {
        super(context);
        // The cast needs an Activity context. Inflation happens before init() so the views init
        // works on exist.
        LayoutInflater inflater = ((Activity) getContext())
                .getLayoutInflater();
        inflater.inflate(R.layout.wiz_cheque_obligatory_fields, this);

        init();
    }

    public ObligatoryFields(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = ((Activity) getContext())
                .getLayoutInflater();
        inflater.inflate(R.layout.wiz_cheque_obligatory_fields, this);

        init();
    }

    /**
     * Runs from the constructors after the layout is inflated, so the views exist. super.init()
     * goes first, so the values written below for SELECTED_PAYMENT_TYPE_CODE and SELECTED_PAYMENT_NUMBER_INDEX win over anything it stores there.
     * Both keys are reset to 0 each time the page is built.
     */
    @Override
    protected void init() {
        super.init();

        addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE, 0);
        addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_NUMBER_INDEX, 0);

    }

    @Override
    public void clear() {
        // The base clear runs first, then the amount and note inputs are emptied here.
        super.clear();
        setAmount("");
        setNote("");
    }

    private void setAmount(String val) {
        ((TextView) findViewById(R.id.amount)).setText(val);
    }

    private void setNote(String val) {
        ((TextView) findViewById(R.id.note)).setText(val);
    }



    /**
     * isValid, loadState and saveState only delegate to the base page.
     */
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
    protected void canMoveNextAsync(SimpleCallback<Boolean> callback) {
        // Next is answered true at once, and isValid is not called here.
        callback.execute(true, getContext(), null);
    }

    @Override
    protected void canMoveBackAsync(SimpleCallback<Boolean> callback) {
        callback.execute(true, getContext(), null);
    }

    @Override
    protected void updateNavigation(UXNavigationBar navBar) {
        // Hides the middle button. Next keeps its default label, unlike the invoice page.
        navBar.setNavigationsButtonsVisibility(View.VISIBLE, View.GONE,
                View.VISIBLE);
    }
}
