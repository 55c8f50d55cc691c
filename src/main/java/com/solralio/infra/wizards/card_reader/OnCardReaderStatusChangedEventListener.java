/*
 * Callback that receives a reader message text and the integer device-mode state mapped from it.
 */
package com.solralio.infra.wizards.card_reader;

public interface OnCardReaderStatusChangedEventListener
{   	
    void onStateChanged(Object sender, String infoMessage, int state);
}
