/*
 * Declares one check by which an implementing object reports its validity.
 */
package com.solralio.infra.wizards.wizards;

public interface Validatable {
	boolean isValid();
}
