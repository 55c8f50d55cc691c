/*
 * Result that adds a trans_id string to the inherited rv and error fields.
 */
package com.solralio.infra.wizards.gts.models;

public class SubmitTransactionResult extends Result {
	
	public String trans_id;

	public SubmitTransactionResult(){}	
	
}
