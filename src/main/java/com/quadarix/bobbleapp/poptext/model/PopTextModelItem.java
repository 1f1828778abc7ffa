/*
 * Describes one pop text style as Gson reads it from JSON: an id, font, shadow, up to three
 * strokes, keywords, a background image URL, a watermark flag, text placement, language codes and
 * two tracker lists. Keys absent from the JSON leave the object fields null and styleId at 0, so
 * callers check each getter for null. equals, hashCode and toString cover every serialized field,
 * and isDefault sits outside that value identity. The nested types Font2, Shadow2, Stroke12,
 * Stroke22, Stroke32 and CustomTextDetails2 compare by value, so two items parsed from identical
 * JSON are equal.
 */
package com.quadarix.bobbleapp.poptext.model;

import app.helpers.AppUtils;
import com.google.gson.annotations.SerializedName;
import com.quadarix.bobbleapp.model.ImpressionTracker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PopTextModelItem {
    /**
     * The JSON key is spelled "backgroundImageURL", which differs in case from the field name.
     */
    @SerializedName("backgroundImageURL")
    private String backgroundImageUrl;
    @SerializedName("customTextDetails")
    private CustomTextDetails2 customTextDetails;
    /**
     * Boxed, so a missing key gives null rather than false. Unboxing the getter's result without a
     * null check throws.
     */
    @SerializedName("enableWatermark")
    private Boolean enableWatermark;
    @SerializedName("font")
    private Font2 font;
    @SerializedName("impressionTrackers")
    private List<ImpressionTracker> impressionTrackers;
    @SerializedName("keywords")
    private List<String> keywords;
    @SerializedName("languageCodes")
    private List<String> languageCodes;
    @SerializedName("shadow")
    private Shadow2 shadow;
    /**
     * This class has no getter for it, but it still takes part in equals, hashCode and toString.
     */
    @SerializedName("shareTrackers")
    private List<ImpressionTracker> shareTrackers;
    /**
     * Read from the JSON key "id". It is 0 when that key is missing.
     */
    @SerializedName("id")
    private int styleId;
    @SerializedName("stroke1")
    private Stroke12 stroke1;
    @SerializedName("stroke2")
    private Stroke22 stroke2;
    @SerializedName("stroke3")
    private Stroke32 stroke3;
    /**
     * True for the seeded styles (PopTextState marks them); not read from JSON and not part of
     * equals, hashCode or toString.
     */
    private transient boolean isDefault;

    public final int getStyleId() {
        return this.styleId;
    }

    public final Font2 getFont() {
        return this.font;
    }

    public final Shadow2 getShadow() {
        return this.shadow;
    }

    public final Stroke12 getStroke1() {
        return this.stroke1;
    }

    public final Stroke22 getStroke2() {
        return this.stroke2;
    }

    public final Stroke32 getStroke3() {
        return this.stroke3;
    }

    /**
     * Returns the stored list itself, so a caller changing it also changes this item's equals and
     * hashCode results.
     */
    public final List<String> getKeywords() {
        return this.keywords;
    }

    public final String getBackgroundImageUrl() {
        return this.backgroundImageUrl;
    }

    public final Boolean getEnableWatermark() {
        return this.enableWatermark;
    }

    public final CustomTextDetails2 getCustomTextDetails() {
        return this.customTextDetails;
    }

    public final List<String> getLanguageCodes() {
        return this.languageCodes;
    }

    public final List<ImpressionTracker> getImpressionTrackers() {
        return this.impressionTrackers;
    }

    public final boolean isDefault() {
        return this.isDefault;
    }

    public final void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Starts from styleId and folds in each field in the same order as equals, as result = (result
     * + fieldHash) * 31, with 0 for null. The last field, shareTrackers, is added without a final
     * multiply. Because the field set matches equals, equal items always hash alike, and the
     * isDefault flag never changes the hash.
     */
    public int hashCode() {
        int result = this.styleId * 31;
        Font2 font = this.font;
        result = (result + (font != null ? font.hashCode() : 0)) * 31;
        Shadow2 shadow = this.shadow;
        result = (result + (shadow != null ? shadow.hashCode() : 0)) * 31;
        Stroke12 stroke1 = this.stroke1;
        result = (result + (stroke1 != null ? stroke1.hashCode() : 0)) * 31;
        Stroke22 stroke2 = this.stroke2;
        result = (result + (stroke2 != null ? stroke2.hashCode() : 0)) * 31;
        Stroke32 stroke3 = this.stroke3;
        result = (result + (stroke3 != null ? stroke3.hashCode() : 0)) * 31;
        List<String> keywords = this.keywords;
        result = (result + (keywords != null ? keywords.hashCode() : 0)) * 31;
        String backgroundImageUrl = this.backgroundImageUrl;
        result = (result + (backgroundImageUrl != null ? backgroundImageUrl.hashCode() : 0)) * 31;
        Boolean enableWatermark = this.enableWatermark;
        result = (result + (enableWatermark != null ? enableWatermark.hashCode() : 0)) * 31;
        CustomTextDetails2 customTextDetails = this.customTextDetails;
        result = (result + (customTextDetails != null ? customTextDetails.hashCode() : 0)) * 31;
        List<String> languageCodes = this.languageCodes;
        result = (result + (languageCodes != null ? languageCodes.hashCode() : 0)) * 31;
        List<ImpressionTracker> impressionTrackers = this.impressionTrackers;
        result = (result + (impressionTrackers != null ? impressionTrackers.hashCode() : 0)) * 31;
        List<ImpressionTracker> shareTrackers = this.shareTrackers;
        return result + (shareTrackers != null ? shareTrackers.hashCode() : 0);
    }

    /**
     * Uses the labels "backgroundImageURL" and "supportedLanguageCodeList" for backgroundImageUrl
     * and languageCodes.
     */
    public String toString() {
        StringBuilder builder = AppUtils.startBuilder("PopTextModelItem(styleId=");
        builder.append(this.styleId);
        builder.append(", font=");
        builder.append(this.font);
        builder.append(", shadow=");
        builder.append(this.shadow);
        builder.append(", stroke1=");
        builder.append(this.stroke1);
        builder.append(", stroke2=");
        builder.append(this.stroke2);
        builder.append(", stroke3=");
        builder.append(this.stroke3);
        builder.append(", keywords=");
        builder.append(this.keywords);
        builder.append(", backgroundImageURL=");
        builder.append(this.backgroundImageUrl);
        builder.append(", enableWatermark=");
        builder.append(this.enableWatermark);
        builder.append(", customTextDetails=");
        builder.append(this.customTextDetails);
        builder.append(", supportedLanguageCodeList=");
        builder.append(this.languageCodes);
        builder.append(", impressionTrackers=");
        builder.append(this.impressionTrackers);
        builder.append(", shareTrackers=");
        builder.append(this.shareTrackers);
        builder.append(")");
        return builder.toString();
    }

    /**
     * Checks styleId with == first, then every object field with Kotlin's null-safe areEqual,
     * which delegates to equals. Lists therefore match element by element, and isDefault is not
     * compared.
     */
    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof PopTextModelItem) && this.styleId == ((PopTextModelItem) other).styleId && Intrinsics.areEqual(this.font, ((PopTextModelItem) other).font) && Intrinsics.areEqual(this.shadow, ((PopTextModelItem) other).shadow) && Intrinsics.areEqual(this.stroke1, ((PopTextModelItem) other).stroke1) && Intrinsics.areEqual(this.stroke2, ((PopTextModelItem) other).stroke2) && Intrinsics.areEqual(this.stroke3, ((PopTextModelItem) other).stroke3) && Intrinsics.areEqual(this.keywords, ((PopTextModelItem) other).keywords) && Intrinsics.areEqual(this.backgroundImageUrl, ((PopTextModelItem) other).backgroundImageUrl) && Intrinsics.areEqual(this.enableWatermark, ((PopTextModelItem) other).enableWatermark) && Intrinsics.areEqual(this.customTextDetails, ((PopTextModelItem) other).customTextDetails) && Intrinsics.areEqual(this.languageCodes, ((PopTextModelItem) other).languageCodes) && Intrinsics.areEqual(this.impressionTrackers, ((PopTextModelItem) other).impressionTrackers) && Intrinsics.areEqual(this.shareTrackers, ((PopTextModelItem) other).shareTrackers);
        }
        return true;
    }
}
