/*
 * Describes one keyboard layout for a language: display names, a type and identifier, default
 * suggestions, popularity and auto-select flags, preview image URLs, and transliteration URLs with
 * checksums. Besides plain getters and setters it implements Android's Parcelable, so
 * writeToParcel can flatten an instance into a Parcel and CREATOR can rebuild it through the
 * Parcel constructor. Those two must handle values in the same sequence, because a Parcel is read
 * back by position with no field names. toString gives a short summary of the naming fields.
 */
package com.quadarix.bobbleapp.languages.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApiLanguageLayouts implements Parcelable {
    private long id;
    private String type;
    private String identifier;
    private String shortname;
    private String fullname;
    private String description;
    /**
     * Written with writeStringArray and rebuilt with createStringArray, so the array read back
     * from a Parcel is a new array, not the sender's.
     */
    private String[] defaultSuggestions;
    private boolean autoSelect;
    private boolean isPopular;
    private String characterIdentifier;

    private String transliterationModelFileChecksum;
    private String transliterationModelURL;
    private String transliterationMappingURL;
    private String transliterationRegexMappingURL;
    private String transliterationCharacterMappingURL;
    private String transliterationMappingFileChecksum;
    private String transliterationCharacterMappingFileChecksum;
    private String previewImageURL;
    private String darkModePreviewImageURL;

    /**
     * Leaves every field at its Java default (null, 0 or false); the setters fill it in
     * afterwards.
     */
    public ApiLanguageLayouts() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: the id, five strings (type,
     * identifier, shortname, fullname, description), the suggestions array, three transliteration
     * URLs and two checksums, two preview URLs, the two flags, then characterIdentifier and
     * transliterationModelURL. Adding, removing or reordering a read here without the same change
     * in writeToParcel shifts every later value into the wrong field.
     */
    public ApiLanguageLayouts(Parcel in) {
        id = in.readLong();
        type = in.readString();
        identifier = in.readString();
        shortname = in.readString();
        fullname = in.readString();
        description = in.readString();
        defaultSuggestions = in.createStringArray();
        transliterationMappingURL = in.readString();
        transliterationRegexMappingURL = in.readString();
        transliterationCharacterMappingURL = in.readString();
        transliterationMappingFileChecksum = in.readString();
        transliterationCharacterMappingFileChecksum = in.readString();
        previewImageURL = in.readString();
        darkModePreviewImageURL = in.readString();
        autoSelect = in.readByte() != 0;
        isPopular = in.readByte() != 0;
        characterIdentifier = in.readString();
        transliterationModelURL = in.readString();
    }

    /**
     * Android looks up this public static final field, named CREATOR, to rebuild instances from a
     * Parcel; createFromParcel hands the Parcel to the constructor above.
     */
    public static final Creator<ApiLanguageLayouts> CREATOR = new Creator<ApiLanguageLayouts>() {
        @Override
        public ApiLanguageLayouts createFromParcel(Parcel in) {
            return new ApiLanguageLayouts(in);
        }

        @Override
        public ApiLanguageLayouts[] newArray(int size) {
            // Returns an array of the requested size in which every slot is null.
            return new ApiLanguageLayouts[size];
        }
    };

    public String getCharacterIdentifier() {
        return characterIdentifier;
    }

    public String getDarkModePreviewImageURL() {
        return darkModePreviewImageURL;
    }

    public String[] getDefaultSuggestions() {
        return defaultSuggestions;
    }

    public String getDescription() {
        return description;
    }

    public String getFullname() {
        return fullname;
    }

    public long getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getPreviewImageURL() {
        return previewImageURL;
    }

    public String getShortname() {
        return shortname;
    }

    public String getTransliterationCharacterMappingFileChecksum() {
        return transliterationCharacterMappingFileChecksum;
    }

    public String getTransliterationCharacterMappingURL() {
        return transliterationCharacterMappingURL;
    }

    public String getTransliterationMappingFileChecksum() {
        return transliterationMappingFileChecksum;
    }

    public String getTransliterationMappingURL() {
        return transliterationMappingURL;
    }

    /**
     * The getter and setter use the name ModelFileURL, but they read and write the
     * transliterationModelURL field, which is also the last value parcelled.
     */
    public String getTransliterationModelFileURL() {
        return transliterationModelURL;
    }

    public String getTransliterationRegexMappingURL() {
        return transliterationRegexMappingURL;
    }

    public String getType() {
        return type;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public boolean isPopular() {
        return isPopular;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public void setCharacterIdentifier(String characterIdentifier) {
        this.characterIdentifier = characterIdentifier;
    }

    public void setDarkModePreviewImageURL(String darkModePreviewImageURL) {
        this.darkModePreviewImageURL = darkModePreviewImageURL;
    }

    public void setDefaultSuggestions(String[] defaultSuggestions) {
        this.defaultSuggestions = defaultSuggestions;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setPopular(boolean popular) {
        isPopular = popular;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setTransliterationCharacterMappingFileChecksum(String transliterationCharacterMappingFileChecksum) {
        this.transliterationCharacterMappingFileChecksum = transliterationCharacterMappingFileChecksum;
    }

    public void setTransliterationCharacterMappingURL(String transliterationCharacterMappingURL) {
        this.transliterationCharacterMappingURL = transliterationCharacterMappingURL;
    }

    public void setTransliterationMappingFileChecksum(String transliterationMappingFileChecksum) {
        this.transliterationMappingFileChecksum = transliterationMappingFileChecksum;
    }

    public void setTransliterationMappingURL(String transliterationMappingURL) {
        this.transliterationMappingURL = transliterationMappingURL;
    }

    public void setTransliterationModelFileURL(String transliterationModelURL) {
        this.transliterationModelURL = transliterationModelURL;
    }

    public void setTransliterationRegexMappingURL(String transliterationRegexMappingURL) {
        this.transliterationRegexMappingURL = transliterationRegexMappingURL;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Covers only identifier, fullname, description, defaultSuggestions, id, type and
        // shortname; the URLs, checksums, flags and characterIdentifier are left out of the
        // summary.
        final StringBuilder sb = new StringBuilder("ClassPojo [");
        sb.append("identifier = ").append(identifier);
        sb.append(", fullname = ").append(fullname);
        sb.append(", description = ").append(description);
        sb.append(", defaultSuggestions = ").append(defaultSuggestions);
        sb.append(", id = ").append(id);
        sb.append(", type = ").append(type);
        sb.append(", shortname = ").append(shortname);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Returning 0 tells the Parcelable machinery that nothing written here is a file
        // descriptor, which holds because only numbers, strings and a string array are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout: each write must match the read at the same position in
        // the Parcel constructor, and a new value has to be added at the same point in both.
        dest.writeLong(id);
        dest.writeString(type);
        dest.writeString(identifier);
        dest.writeString(shortname);
        dest.writeString(fullname);
        dest.writeString(description);
        dest.writeStringArray(defaultSuggestions);
        dest.writeString(transliterationMappingURL);
        dest.writeString(transliterationRegexMappingURL);
        dest.writeString(transliterationCharacterMappingURL);
        dest.writeString(transliterationMappingFileChecksum);
        dest.writeString(transliterationCharacterMappingFileChecksum);
        dest.writeString(previewImageURL);
        dest.writeString(darkModePreviewImageURL);
        dest.writeInt(autoSelect ? 1 : 0);
        dest.writeInt(isPopular ? 1 : 0);
        dest.writeString(characterIdentifier);
        // Last value written, matching the last read in the Parcel constructor.
        dest.writeString(transliterationModelURL);
    }
}
