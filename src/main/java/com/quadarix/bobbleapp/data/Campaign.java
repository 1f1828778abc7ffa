/*
 * Mutable holder for one campaign row, written and read column by column by CampaignDaoImpl.
 * String fields and the boxed Float and Integer fields may be null and map to SQL NULL. campaignId
 * is a primitive, so it always has a value, and that value is 0 if it was never set.
 */
package com.quadarix.bobbleapp.data;

public class Campaign {
    /**
     * CampaignDaoImpl.findById looks rows up by this value. Because it can never be null, a
     * Campaign built without calling setCampaignId is written with id 0.
     */
    private long campaignId;
    /**
     * findByIntentAndConfidence compares this with =, so a Campaign whose intentType is null is
     * never returned by that query.
     */
    private String intentType;
    private String campaignName;
    /**
     * Persisted in the column spelled iconURL, and the DAO's cursor lookups use that spelling.
     */
    private String iconUrl;
    private String text;
    /**
     * findByIntentAndConfidence matches this with SQL LIKE, and a null value here makes the
     * campaign match any requested confidence.
     */
    private String confidence;
    private String displayWhitelistPackages;
    private String displayBlacklistPackages;
    private String keywords;
    /**
     * Boxed so that a missing weight stays distinct from 0. The DAO binds it as a double and reads
     * it back with getFloat.
     */
    private Float distributionWeight;
    /**
     * Boxed, like displayInterval, so a missing value comes back as null instead of 0.
     */
    private Integer coolingInterval;
    private Integer displayInterval;
    private String actions;
    private String behaviour;
    private String intentBgColor;
    private String intentTextcolor;
    private String texts;

    public long getCampaignId() {
        return campaignId;
    }

    public String getIntentType() {
        return intentType;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getText() {
        return text;
    }

    public String getConfidence() {
        return confidence;
    }

    public String getDisplayWhitelistPackages() {
        return displayWhitelistPackages;
    }

    public String getDisplayBlacklistPackages() {
        return displayBlacklistPackages;
    }

    public String getKeywords() {
        return keywords;
    }

    public Float getDistributionWeight() {
        return distributionWeight;
    }

    public Integer getCoolingInterval() {
        return coolingInterval;
    }

    public Integer getDisplayInterval() {
        return displayInterval;
    }

    public String getIntentBgColor() {
        return intentBgColor;
    }

    public String getIntentTextcolor() {
        return intentTextcolor;
    }

    public String getActions() {
        return actions;
    }

    public String getBehaviour() {
        return behaviour;
    }

    public String getTexts() {
        return texts;
    }

    public void setCampaignId(long campaignId) {
        this.campaignId = campaignId;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setConfidence(String confidence) {
        this.confidence = confidence;
    }

    public void setDisplayWhitelistPackages(String displayWhitelistPackages) {
        this.displayWhitelistPackages = displayWhitelistPackages;
    }

    public void setDisplayBlacklistPackages(String displayBlacklistPackages) {
        this.displayBlacklistPackages = displayBlacklistPackages;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setIntentBgColor(String intentBgColor) {
        this.intentBgColor = intentBgColor;
    }

    public void setIntentTextcolor(String intentTextcolor) {
        this.intentTextcolor = intentTextcolor;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    public void setBehaviour(String behaviour) {
        this.behaviour = behaviour;
    }

    public void setTexts(String texts) {
        this.texts = texts;
    }

    public void setIntentType(String intentType) {
        this.intentType = intentType;
    }

    public void setDisplayInterval(Integer displayInterval) {
        this.displayInterval = displayInterval;
    }

    public void setDistributionWeight(Float distributionWeight) {
        this.distributionWeight = distributionWeight;
    }

    public void setCoolingInterval(Integer coolingInterval) {
        this.coolingInterval = coolingInterval;
    }
}
