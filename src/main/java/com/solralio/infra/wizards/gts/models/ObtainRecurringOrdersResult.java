/*
 * Result holding an int array of recurring_orders together with offset, limit and total counts.
 */
package com.solralio.infra.wizards.gts.models;

public class ObtainRecurringOrdersResult extends Result {
	
	public RecurringOrder recurringOrder;
	
	public ObtainRecurringOrdersResult(){
		recurringOrder = new RecurringOrder();
	}
	
	/**
	 * RecurringOrder is an inner, non-static class, so creating one directly needs an enclosing
	 * result instance.
	 */
	public class RecurringOrder {
		
		public int[] recurring_orders;
		public int offset;
		public int limit;
		public int total;
		
		public RecurringOrder(){}
	}
	
}
