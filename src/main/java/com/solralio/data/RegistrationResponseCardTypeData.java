package com.solralio.data;

/**
 * A card type the gateway accepts for this device, or lists as disabled.
 */
public class RegistrationResponseCardTypeData {
	public String mCardName = "";
	public boolean mIsEnabled;
}
