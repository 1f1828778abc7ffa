/* Stand-in for the Appnext ad SDK (com.appnext.*), which no registry here serves: only the members
 * this project calls. It serves no ads: every load reports "no ad". */
package com.appnext.nativeads;

/** What a native load asks for; kept, never sent. */
public class NativeAdRequest {
    public enum CreativeType { ALL, STATIC_ONLY, VIDEO_ONLY }

    public enum CachingPolicy { NOTHING, STATIC_ONLY, VIDEO_ONLY, ALL }

    private CreativeType creativeType = CreativeType.ALL;
    private CachingPolicy cachingPolicy = CachingPolicy.ALL;
    private String postback = "";
    private String categories = "";
    private String specificCategories = "";

    public NativeAdRequest setCreativeType(CreativeType creativeType) {
        this.creativeType = creativeType;
        return this;
    }

    public NativeAdRequest setCachingPolicy(CachingPolicy cachingPolicy) {
        this.cachingPolicy = cachingPolicy;
        return this;
    }

    public NativeAdRequest setPostback(String postback) {
        this.postback = postback;
        return this;
    }

    public NativeAdRequest setCategories(String categories) {
        this.categories = categories;
        return this;
    }

    public NativeAdRequest setSpecificCategories(String specificCategories) {
        this.specificCategories = specificCategories;
        return this;
    }
}
