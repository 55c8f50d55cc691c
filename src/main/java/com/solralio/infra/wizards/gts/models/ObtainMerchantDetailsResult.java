/*
 * Result holding merchantDetails, which starts as an empty MerchantDetailsModel rather than null.
 */
package com.solralio.infra.wizards.gts.models;

public class ObtainMerchantDetailsResult extends Result {
	
	public MerchantDetailsModel merchantDetails;
	
	public ObtainMerchantDetailsResult(){
		merchantDetails = new MerchantDetailsModel();
	}	
	
}
