/*
 * Callback that receives the key-value response map delivered by the card reader gateway.
 */
package com.solralio.infra.wizards.card_reader;

import java.util.Map;

public interface OnCardReaderDataCaptureEventListener
{   	
    void onDataRecieved(Object sender, Map<String, String> Response);
}
