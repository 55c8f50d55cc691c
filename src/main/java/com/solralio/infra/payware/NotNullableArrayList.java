/*
 * A DataRow list whose add(DataRow) returns false, without adding, for a null row or a row whose
 * value M.isNullOrEmpty flags.
 */
package com.solralio.infra.payware;

import com.solralio.infra.wizards.gts.models.DataRow;
import com.solralio.infra.wizards.wizards.M;

import java.util.ArrayList;

public class NotNullableArrayList extends ArrayList<DataRow> {
	private static final long serialVersionUID = 5328202100739651976L;
	
	@Override
	public boolean add(DataRow object) {
		return object != null && !M.isNullOrEmpty(object.getValue()) ? super.add(object) : false;
	}

}
