/*
 * Mutable holder for a color string and an Integer width, each with a plain getter and setter;
 * both start null.
 */
package com.zenrania.headcreation.stickerCreator.stickerModel;

public final class Stroke {
    private String color;
    private Integer width;

    public final String getColor() {
        return this.color;
    }

    public final Integer getWidth() {
        return this.width;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final void setWidth(Integer width) {
        this.width = width;
    }
}
