/*
 * ResultModel subclass that adds a trans_id string to the inherited rv and error fields.
 */
package com.solralio.infra.wizards.gts.models;

public class SubmitTransactionResultModel extends ResultModel {
	
	public String trans_id;

	public SubmitTransactionResultModel(){}	
	
}
