/*
 * ResultModel subclass holding merchantDetails, which starts as an empty MerchantDetailsModel
 * rather than null.
 */
package com.solralio.infra.wizards.gts.models;

public class Result_ObtainMerchantDetailsModel extends ResultModel {
	
	public MerchantDetailsModel merchantDetails;
	
	public Result_ObtainMerchantDetailsModel(){
		merchantDetails = new MerchantDetailsModel();
	}	
	
}
