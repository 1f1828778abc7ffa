/*
 * Mutable holder for an angle, a height, a width and x and y coordinates, all boxed Integers
 * exposed through plain getters and setters.
 */
package com.zenrania.headcreation.stickerCreator.stickerModel;

public final class ItemPosition {
    /**
     * Every field starts null, so unboxing a getter's result into an int without a null check
     * throws a NullPointerException.
     */
    private Integer angle;
    private Integer height;
    private Integer width;
    private Integer x;
    private Integer y;

    public final Integer getAngle() {
        return this.angle;
    }

    public final Integer getHeight() {
        return this.height;
    }

    public final Integer getWidth() {
        return this.width;
    }

    public final Integer getX() {
        return this.x;
    }

    public final Integer getY() {
        return this.y;
    }

    public final void setAngle(Integer angle) {
        this.angle = angle;
    }

    public final void setHeight(Integer height) {
        this.height = height;
    }

    public final void setWidth(Integer width) {
        this.width = width;
    }

    public final void setX(Integer x) {
        this.x = x;
    }

    public final void setY(Integer y) {
        this.y = y;
    }
}
