/*
 * Holds an on/off flag and a string-to-string image map for a head banner content pack, both fixed
 * at construction; getImage returns the same map object it was given, not a copy.
 */
package com.quadarix.bobbleapp.model.config;

import java.util.HashMap;

public final class HeadBannerContentPackSettings {

    private final boolean enable;
    private final HashMap<String,String> image;

    public HeadBannerContentPackSettings(boolean enable, HashMap<String,String> image){
        this.enable = enable;
        this.image = image;
    }


    public final boolean getEnable() {
        return enable;
    }

    public final HashMap<String,String> getImage() {
        return image;
    }
}
