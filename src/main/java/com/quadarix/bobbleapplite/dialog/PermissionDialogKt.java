/*
 * Holds one int constant, RC_LOCATION_AND_PERMISSION, set to 1000.
 */
package com.quadarix.bobbleapplite.dialog;

public final class PermissionDialogKt {
    public static final int RC_LOCATION_AND_PERMISSION = 1000;
}
