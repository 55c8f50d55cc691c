/*
 * Result that adds an ro_id string to the inherited rv and error fields.
 */
package com.solralio.infra.wizards.gts.models;

public class SubmitRecurringOrderResult extends Result {
	
	public String ro_id;

	public SubmitRecurringOrderResult(){}	
	
}
