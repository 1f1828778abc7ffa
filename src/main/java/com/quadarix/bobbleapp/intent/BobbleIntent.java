/*
 * Holds a pair of strings, an intent and a version, that Gson fills from JSON keys "intent" and
 * "version", and lets Android pass the pair between components as a Parcelable. CREATOR rebuilds
 * an instance through the private Parcel constructor, which must read the fields in the same order
 * writeToParcel writes them.
 */
package com.quadarix.bobbleapp.intent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BobbleIntent implements Parcelable {

    public static final Parcelable.Creator<BobbleIntent> CREATOR = new Creator<BobbleIntent>() {


        @Override
        public BobbleIntent createFromParcel(Parcel in) {
            return new BobbleIntent(in);
        }

        @Override
        public BobbleIntent[] newArray(int size) {
            return new BobbleIntent[size];
        }

    };
    @SerializedName("intent")
    private String intent;
    @SerializedName("version")
    private String version;

    public BobbleIntent() {
    }

    public String getIntent() {
        return intent;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(intent);
        dest.writeValue(version);
    }

    /**
     * Reads intent then version, matching the write order, since values in a Parcel are not keyed;
     * writeValue and readValue also carry null strings through.
     */
    private BobbleIntent(Parcel in) {
        this.intent = (String) in.readValue((String.class.getClassLoader()));
        this.version = (String) in.readValue((String.class.getClassLoader()));
    }
}
