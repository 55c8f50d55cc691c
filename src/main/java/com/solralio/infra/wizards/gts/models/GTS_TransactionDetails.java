/*
 * Holds one transaction's payment, card, check-account and invoice data as public fields, and lets
 * Android pass it between components as a Parcel. writeToParcel writes every field in a fixed
 * order, and the private Parcel constructor, reached through CREATOR, reads them back in that same
 * order. Both lists must change together: adding, removing or reordering a field on only one side
 * shifts every later value into the wrong field. The two booleans travel as single bytes.
 */
package com.solralio.infra.wizards.gts.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GTS_TransactionDetails implements Parcelable {

	public String trans_id = "";
	public String timestamp = "";
	public String status = "";
	public String type = "";
	public String amount = "";
	/**
	 * Unlike most string fields, currency has no default and stays null until set; writeString and
	 * readString carry a null through as null.
	 */
	public String currency;	
	public String ccHolderName = "";
	public String ccLast4 = "";
	public String ccExpiryDate = "";	
	public String ccType = "";
	public boolean j5 = false;
	public String ccIssuer = "";
	public String authorizationNumber = "";
	public String voucherNumber = "";
	public String referenceNumber = "";
	public String signatureLink = "";
	public String checkNumber = "";
	public String bankNumber = "";
	public String branchNumber = "";
	public String accountNumber = "";
	public boolean Invoice = false;
	public String invoiceNumber = "";
	public String invoiceCustomerName = "";
	public String invoiceCustomerNumber = "";
	public String invoiceAddressStreet = "";
	public String invoiceAddressCity = "";
	public String invoiceAddressZip = "";
	public String invoicePhone = "";
	public String invoiceDescription = "";
	public String location = "";
	public String note = "";
	/**
	 * credit_terms and payments_number also start as null, not as empty strings.
	 */
	public String credit_terms;
	public String payments_number;

	
	/**
	 * Leaves every field at its declared default: mostly empty strings, false for both flags.
	 */
	public GTS_TransactionDetails(){}
	
	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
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
		// Each boolean is written as one byte, 1 for true and 0 for false; the reader maps only 1
		// back to true.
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
		out.writeString(location);
		out.writeString(note);
		out.writeString(credit_terms);
		out.writeString(payments_number);
	}
	
	/**
	 * Android looks up this static field by the name CREATOR to rebuild instances; newArray only
	 * allocates an array whose slots are null.
	 */
	public static final Parcelable.Creator<GTS_TransactionDetails> CREATOR = new Parcelable.Creator<GTS_TransactionDetails>() {
        public GTS_TransactionDetails createFromParcel(Parcel in) {
            return new GTS_TransactionDetails(in);
        }

        public GTS_TransactionDetails[] newArray(int size) {
            return new GTS_TransactionDetails[size];
        }
    };
    
    /**
     * Reads fields in exactly the order writeToParcel wrote them; a Parcel carries no field names,
     * so any mismatch puts values into the wrong fields.
     */
    private GTS_TransactionDetails(Parcel in) {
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
		j5 = in.readByte() == 1;
		ccIssuer = in.readString();
		authorizationNumber = in.readString();
		voucherNumber = in.readString();
		referenceNumber = in.readString();
		signatureLink = in.readString();
		checkNumber = in.readString();
		bankNumber = in.readString();
		branchNumber = in.readString();
		accountNumber = in.readString();
		Invoice = in.readByte() == 1;
		invoiceNumber = in.readString();
		invoiceCustomerName = in.readString();
		invoiceCustomerNumber = in.readString();
		invoiceAddressStreet = in.readString();
		invoiceAddressCity = in.readString();
		invoiceAddressZip = in.readString();
		invoicePhone = in.readString();
		invoiceDescription = in.readString();
		location = in.readString();
		note = in.readString();
		credit_terms = in.readString();
		payments_number = in.readString();
    }
}
