/*
 * Holds a company's registration data behind getter and setter pairs; every field starts as an
 * empty string. Setters store the value exactly as given, so passing null replaces the empty
 * default and the getter then returns null. Some accessor names differ from their fields:
 * getPhoneNumber reads phone, getStreet reads address_street and getZipCode reads address_zip.
 */
package com.solralio.infra.wizards.gts.models;

public class RegistrationModel {
	
	private String company_name = "";
	private String company_number = "";
	private String email = "";
	private String phone = "";
	private String address_street = "";
	private String address_city = "";
	private String address_zip = "";
	private String contact_name = "";
	
	
	public String getCompanyName(){
		return company_name;
	}
	
	public void setCompanyName(String company_name){
		this.company_name = company_name;
	}
	
	public String getCompanyNumber(){
		return company_number;
	}
	
	public void setCompanyNumber(String company_number){
		this.company_number = company_number;
	}
	
	public String getEmail(){
		return email;
	}
	
	public void setEmail(String email){
		this.email = email;
	}
	
	public String getPhoneNumber(){
		return phone;
	}
	
	public void setPhoneNumber(String phone){
		this.phone = phone;
	}
	
	public String getStreet(){
		return address_street;
	}
	
	public void setStreet(String street){
		this.address_street = street;
	}
	
	public String getCity(){
		return address_city;
	}
	
	public void setCity(String city){
		this.address_city = city;
	}
	
	public String getZipCode(){
		return address_zip;
	}
	
	public void setZipCode(String zip){
		this.address_zip = zip;
	}
	
	public String getContactName(){
		return contact_name;
	}
	
	public void setContactName(String contact_name){
		this.contact_name = contact_name;
	}
	
}
