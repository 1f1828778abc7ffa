/*
 * Mutable holder that groups a Font, an original height and width, an ItemPosition, a Shadow and
 * three Stroke objects for a piece of text. Every field is a plain reference with a getter and
 * setter.
 */
package com.zenrania.headcreation.stickerCreator.stickerModel;

public final class TextDetails {
    /**
     * The setters keep the objects they are given rather than copies, so later changes to a Font,
     * Shadow or Stroke show through this holder's getters.
     */
    private Font font;
    private Integer originalHeight;
    private Integer originalWidth;
    /**
     * Unlike the position in FaceDetails, this one starts null, so callers have to check
     * getPosition before reading coordinates from it.
     */
    private ItemPosition position;
    private Shadow shadow;
    /**
     * The three stroke slots share one type; the class sets no order or dependency between them,
     * and any of them may be null.
     */
    private Stroke stroke1;
    private Stroke stroke2;
    private Stroke stroke3;

    public final Font getFont() {
        return this.font;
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

    public final Shadow getShadow() {
        return this.shadow;
    }

    public final Stroke getStroke1() {
        return this.stroke1;
    }

    public final Stroke getStroke2() {
        return this.stroke2;
    }

    public final Stroke getStroke3() {
        return this.stroke3;
    }

    public final void setFont(Font font) {
        this.font = font;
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

    public final void setShadow(Shadow shadow) {
        this.shadow = shadow;
    }

    public final void setStroke1(Stroke stroke1) {
        this.stroke1 = stroke1;
    }

    public final void setStroke2(Stroke stroke2) {
        this.stroke2 = stroke2;
    }

    public final void setStroke3(Stroke stroke3) {
        this.stroke3 = stroke3;
    }
}
