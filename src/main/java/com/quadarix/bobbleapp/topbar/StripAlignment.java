/*
 * Identifies which strip position raised a tap; StripIconActions passes it unchanged with each
 * icon callback.
 */
package com.quadarix.bobbleapp.topbar;

public enum StripAlignment {
    LEFT,
    RIGHT,
    CENTER,
    None
}
