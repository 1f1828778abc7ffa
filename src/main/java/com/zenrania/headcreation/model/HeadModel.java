/*
 * Mutable holder for one head record: a numeric key, a creation time, descriptive strings, a
 * numeric headSource, a serverId, face-point and image path strings, and an integer height and
 * width. HeadDao_Impl binds each field to a column of the Heads table and rebuilds a model from a
 * row by calling the constructor and then the setters. No field is validated.
 */
package com.zenrania.headcreation.model;

/**
 * Represents head
 */
public final class HeadModel {

    /**
     * Stays 0 until it is set; the insert statement turns 0 into NULL, so a new model does not
     * claim key 0.
     */
    private int id;

    /**
     * Epoch milliseconds; the DAO's newest-first queries sort on this value.
     */
    private long creationTimestamp;

    private String relation;

    private String gender;

    private String ageGroup;

    /**
     * The DAO's getLatestHead and getNumberOfUserHead filter on this number.
     */
    private int headSource;

    private String bobbleType;

    private String faceTone;

    /**
     * The DAO's lookup by serverId and its delete by serverId both match on this field.
     */
    private String serverId;

    private String facePointMap;

    private String headPath;

    private String rawImagePath;

    private int height;

    private int width;

    public HeadModel(String serverId,
                     String facePointMap,
                     String headPath,
                     String rawImagePath,
                     int height,
                     int width) {
        this.serverId = serverId;
        this.facePointMap = facePointMap;
        this.headPath = headPath;
        this.rawImagePath = rawImagePath;
        this.height = height;
        this.width = width;
        // Taken from the wall clock, so two models built in the same millisecond tie when sorted
        // by time.
        this.creationTimestamp = System.currentTimeMillis();
        // Set to "" rather than null, so rows that keep this default match getHeadByGender(""),
        // while a null gender would match no query by equality.
        this.gender = "";
        // A -1 default marks a head whose source was never set; relation, ageGroup, bobbleType and
        // faceTone instead stay null and are stored as NULL.
        this.headSource = -1;
    }

    public final String getAgeGroup() {
        return this.ageGroup;
    }

    public final String getBobbleType() {
        return this.bobbleType;
    }

    public final long getCreationTimestamp() {
        return this.creationTimestamp;
    }

    public final String getFacePointMap() {
        return this.facePointMap;
    }

    public final String getFaceTone() {
        return this.faceTone;
    }

    public final String getGender() {
        return this.gender;
    }

    public final String getHeadPath() {
        return this.headPath;
    }

    public final int getHeadSource() {
        return this.headSource;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getId() {
        return this.id;
    }

    public final String getRawImagePath() {
        return this.rawImagePath;
    }

    public final String getRelation() {
        return this.relation;
    }

    public final String getServerId() {
        return this.serverId;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public final void setBobbleType(String bobbleType) {
        this.bobbleType = bobbleType;
    }

    public final void setCreationTimestamp(long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public final void setFacePointMap(String facePointMap) {
        this.facePointMap = facePointMap;
    }

    public final void setFaceTone(String faceTone) {
        this.faceTone = faceTone;
    }

    public final void setGender(String gender) {
        this.gender = gender;
    }

    public final void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public final void setHeadSource(int headSource) {
        this.headSource = headSource;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setRawImagePath(String rawImagePath) {
        this.rawImagePath = rawImagePath;
    }

    public final void setRelation(String relation) {
        this.relation = relation;
    }

    public final void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public final void setWidth(int width) {
        this.width = width;
    }
}
