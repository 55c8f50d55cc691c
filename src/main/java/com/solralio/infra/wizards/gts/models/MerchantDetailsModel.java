/*
 * Plain public-field holder for a merchant's company, sender and feature settings; the empty
 * constructor leaves strings null, ints 0 and booleans false.
 */
package com.solralio.infra.wizards.gts.models;

public class MerchantDetailsModel {

	public String company_email;
	public String company_name;
	public String sender_email;
	public String sender_name;
	public int company_number;
	public String shvaTransactionsMerchantNumber;
	public String created;
	public boolean soSupport;
	public int soPendingTransNumber;
	public boolean refund_support;
	public int supportCancelTransaction;
	public boolean must_change_password;
	public boolean invoice_support;
	
	public MerchantDetailsModel() {
	}

}
