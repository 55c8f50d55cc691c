/*
 * Result holding recurringOrderDetails, which starts as a default RecurringOrderDetails with ro_id
 * -1 and null lists.
 */
package com.solralio.infra.wizards.gts.models;

public class ObtainRecurringOrderDetailsResult extends Result {
	
	public RecurringOrderDetails recurringOrderDetails;
	
	public ObtainRecurringOrderDetailsResult(){
		recurringOrderDetails = new RecurringOrderDetails();
	}	
	
}
