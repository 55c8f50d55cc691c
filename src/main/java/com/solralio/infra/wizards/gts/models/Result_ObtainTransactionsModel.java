/*
 * ResultModel subclass holding an int array of transactions together with offset, limit and total
 * counts.
 */
package com.solralio.infra.wizards.gts.models;

public class Result_ObtainTransactionsModel extends ResultModel {
	
	public GTS_Transactions transactions;
	
	public Result_ObtainTransactionsModel(){
		transactions = new GTS_Transactions();
	}
	
	/**
	 * GTS_Transactions is an inner, non-static class, so creating one directly needs an enclosing
	 * model instance.
	 */
	public class GTS_Transactions {
		
		public int[] transactions;
		public int offset;
		public int limit;
		public int total;
		
		public GTS_Transactions(){}
	}
	
}
