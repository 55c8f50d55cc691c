/*
 * Result holding transactionDetails, which starts as a new TransactionDetails rather than null.
 */
package com.solralio.infra.wizards.gts.models;

public class ObtainTransactionDetailsResult extends Result {
	
	public TransactionDetails transactionDetails;
	
	public ObtainTransactionDetailsResult(){
		transactionDetails = new TransactionDetails();
	}	
	
}
