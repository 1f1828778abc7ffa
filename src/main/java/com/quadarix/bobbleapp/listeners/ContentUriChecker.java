package com.quadarix.bobbleapp.listeners;

import android.net.Uri;

/**
 * Permission checks for opening or saving a URI are made per URI and per package name.
 */
public interface ContentUriChecker {
    boolean isEnabled();

    boolean isAllowed();

    boolean canOpen(Uri uri, String packageName);

    boolean canSave(Uri uri, String packageName);
}
