/*
 * ResultModel subclass holding merchantDetails, which starts as an empty MerchantDetailsModel
 * rather than null.
 */
package com.solralio.infra.wizards.gts.models;

public class ObtainMerchantDetailsResultModel extends ResultModel {
	
	public MerchantDetailsModel merchantDetails;
	
	public ObtainMerchantDetailsResultModel(){
		merchantDetails = new MerchantDetailsModel();
	}	
	
}
