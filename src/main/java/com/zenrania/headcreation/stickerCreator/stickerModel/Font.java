/*
 * Mutable holder for a color string, an Integer size and a URL string, each with a plain getter
 * and setter; all three start null and no setter checks its value.
 */
package com.zenrania.headcreation.stickerCreator.stickerModel;

public final class Font {
    private String color;
    private Integer size;
    private String url;

    public final String getColor() {
        return this.color;
    }

    public final Integer getSize() {
        return this.size;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final void setSize(Integer size) {
        this.size = size;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
