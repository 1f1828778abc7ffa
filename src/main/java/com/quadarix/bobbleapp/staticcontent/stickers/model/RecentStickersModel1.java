/*
 * Holds the same recent-sticker record as RecentStickersModel plus a string stickerId, and it also
 * maps the timestamp for Gson under "timestamp". Parcel writing and reading are a matched pair:
 * stickerId first, then the flagged nullable Integers, then the timestamp. Because of that leading
 * string, this layout differs from RecentStickersModel's, and neither class can read the other's
 * parcel.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecentStickersModel1 implements Parcelable {
  @SerializedName("id")
  public Integer id;

  /**
   * Defaults to an empty string, but the six-argument constructor or setStickerId can replace it
   * with null, which Parcel writeString and readString carry through as null.
   */
  @SerializedName("stickerId")
  public String stickerId = "";

  @SerializedName("stickerUrl")
  private String stickerUrl;

  @SerializedName("stickerPackId")
  private Integer stickerPackId = 0;

  @SerializedName("height")
  private Integer height;

  @SerializedName("width")
  private Integer width;

  /**
   * Defaults to the creation time and is not a constructor argument, so only setTimestamp or the
   * Parcel constructor change it.
   */
  @SerializedName("timestamp")
  public long timestamp = System.currentTimeMillis();

  public static final Creator<RecentStickersModel1> CREATOR = new Creator<RecentStickersModel1>() {
    @Override
    public RecentStickersModel1 createFromParcel(Parcel in) {
      return new RecentStickersModel1(in);
    }

    @Override
    public RecentStickersModel1[] newArray(int size) {
      return new RecentStickersModel1[size];
    }
  };

  public Integer getHeight() {
    return height;
  }

  public Integer getId() {
    return id;
  }

  public String getStickerId() {
    return stickerId;
  }

  public Integer getStickerPackId() {
    return stickerPackId;
  }

  public String getStickerUrl() {
    return stickerUrl;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public Integer getWidth() {
    return width;
  }

  public void setHeight(Integer height) {
    this.height = height;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setStickerId(String stickerId) {
    this.stickerId = stickerId;
  }

  public void setStickerPackId(Integer stickerPackId) {
    this.stickerPackId = stickerPackId;
  }

  public void setStickerUrl(String stickerUrl) {
    this.stickerUrl = stickerUrl;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setWidth(Integer width) {
    this.width = width;
  }

  /**
   * Takes stickerId before id, the reverse of the field order, and a null stickerPackId passed
   * here replaces the default 0 and is parcelled as flag 0. The timestamp keeps its creation-time
   * default.
   */
  public RecentStickersModel1(String stickerId, Integer id, String stickerUrl, Integer stickerPackId, Integer height, Integer width) {
    this.stickerId = stickerId;
    this.id = id;
    this.stickerUrl = stickerUrl;
    this.stickerPackId = stickerPackId;
    this.height = height;
    this.width = width;
  }

  public RecentStickersModel1() {

  }

  /**
   * Must mirror writeToParcel: the leading string is stickerId, and each Integer is preceded by a
   * flag byte, where 0 means null and no int follows for that field.
   */
  public RecentStickersModel1(Parcel in) {
    stickerId = in.readString();
    if (in.readByte() == 0) {
      id = null;
    } else {
      id = in.readInt();
    }
    stickerUrl = in.readString();
    if (in.readByte() == 0) {
      stickerPackId = null;
    } else {
      stickerPackId = in.readInt();
    }
    if (in.readByte() == 0) {
      height = null;
    } else {
      height = in.readInt();
    }
    if (in.readByte() == 0) {
      width = null;
    } else {
      width = in.readInt();
    }
    timestamp = in.readLong();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Example: stickerId "a", id null and pack id 3 write "a", byte 0, the URL string, byte 1 and
   * int 3, then the height and width flags with their ints, and finally the timestamp.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(stickerId);
    if (id == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(id);
    }
    dest.writeString(stickerUrl);
    if (stickerPackId == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(stickerPackId);
    }
    if (height == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(height);
    }
    if (width == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(width);
    }
    dest.writeLong(timestamp);
  }
}
