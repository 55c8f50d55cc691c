/*
 * Stores wizard options as values keyed by int in a SparseArray and passes them between components
 * as a Parcelable. Typed getters convert what is stored and return a default when a key is absent.
 */
package com.solralio.infra.wizards.wizard.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class WizardSettings implements Parcelable {

	 public static Parcelable.Creator<WizardSettings> CREATOR = new Parcelable.Creator<WizardSettings>()
	 {
	     public WizardSettings createFromParcel(Parcel source)
	     {
	          // Reads back the array that writeToParcel wrote; values go through Parcel's generic
	          // value encoding, so each stored object must be of a type Parcel supports.
	          SparseArray<Object> dictionary = source.readSparseArray(Object.class.getClassLoader());

	          WizardSettings ws = new  WizardSettings(dictionary);
	          return ws;
	     }

	     public WizardSettings[] newArray(int size) {
	         return new WizardSettings[size];
	     }

	 };
	 
	private SparseArray<Object> dictionary;

	public WizardSettings() {
		dictionary = new SparseArray<Object>();
	}
	
	public WizardSettings(SparseArray<Object> dictionary) {
		this.dictionary = dictionary;
	}
	
	public void addUserInfo(int key, Object value) {
		dictionary.put(key, value);
	}
	
	public Object getUserInfo(int key) {
		return dictionary.get(key); 
	}
	
	public String getStringUserInfo(int key) {
		Object val = getUserInfo(key);
		
		return val != null ? val.toString() : "";
	}
	
	public Boolean getBooleanUserInfo(int key) {
		Object val = getUserInfo(key);
		
		// A stored value that is not a Boolean throws ClassCastException.
		return val != null ? (Boolean)val : false;
	}
	
    public int getIntegerUserInfo(int key) {
		Object val = getUserInfo(key);
		// Parses the value's text, so Integer 12 and "12" both give 12. A missing key gives -1,
		// the same as a stored -1, and non-numeric text throws NumberFormatException.
		return val != null ? Integer.parseInt(val.toString()) : -1;
	}
    
    public int getIntegerUserInfo(int key, int defaultValue) {
		Object val = getUserInfo(key);
		return val != null ? Integer.parseInt(val.toString()) : defaultValue;
	}
    
    public double getDoubleUserInfo(int key) {
		Object val = getUserInfo(key);
		// A missing key gives -1.0; a stored "2.5" gives 2.5.
		return val != null ? Double.parseDouble(val.toString()) : -1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSparseArray(dictionary);
	}
}
