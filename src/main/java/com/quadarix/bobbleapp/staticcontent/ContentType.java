/*
 * Content kinds, each with its folder name string. The landing-tab preferences are compared
 * against the same strings.
 */
package com.quadarix.bobbleapp.staticcontent;

public enum ContentType {
    EMOJI("emojis"),
    STICKER("stickers"),
    GIF("gifs"),
    GIF_MOVIES("movie_gifs");
    
    public final String folderName;

    private ContentType(String folderName) {
        this.folderName = folderName;
    }
}
