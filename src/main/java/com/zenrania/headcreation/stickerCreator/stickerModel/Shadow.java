/*
 * Mutable holder for shadow settings: a color string, an Integer radius, a type string and x and y
 * offsets, each read and written through plain accessors.
 */
package com.zenrania.headcreation.stickerCreator.stickerModel;

public final class Shadow {
    /**
     * All five fields start null; no setter checks the color's format or the range of the numbers.
     */
    private String color;
    private Integer radius;
    private String type;
    private Integer x;
    private Integer y;

    public final String getColor() {
        return this.color;
    }

    public final Integer getRadius() {
        return this.radius;
    }

    public final String getType() {
        return this.type;
    }

    public final Integer getX() {
        return this.x;
    }

    public final Integer getY() {
        return this.y;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final void setRadius(Integer radius) {
        this.radius = radius;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setX(Integer x) {
        this.x = x;
    }

    public final void setY(Integer y) {
        this.y = y;
    }
}
