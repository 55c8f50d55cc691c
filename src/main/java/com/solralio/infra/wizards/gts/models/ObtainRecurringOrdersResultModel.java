/*
 * ResultModel subclass holding an int array of recurring_orders together with offset, limit and
 * total counts.
 */
package com.solralio.infra.wizards.gts.models;

public class ObtainRecurringOrdersResultModel extends ResultModel {
	
	public RecurringOrder recurringOrder;
	
	public ObtainRecurringOrdersResultModel(){
		recurringOrder = new RecurringOrder();
	}
	
	/**
	 * RecurringOrder is an inner, non-static class, so creating one directly needs an enclosing
	 * model instance.
	 */
	public class RecurringOrder {
		
		public int[] recurring_orders;
		public int offset;
		public int limit;
		public int total;
		
		public RecurringOrder(){}
	}
	
}
