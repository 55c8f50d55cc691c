/*
 * ResultModel subclass holding transactionDetails, which starts as an empty GTS_TransactionDetails
 * whose fields are mostly empty strings.
 */
package com.solralio.infra.wizards.gts.models;

public class Result_ObtainTransactionDetailsModel extends ResultModel {
	
	public GTS_TransactionDetails transactionDetails;
	
	public Result_ObtainTransactionDetailsModel(){
		transactionDetails = new GTS_TransactionDetails();
	}	
	
}
