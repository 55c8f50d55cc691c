/*
 * Defines the app's C2D_MESSAGE permission name as a string constant.
 */
package com.solralio.payware_solralio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.solralio.payware_solralio.permission.C2D_MESSAGE";
    }
}
