package com.solralio.data;

import java.util.Vector;

/**
 * A gateway function (such as CREDIT) and the transaction types it offers this device.
 */
public class RegistrationResponseSupportedFunctions {
	public String mFunctionId = "";
	public Vector<TransactionType> mTransactionTypeVector = new Vector<TransactionType>(1, 1);

	public static class TransactionType {
		public String mTransactionType = "";
		public boolean mIsEnabled;
	}
}
