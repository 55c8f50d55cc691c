/*
 * Public-field holder for one transaction's input: name and accessToken, amount, card track or
 * manual card data, check account and invoice details. Strings default to empty, type and
 * credit_terms default to -1, and j5 and invoice default to false, so an unset numeric field can
 * be told apart from a real 0.
 */
package com.solralio.infra.wizards.gts.models;

public class SubmitTransactionModel {
	
	public String name ="";
	public String accessToken ="";
	public int type = -1;
	public String amount ="";
	public String currency ="";
	public String location ="";
	public String note ="";	
	public String track2 ="";
	public String track2_pwm_tid ="";
	public String track2_sar_ksn ="";	
	public String cc_holder_name ="";
	public String cc_holder_id_number ="";
	public String cc_number ="";
	public String cc_exp ="";
	public String cc_cvv2 ="";
	public int credit_terms = -1;
	public String payments_number ="";
	public boolean j5 = false;
	public String authorization_number ="";
	public String check_number ="";
	public String bank_number ="";
	public String branch_number ="";
	public String account_number ="";
	public boolean invoice = false;
	public String customer_name ="";
	public String customer_number ="";
	public String address_street ="";
	public String address_city ="";
	public String address_zip ="";
	public String phone ="";
	public String description ="";
	public String recipient ="";
	
	public SubmitTransactionModel(){}
}
