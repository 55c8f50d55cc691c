/*
 * Public-field holder for a recurring order's schedule, amount, card track or number, and invoice
 * details. Strings start empty, repetitions starts at -1, and invoiceRecipients starts as null.
 */
package com.solralio.infra.wizards.gts.models;

import java.util.List;

public class SubmitRecurringOrder {

	public String roId = "";
	public String name = "";
	public String duedate = "";
	public int repetitions = -1;
	public String interval = "";
	public String amount = "";
	public String currency = "";
	public String track2 = "";
	public String track2_pwm_tid = "";
	public String track2_sar_ksn = "";
    public String ccNumber = "";
    public String ccExpiryDate = "";
	public String invoiceCustomerName = "";
	public String invoiceDescription = "";
	public List<String> invoiceRecipients = null;
    
    public SubmitRecurringOrder(){}
}
