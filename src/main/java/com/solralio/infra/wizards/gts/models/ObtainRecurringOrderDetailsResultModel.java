package com.solralio.infra.wizards.gts.models;

public class ObtainRecurringOrderDetailsResultModel extends ResultModel {
	
	public RecurringOrderDetails recurringOrderDetails;
	
	/**
	 * recurringOrderDetails starts as an empty object rather than null, and rv starts as FAIL.
	 */
	public ObtainRecurringOrderDetailsResultModel(){
		recurringOrderDetails = new RecurringOrderDetails();
	}	
	
}
