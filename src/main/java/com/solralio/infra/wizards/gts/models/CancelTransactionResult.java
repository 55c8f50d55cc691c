/*
 * Result that adds a transID string to the inherited rv and error fields.
 */
package com.solralio.infra.wizards.gts.models;

public class CancelTransactionResult extends Result { 
 
	public String transID; 
 
	public CancelTransactionResult(){} 
	
}
