/*
 * Carries a sticker's text layer settings, which Gson fills from JSON and which can also travel
 * inside a Parcel. The writeToParcel method and the Parcel constructor form a pair that must stay
 * in step. The two sizes go first, each with a null flag. Then come font, position and shadow as
 * Serializable objects, then the three strokes as nested Parcelables whose own write and read
 * methods define their bytes. The getters and setters only expose the fields.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomTextDetails implements Parcelable {

    /**
     * Android calls this creator to rebuild single instances or arrays from a Parcel, for example
     * when the object is carried in an Intent or a Bundle. It delegates to the Parcel constructor.
     */
    public static final Creator<CustomTextDetails> CREATOR = new Creator<CustomTextDetails>() {
        @Override
        public CustomTextDetails createFromParcel(Parcel in) {
            return new CustomTextDetails(in);
        }

        @Override
        public CustomTextDetails[] newArray(int size) {
            return new CustomTextDetails[size];
        }
    };

    /**
     * Font, Position and Shadow travel by Java serialization, so each of these types has to
     * implement Serializable for writeSerializable to accept it.
     */
    @SerializedName("font")
    private Font font;

    @SerializedName("originalHeight")
    private Integer originalHeight;

    @SerializedName("originalWidth")
    private Integer originalWidth;

    @SerializedName("position")
    private Position position;

    @SerializedName("shadow")
    private Shadow shadow;

    /**
     * The strokes go through writeParcelable, which records each class name before its data.
     * Reading them back needs a class loader that can find that class, which is why the
     * constructor passes getClassLoader for each stroke type.
     */
    @SerializedName("stroke1")
    private Stroke1 stroke1;

    @SerializedName("stroke2")
    private Stroke2 stroke2;

    @SerializedName("stroke3")
    private Stroke3 stroke3;

    /**
     * Must read in exactly the order writeToParcel writes: a height flag and value, then a width
     * flag and value, then font, position, shadow and the three strokes. A flag byte of 0 means
     * null, so a missing size comes back as null instead of failing to unbox.
     */
    public CustomTextDetails(Parcel in) {
        if (in.readByte() == 0) {
            originalHeight = null;
        } else {
            originalHeight = in.readInt();
        }
        if (in.readByte() == 0) {
            originalWidth = null;
        } else {
            originalWidth = in.readInt();
        }
        // A null font, position or shadow comes back as null, and the cast passes null through
        // unchanged.
        font = (Font) in.readSerializable();
        position = (Position) in.readSerializable();
        shadow = (Shadow) in.readSerializable();
        stroke1 = in.readParcelable(Stroke1.class.getClassLoader());
        stroke2 = in.readParcelable(Stroke2.class.getClassLoader());
        stroke3 = in.readParcelable(Stroke3.class.getClassLoader());
    }

    public Font getFont() {
        return font;
    }

    public Integer getOriginalHeight() {
        return originalHeight;
    }

    public Integer getOriginalWidth() {
        return originalWidth;
    }

    public Position getPosition() {
        return position;
    }

    public Shadow getShadow() {
        return shadow;
    }

    public Stroke1 getStroke1() {
        return stroke1;
    }

    public Stroke2 getStroke2() {
        return stroke2;
    }

    public Stroke3 getStroke3() {
        return stroke3;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setOriginalHeight(Integer originalHeight) {
        this.originalHeight = originalHeight;
    }

    public void setOriginalWidth(Integer originalWidth) {
        this.originalWidth = originalWidth;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setShadow(Shadow shadow) {
        this.shadow = shadow;
    }

    public void setStroke1(Stroke1 stroke1) {
        this.stroke1 = stroke1;
    }

    public void setStroke2(Stroke2 stroke2) {
        this.stroke2 = stroke2;
    }

    public void setStroke3(Stroke3 stroke3) {
        this.stroke3 = stroke3;
    }

    /**
     * Returning 0 declares that the written data contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each size is written as byte 1 followed by the int, or as a lone byte 0. For example,
        // height 120 with a null width writes 1, 120, 0. The font, position, shadow and strokes
        // follow.
        if (originalHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(originalHeight);
        }
        if (originalWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(originalWidth);
        }
        // The serializable part sits after both sizes, which is where the constructor expects it.
        // Moving it on either side would shift every later read.
        dest.writeSerializable(font);
        dest.writeSerializable(position);
        dest.writeSerializable(shadow);
        dest.writeParcelable(stroke1, flags);
        dest.writeParcelable(stroke2, flags);
        dest.writeParcelable(stroke3, flags);
    }
}
