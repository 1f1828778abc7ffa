/*
 * Mutable holder for a head type string, an original height and width, and an ItemPosition, each
 * read and written through plain accessors with no checks.
 */
package com.zenrania.headcreation.stickerCreator.stickerModel;

public final class FaceDetails {
    private String headType;

    private Integer originalHeight;

    private Integer originalWidth;

    /**
     * position starts as a new empty ItemPosition, so getPosition never returns null unless
     * setPosition is given null; the three other fields start null.
     */
    private ItemPosition position = new ItemPosition();

    public final String getHeadType() {
        return this.headType;
    }

    public final Integer getOriginalHeight() {
        return this.originalHeight;
    }

    public final Integer getOriginalWidth() {
        return this.originalWidth;
    }

    public final ItemPosition getPosition() {
        return this.position;
    }

    public final void setHeadType(String headType) {
        this.headType = headType;
    }

    public final void setOriginalHeight(Integer originalHeight) {
        this.originalHeight = originalHeight;
    }

    public final void setOriginalWidth(Integer originalWidth) {
        this.originalWidth = originalWidth;
    }

    public final void setPosition(ItemPosition position) {
        this.position = position;
    }
}
