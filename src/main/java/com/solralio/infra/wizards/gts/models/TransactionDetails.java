/*
 * Holds one payment transaction's fields as public strings and two boolean flags, and moves them
 * between components as an Android Parcelable. writeToParcel writes every field in a fixed
 * sequence, and the private Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence, so the two lists must change together. toSearchString flattens most fields into
 * one space-separated string for text matching. Objects built with the public constructor start
 * with empty strings, except currency, credit_terms and payments_number, which start null.
 */
package com.solralio.infra.wizards.gts.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionDetails implements Parcelable {
/**
 * Transaction ID
 * */

	public String trans_id;
	public String timestamp;
	public String status;
	public String type;
    public String amount;
    public String currency;
    
    public String ccHolderName;
    public String ccLast4;
    public String ccExpiryDate;
    public String ccType;
    public boolean j5;
    
    public String ccIssuer;
	public String authorizationNumber;
	public String voucherNumber;
	public String referenceNumber;
	public String signatureLink;

	public String checkNumber;
	public String bankNumber;
	public String branchNumber;
	public String accountNumber;
	/**
	 * credit_terms and payments_number are not set by the public constructor, so they stay null
	 * until assigned; SignatureActivity reads both to build its payment text.
	 */
	public String credit_terms;
	public String payments_number;
	
	public boolean Invoice;
	
	public String invoiceNumber;
	public String invoiceCustomerName;
	public String invoiceCustomerNumber;
	public String invoiceAddressStreet;
	public String invoiceAddressCity;
	public String invoiceAddressZip;
	public String invoicePhone;
	public String invoiceDescription;
	public String invoiceRecipients;
	
	public String location;
	public String note;
    
	public TransactionDetails() {
		trans_id = "";
		timestamp = "";
	    status = "";
	    type = "";
	    amount = "";
	    
        ccHolderName = "";
        ccLast4 = "";
	    ccExpiryDate = "";
	    ccType = "";
	    j5 = false;
	    
	    ccIssuer = "";
		authorizationNumber = "";
		voucherNumber = "";
		referenceNumber = "";
		signatureLink = "";
		
		checkNumber = "";
		bankNumber = "";
		branchNumber = "";
		accountNumber = "";

		Invoice = false;
		
		invoiceNumber = "";
		invoiceCustomerName = "";
		invoiceCustomerNumber = "";
		invoiceAddressStreet = "";
		invoiceAddressCity = "";
		invoiceAddressZip = "";
		invoicePhone = "";
		invoiceDescription = "";
		
		location = "";
		note = "";
		invoiceRecipients = "";
	}
	
	/**
	 * Reached only through CREATOR. Every empty-string default here is replaced by the reads
	 * below, and a field that was null when written comes back null, because readString returns
	 * null for a written null.
	 */
	private TransactionDetails(Parcel in) {
		trans_id = "";
		timestamp = "";
	    status = "";
	    type = "";
	    amount = "";
	    
        ccHolderName = "";
        ccLast4 = "";
	    ccExpiryDate = "";
	    ccType = "";
	    j5 = false;
	    
	    ccIssuer = "";
		authorizationNumber = "";
		voucherNumber = "";
		referenceNumber = "";
		signatureLink = "";
		
		checkNumber = "";
		bankNumber = "";
		branchNumber = "";
		accountNumber = "";

		Invoice = false;
		
		invoiceNumber = "";
		invoiceCustomerName = "";
		invoiceCustomerNumber = "";
		invoiceAddressStreet = "";
		invoiceAddressCity = "";
		invoiceAddressZip = "";
		invoicePhone = "";
		invoiceDescription = "";
		
		location = "";
		note = "";
		invoiceRecipients = "";
		
		// Read order must mirror writeToParcel exactly: the parcel holds values without names, so
		// one read out of place shifts every later field onto the wrong value.
		trans_id = in.readString(); 
		timestamp = in.readString();
		status = in.readString();
		type = in.readString();
		amount = in.readString();
		currency = in.readString();
		
		ccHolderName = in.readString();
		ccLast4 = in.readString();
		ccExpiryDate = in.readString();
		ccType = in.readString();
		// Booleans travel as one byte, 1 for true and 0 for false; any other byte reads as false.
		j5 = (in.readByte() == 1);
		
		ccIssuer = in.readString();
		authorizationNumber = in.readString();
		voucherNumber = in.readString();
		referenceNumber = in.readString();
		signatureLink = in.readString();
		checkNumber = in.readString();
		bankNumber = in.readString();
		branchNumber = in.readString();
		accountNumber = in.readString();

		Invoice = (in.readByte() == 1); 
		
		invoiceNumber = in.readString();
		invoiceCustomerName = in.readString();
		invoiceCustomerNumber = in.readString();
		invoiceAddressStreet = in.readString();
		invoiceAddressCity = in.readString();
		invoiceAddressZip = in.readString();
		invoicePhone = in.readString();
		invoiceDescription = in.readString();
		invoiceRecipients = in.readString();
		
		location = in.readString();
		note = in.readString();
		credit_terms = in.readString();
		payments_number = in.readString();
	}
	
    /**
     * Android finds this static CREATOR field by its name and uses it to rebuild instances and
     * arrays when unparcelling.
     */
    public static final Parcelable.Creator<TransactionDetails> CREATOR = new Parcelable.Creator<TransactionDetails>() { 
		
        public TransactionDetails createFromParcel(Parcel in) { 
            return new TransactionDetails(in); 
        }
		
        // Returns an array of nulls of the requested length, as the Creator contract expects.
        public TransactionDetails[] newArray(int size) { 
            return new TransactionDetails[size]; 
        }
		
    };

	@Override
	public int describeContents() {
		// Zero declares no special contents such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(trans_id);
		out.writeString(timestamp);
		out.writeString(status);
		out.writeString(type);
		out.writeString(amount);
		out.writeString(currency);
		
		out.writeString(ccHolderName);
		out.writeString(ccLast4);
		out.writeString(ccExpiryDate);
		out.writeString(ccType);
		out.writeByte((byte) (j5 ? 1 : 0));
		
		out.writeString(ccIssuer);
		out.writeString(authorizationNumber);
		out.writeString(voucherNumber);
		out.writeString(referenceNumber);
		out.writeString(signatureLink);
		
		out.writeString(checkNumber);
		out.writeString(bankNumber);
		out.writeString(branchNumber);
		out.writeString(accountNumber);
		
		out.writeByte((byte) (Invoice ? 1 : 0));
		
		out.writeString(invoiceNumber);
		out.writeString(invoiceCustomerName);
		out.writeString(invoiceCustomerNumber);
		out.writeString(invoiceAddressStreet);
		out.writeString(invoiceAddressCity);
		out.writeString(invoiceAddressZip);
		out.writeString(invoicePhone);
		out.writeString(invoiceDescription);
		out.writeString(invoiceRecipients);
		
		out.writeString(location);
		out.writeString(note);
		
		// credit_terms and payments_number sit last, after note, and the Parcel constructor reads
		// them in this same final position.
		out.writeString(credit_terms);
		out.writeString(payments_number);
	}
	
	/**
	 * Joins selected fields with single spaces, e.g. trans_id "17" and timestamp "t" begin the
	 * result with "17 t ". The two flags, referenceNumber, signatureLink and location are left
	 * out. A null field is appended as the text "null", so a search for that word can match any
	 * object with null fields.
	 */
	public String toSearchString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append(trans_id).append(" ");
		sb.append(timestamp).append(" ");
		sb.append(status).append(" ");
		sb.append(type).append(" ");
		sb.append(amount).append(" ");
		sb.append(currency).append(" ");
		
		sb.append(ccHolderName).append(" ");
		sb.append(ccLast4).append(" ");
		sb.append(ccExpiryDate).append(" ");
		sb.append(ccType).append(" ");
		
		sb.append(ccIssuer).append(" ");
		sb.append(authorizationNumber).append(" ");
		sb.append(voucherNumber).append(" ");

		sb.append(checkNumber).append(" ");
		sb.append(bankNumber).append(" ");
		sb.append(branchNumber).append(" ");
		sb.append(accountNumber).append(" ");
		
		sb.append(invoiceNumber).append(" ");
		sb.append(invoiceCustomerName).append(" ");
	    sb.append(invoiceCustomerNumber).append(" ");
	    sb.append(invoiceAddressStreet).append(" ");
		sb.append(invoiceAddressCity).append(" ");
		sb.append(invoiceAddressZip).append(" ");
		sb.append(invoicePhone).append(" ");
		sb.append(invoiceDescription).append(" ");
	    
		sb.append(note).append(" ");
		
		sb.append(credit_terms).append(" ");
		sb.append(payments_number).append(" ");
		
		// The last value gets no trailing space, so the result ends with invoiceRecipients itself.
		sb.append(invoiceRecipients);

		
		return sb.toString();
	}
}
