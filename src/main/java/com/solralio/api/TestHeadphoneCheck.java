/*
 * Checks that the headphone plug receiver tells its delegate about a state only when that state
 * changes. It feeds ACTION_HEADSET_PLUG intents with a "state" extra into onReceive, and the
 * delegate records each reported value in lastMessage for the assertions.
 */
package com.solralio.api;

import android.content.Intent;

import junit.framework.TestCase;

public class TestHeadphoneCheck extends TestCase {
	HeadphoneCheck mHeadphoneCheck = new HeadphoneCheck(null);
	/**
	 * Stays null until the delegate is called, so a null value means no message was delivered.
	 */
	Boolean lastMessage;

	public TestHeadphoneCheck(String name) {
		super(name);
	}

	/**
	 * Plugging in and out each report once; a repeated state reports nothing.
	 */
	public void testHeadsetPlug() {
		mHeadphoneCheck.SetHeadphoneMessageDel(new HeadphoneCheck.HeadphoneMessageDel() {
			public void headphoneMessageDel(boolean isHeadphoneIn) {
				lastMessage = isHeadphoneIn;
			}
		});
		mHeadphoneCheck.onReceive(null, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		assertEquals(Boolean.TRUE, lastMessage);
		// Cleared before the repeated plug-in, so the assertNull that follows proves the second
		// identical state reported nothing.
		lastMessage = null;
		mHeadphoneCheck.onReceive(null, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		assertNull(lastMessage);
		mHeadphoneCheck.onReceive(null, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		assertEquals(Boolean.FALSE, lastMessage);
	}
}
