/*
 * Holds one recurring order's schedule, card and amount data, and passes it between Android
 * components as a Parcel. writeToParcel and the private Parcel constructor must handle the fields
 * in the same order. The two collections are written with writeStringList and writeIntArray and
 * read back as new objects.
 */
package com.solralio.infra.wizards.gts.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecurringOrderDetails implements Parcelable {

	/**
	 * ro_id defaults to -1 and repetitions to 0 until a caller or the parcel sets them.
	 */
	public int ro_id = -1;
	public String name = "";
	public String created = "";
	public String duedate = "";
	public int repetitions = 0;
	public String interval;
	public String ccLast4 = "";
	public String ccExpiryDate = "";
	public String ccType = "";
	public String amount = "";
	public String currency;
	/**
	 * invoiceRecipients and transactions start null; Parcel writes a null list or array as length
	 * -1, and the create methods then return null, so null survives the round trip.
	 */
	public List<String> invoiceRecipients = null;
	public int[] transactions = null;
	
	public RecurringOrderDetails(){}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(ro_id);
		out.writeString(name );
		out.writeString(created);
		out.writeString(duedate);
		out.writeInt(repetitions);
		out.writeString(interval);
		out.writeString(ccLast4);
		out.writeString(ccExpiryDate);
		out.writeString(ccType);
		out.writeString(amount);
		out.writeString(currency);
		out.writeStringList(invoiceRecipients);
		out.writeIntArray(transactions);
	}
	
	public static final Parcelable.Creator<RecurringOrderDetails> CREATOR = new Parcelable.Creator<RecurringOrderDetails>() {
        public RecurringOrderDetails createFromParcel(Parcel in) {
            return new RecurringOrderDetails(in);
        }

        public RecurringOrderDetails[] newArray(int size) {
            return new RecurringOrderDetails[size];
        }
    };
    
    /**
     * Every value is read in the same order writeToParcel wrote it; a mismatch shifts later values
     * into the wrong fields.
     */
    private RecurringOrderDetails(Parcel in) {
    	ro_id = in.readInt();
    	name = in.readString();
    	created = in.readString();
    	duedate = in.readString();
    	repetitions = in.readInt();
    	interval = in.readString();
    	ccLast4 = in.readString();
		ccExpiryDate = in.readString();	
		ccType = in.readString();
		amount = in.readString();
		currency = in.readString();
		// the fields are still null here, so create them from the parcel
		invoiceRecipients = in.createStringArrayList();
		// The receiver gets newly created collections, an ArrayList and an int array, rather than
		// the sender's objects.
		transactions = in.createIntArray();
    }
	
}
