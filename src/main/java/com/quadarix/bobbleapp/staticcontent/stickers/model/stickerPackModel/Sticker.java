/*
 * Models one sticker as Gson reads it from JSON: its id, links, layers, provider, gender, size
 * renditions, head and text layout, and watermark settings. Most members are plain accessors. Two
 * methods derive an answer: isValid checks the id, and isHeadSupported combines a flag with
 * whether head details are present. Five shared empty instances are exposed as constants named for
 * native and banner ads, the header, the footer and a banner.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Sticker {

    /**
     * Each constant is a separate empty Sticker. Sticker does not override equals, so the
     * constants differ only by reference. Every one reports isValid false because its id is null.
     * They are static and shared, so calling a setter on one changes it for every place that uses
     * it.
     */
    public static final Sticker DUMMY_STICKER_FOR_NATIVE_AD = new Sticker();
    public static final Sticker DUMMY_STICKER_FOR_BANNER_AD = new Sticker();
    public static final Sticker DUMMY_STICKER_FOR_FOOTER = new Sticker();
    public static final Sticker DUMMY_STICKER_FOR_HEADER = new Sticker();
    public static final Sticker DUMMY_STICKER_FOR_BANNER = new Sticker();

    @SerializedName("customHeadDetails")
    private CustomHeadDetails customHeadDetails;

    @SerializedName("customTextDetails")
    private CustomTextDetails customTextDetails;

    @SerializedName("gender")
    private String gender;

    @SerializedName("fixedWidthMedium")
    private FixedWidthMedium fixedWidthMedium;

    @SerializedName("fixedWidthTiny")
    private FixedWidthTiny fixedWidthTiny;

    /**
     * These defaults come from the field initializers. When Gson builds the object through the
     * no-argument constructor, a key missing from the JSON leaves isHeadSupported false and
     * enableWatermark true.
     */
    @SerializedName("isHeadSupported")
    private boolean isHeadSupported=false;

    @SerializedName("enableWatermark")
    private boolean enableWatermark=true;

    @SerializedName("id")
    private Integer id;

    @SerializedName("layers")
    private List<String> layers;

    @SerializedName("provider")
    private String provider;

    @SerializedName("rawResourcesURL")
    private String rawResourcesURL;

    @SerializedName("url")
    private String url;

    @SerializedName("watermarkDetails")
    private WatermarkDetails watermarkDetails;

    public CustomHeadDetails getCustomHeadDetails() {
        return customHeadDetails;
    }

    public CustomTextDetails getCustomTextDetails() {
        return customTextDetails;
    }

    public String getGender() {
        return gender;
    }

    public FixedWidthMedium getFixedWidthMedium() {
        return fixedWidthMedium;
    }

    public FixedWidthTiny getFixedWidthTiny() {
        return fixedWidthTiny;
    }

    /**
     * Returns true only when the flag is set and customHeadDetails is present. A sticker flagged
     * true but with no head details reports false.
     */
    public boolean isHeadSupported() {
        return isHeadSupported && customHeadDetails!=null;
    }

    public boolean isEnableWatermark() {
        return enableWatermark;
    }

    /**
     * An id counts as valid only when it is present and positive. A null, 0 or -3 gives false, and
     * 12 gives true.
     */
    public boolean isValid() {
        return id != null && id > 0;
    }

    public Integer getId() {
        return id;
    }

    public List<String> getLayers() {
        return layers;
    }

    public String getProvider() {
        return provider;
    }

    public String getRawResourcesURL() {
        return rawResourcesURL;
    }

    public String getUrl() {
        return url;
    }

    public WatermarkDetails getWatermarkDetails() {
        return watermarkDetails;
    }

    public void setCustomHeadDetails(CustomHeadDetails customHeadDetails) {
        this.customHeadDetails = customHeadDetails;
    }

    public void setCustomTextDetails(CustomTextDetails customTextDetails) {
        this.customTextDetails = customTextDetails;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFixedWidthMedium(FixedWidthMedium fixedWidthMedium) {
        this.fixedWidthMedium = fixedWidthMedium;
    }

    public void setFixedWidthTiny(FixedWidthTiny fixedWidthTiny) {
        this.fixedWidthTiny = fixedWidthTiny;
    }

    /**
     * Sets only the raw flag. isHeadSupported still returns false until the head details are set
     * as well.
     */
    public void setHeadSupported(boolean headSupported) {
        isHeadSupported = headSupported;
    }

    public void setEnableWatermark(boolean enableWatermark) {
        this.enableWatermark = enableWatermark;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLayers(List<String> layers) {
        this.layers = layers;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setRawResourcesURL(String rawResourcesURL) {
        this.rawResourcesURL = rawResourcesURL;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWatermarkDetails(WatermarkDetails watermarkDetails) {
        this.watermarkDetails = watermarkDetails;
    }
}
