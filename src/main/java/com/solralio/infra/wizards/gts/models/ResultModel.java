/*
 * Base model: rv starts as C.GTS_RV.FAIL, and error stays null until set.
 */
package com.solralio.infra.wizards.gts.models;

import com.solralio.infra.wizards.wizards.C;

public class ResultModel {
	
	public C.GTS_RV rv;
	public String error;
	
	public ResultModel(){
		rv = C.GTS_RV.FAIL;
	}
}
