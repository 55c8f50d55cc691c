/*
 * Result that adds an accessToken string to the inherited rv and error fields.
 */
package com.solralio.infra.wizards.gts.models;

public class CreateAccessTokenResult extends Result {
	
	public String accessToken;

	public CreateAccessTokenResult(){}	
	
}
