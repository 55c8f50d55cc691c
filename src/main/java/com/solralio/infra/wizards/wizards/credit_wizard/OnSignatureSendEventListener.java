/*
 * A callback for a result, carrying a sender, a C.GTS_RV and lockupID.
 */
package com.solralio.infra.wizards.wizards.credit_wizard;

import com.solralio.infra.wizards.wizards.C;

public interface OnSignatureSendEventListener {
	void onResponseRecieved(Object sender, C.GTS_RV result, String lockupID);
}
