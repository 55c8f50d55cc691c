/*
 * Single-method contract for views that can reset their own input state.
 */
package com.solralio.infra.wizards.wizards;

public interface UIClearance {
	void clear();
}
