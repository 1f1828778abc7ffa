package com.quadarix.bobbleapp.staticcontent;

/**
 * Holds count limits and a page size fixed at construction. enabled is stored without a getter,
 * and visible always stays false.
 */
public class ContentLimits {
    private boolean enabled = false;
    private int maxCount;
    private int minCount;
    private int pageSize;
    private boolean visible = false;

    public ContentLimits(boolean enabled, int maxCount, int minCount, int pageSize) {
        this.enabled = enabled;
        this.maxCount = maxCount;
        this.minCount = minCount;
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getMinCount() {
        return this.minCount;
    }

    public int getMaxCount() {
        return this.maxCount;
    }
}
