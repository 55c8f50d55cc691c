/*
 * A wizard page subclass whose state and navigation hooks do nothing, and whose remaining
 * overrides only call the base implementation.
 */
package com.solralio.infra.wizards.gts;

import android.content.Context;

import com.solralio.infra.wizards.gts.models.SubmitTransactionRequest;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.UXNavigationBar;
import com.solralio.infra.wizards.wizards.UXWizardPage;

public class TransactionsProxyWrapper extends UXWizardPage
{

    public TransactionsProxyWrapper(Context context) {
        super(context);
    }

    @Override
    protected boolean isValid() {
        // Always reports the page as invalid.
        return false;
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void loadState() {
    }

    /**
     * Neither navigation callback is invoked, so nothing is reported to a caller waiting on
     * onNextCb or onBackCb.
     */
    @Override
    protected void canMoveNextAsync(SimpleCallback<Boolean> onNextCb) {
    }

    @Override
    protected void canMoveBackAsync(SimpleCallback<Boolean> onBackCb) {
    }

    @Override
    protected void updateNavigation(UXNavigationBar navbar) {
    }

    /**
     * Delegates unchanged to UXWizardPage, as do the two wait-screen methods below.
     */
    @Override
    protected SubmitTransactionRequest buildCreditTransaction() {
        return super.buildCreditTransaction();
    }

    @Override
    public void showWaitScreen(String message) {
        super.showWaitScreen(message);
    }

    @Override
    public void dismissWaitScreen() {
        super.dismissWaitScreen();
    }

}
