/*
 * ResultModel subclass holding transactionDetails, which starts as a new TransactionDetails rather
 * than null.
 */
package com.solralio.infra.wizards.gts.models;

public class ObtainTransactionDetailsResultModel extends ResultModel {
	
	public TransactionDetails transactionDetails;
	
	public ObtainTransactionDetailsResultModel(){
		transactionDetails = new TransactionDetails();
	}	
	
}
