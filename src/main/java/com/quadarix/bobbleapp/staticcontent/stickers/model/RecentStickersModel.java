/*
 * Holds one recently used sticker (id, image URL, pack id, size and a use time) and moves it
 * between Android components as a Parcelable, while Gson maps the annotated fields by their keys.
 * writeToParcel and the Parcel constructor work as a matched pair. Each nullable Integer travels
 * as a flag byte, followed by the int only when the flag is 1, so both sides must handle the same
 * fields in the same order.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecentStickersModel implements Parcelable {
  @SerializedName("id")
  public Integer id;

  @SerializedName("stickerUrl")
  private String stickerUrl;

  @SerializedName("stickerPackId")
  private Integer stickerPackId = 0;

  @SerializedName("height")
  private Integer height;

  @SerializedName("width")
  private Integer width;

  /**
   * Set to the creation time in milliseconds, so a parcelled copy keeps the sender's value because
   * the Parcel constructor overwrites it.
   */
  public long timestamp = System.currentTimeMillis();

  public static final Creator<RecentStickersModel> CREATOR = new Creator<RecentStickersModel>() {
    @Override
    public RecentStickersModel createFromParcel(Parcel in) {
      return new RecentStickersModel(in);
    }

    @Override
    public RecentStickersModel[] newArray(int size) {
      return new RecentStickersModel[size];
    }
  };

  public Integer getHeight() {
    return height;
  }

  public Integer getId() {
    return id;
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

  public RecentStickersModel(Integer id, String stickerUrl, Integer height, Integer width) {
    this.id = id;
    this.stickerUrl = stickerUrl;
    this.height = height;
    this.width = width;
  }

  public RecentStickersModel() {

  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them. A flag of 0 gives null and
   * reads no int for that field, and any other flag reads the next int.
   */
  public RecentStickersModel(Parcel in) {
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
   * For example, id 5 with width null writes byte 1 and int 5, then the URL string, then the pack
   * id and height flags with their ints, then byte 0 with no int for width, and last the timestamp
   * as a long.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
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
