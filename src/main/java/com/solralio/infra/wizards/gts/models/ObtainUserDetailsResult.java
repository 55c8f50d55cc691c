/*
 * Result holding userDetails and a merchants list; both start as empty objects, so merchants can
 * be added without a null check.
 */
package com.solralio.infra.wizards.gts.models;

import java.util.ArrayList;
import java.util.List;

public class ObtainUserDetailsResult extends Result{
	public UserDetailsModel userDetails;
	public List<MerchantDetailsModel> merchants;

	public ObtainUserDetailsResult(){
		this.userDetails = new UserDetailsModel();
		this.merchants = new ArrayList<MerchantDetailsModel>();
	}
}
