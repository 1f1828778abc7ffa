/*
 * Pairs a non-null image URL, which has no setter, with a replaceable non-null local path, and
 * gives value equality and hashing over the two fields. It implements CachedResource.
 */
package com.quadarix.bobbleapp.data;

import kotlin.jvm.internal.Intrinsics;


public final class WaterMark implements CachedResource {

    private String imageUrl;
    private String localPath;

    public WaterMark(String imageUrl, String localPath) {
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        // Both arguments are checked before assignment, and the setter checks again, so neither
        // path lets a null into a field.
        Intrinsics.checkNotNullParameter(localPath, "localPath");
        this.imageUrl = imageUrl;
        this.localPath = localPath;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final void setLocalPath(String localPath) {
        Intrinsics.checkNotNullParameter(localPath, "<set-?>");
        // localPath feeds equals and hashCode, so changing it on an instance stored in a
        // hash-based collection breaks lookups of that instance.
        this.localPath = localPath;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof WaterMark) {
                WaterMark waterMark = (WaterMark) obj;
                return Intrinsics.areEqual(this.imageUrl, waterMark.imageUrl) && Intrinsics.areEqual(this.localPath, waterMark.localPath);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String imageUrl = this.imageUrl;
        int pathHash = 0;
        int hashCode = (imageUrl != null ? imageUrl.hashCode() : 0) * 31;
        String localPath = this.localPath;
        if (localPath != null) {
            pathHash = localPath.hashCode();
        }
        // For example, an imageUrl hash h and a localPath hash p give h * 31 + p.
        return hashCode + pathHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("WaterMark(imageUrl=");
        builder.append(this.imageUrl);
        builder.append(", localPath=");
        builder.append(this.localPath);
        builder.append(")");
        return builder.toString();
    }
}
