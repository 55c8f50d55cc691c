/*
 * Two-valued enum naming text direction, left-to-right or right-to-left.
 */
package com.solralio.infra.wizards.wizards;

public enum LocaleLanguageDirection {
    LTR, RTL
}
