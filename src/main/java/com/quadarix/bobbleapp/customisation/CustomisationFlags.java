/*
 * Process-wide static state shared by the customisation screen and the top bar, plus ViewParams, a
 * mutable holder for one drag's coordinates, indexes, adapter and icons.
 */
package com.quadarix.bobbleapp.customisation;

import com.quadarix.bobbleapp.topbar.IconType;

public class CustomisationFlags {


    public static boolean topBarShown;
    /**
     * DropView clears dropViewAttached on detach, and when pendingIconsLog is set it clears it and
     * logs the customisation once.
     */
    public static boolean dropViewAttached, pendingIconsLog;
    public static String minLimitEvent = "min_limit_reached";

    /**
     * True for null and for STICKERS, CUSTOMISE, MORE and BRAND; every other icon type returns
     * false.
     */
    public static boolean isFixedIcon(IconType iconType) {
       return iconType==null || iconType== IconType.STICKERS || iconType==IconType.CUSTOMISE || iconType==IconType.MORE||iconType==IconType.BRAND;
    }

    public static class ViewParams {
        public boolean dropped = false;
        public int selectedIndex = -1;
        public boolean animating;
        public int startX, startY, endX, endY;
        public IconType targetIcon;
        public IconStripAdapter dropAdapter;
        public int lastIndex;
        public ViewType stripType;
        public IconType sourceIcon;
    }

    public static boolean tutorialShown;

    public static boolean iconsChanged;
}
