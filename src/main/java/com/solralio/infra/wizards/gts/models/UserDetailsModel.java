/*
 * Plain data holder for one user account's fields, with public fields and no behavior.
 */
package com.solralio.infra.wizards.gts.models;

public class UserDetailsModel {
	public int id;
	public String username;
	public String name;
	public String company_id;
	public String company;
	public String type;
	public String created;
	public String mobile;
	public String email;
	public boolean must_change_password;


}
