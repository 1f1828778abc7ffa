/*
 * Holds a title, an integer value and a creation time in milliseconds, and moves them through
 * Android Parcels. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them (int, then string, then long), and CREATOR rebuilds instances through that
 * constructor.
 */
package com.quadarix.bobbleapp.staticcontent.gifMovies.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BuggyLocalModel implements Parcelable {

    public static final Parcelable.Creator<BuggyLocalModel> CREATOR = new Parcelable.Creator<BuggyLocalModel>() {
        @Override
        public BuggyLocalModel createFromParcel(Parcel source) {
            return new BuggyLocalModel(source);
        }

        @Override
        public BuggyLocalModel[] newArray(int size) {
            return new BuggyLocalModel[size];
        }
    };
    public String title;
    public int value;
    public long createdAt;

    public BuggyLocalModel(String title, int value) {
        this.title = title;
        this.value = value;
        // Stamped only by this constructor; a parceled copy keeps the sender's timestamp.
        this.createdAt = System.currentTimeMillis();
    }

    public BuggyLocalModel(Parcel in) {
        this.value = in.readInt();
        this.title = in.readString();
        this.createdAt = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
        dest.writeString(title);
        dest.writeLong(createdAt);
    }
}
