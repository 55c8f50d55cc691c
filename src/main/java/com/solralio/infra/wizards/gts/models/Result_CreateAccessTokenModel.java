/*
 * ResultModel subclass that adds an accessToken string to the inherited rv and error fields.
 */
package com.solralio.infra.wizards.gts.models;

public class Result_CreateAccessTokenModel extends ResultModel {
	
	public String accessToken;

	public Result_CreateAccessTokenModel(){}	
	
}
