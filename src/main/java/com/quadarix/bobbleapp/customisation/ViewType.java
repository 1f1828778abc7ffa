/*
 * Tags a view or adapter as the left strip, the right strip or the drag grid.
 */
package com.quadarix.bobbleapp.customisation;

public enum ViewType {
    LEFT_STIRP,RIGHT_STRIP,DRAG_VIEW
}
