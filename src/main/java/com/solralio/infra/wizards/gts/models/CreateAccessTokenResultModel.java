/*
 * ResultModel subclass that adds an accessToken string to the inherited rv and error fields.
 */
package com.solralio.infra.wizards.gts.models;

public class CreateAccessTokenResultModel extends ResultModel {
	
	public String accessToken;

	public CreateAccessTokenResultModel(){}	
	
}
