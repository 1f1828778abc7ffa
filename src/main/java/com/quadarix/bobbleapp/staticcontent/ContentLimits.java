package com.quadarix.bobbleapp.staticcontent;

/**
 * A pack's download state posted on the app bus: the pack id, the state and the list position to
 * refresh. enabled is stored without a getter, and visible always stays false.
 */
public class ContentLimits {
    private boolean enabled = false;
    private int packId;
    private int downloadState;
    private int position;
    private boolean visible = false;

    public ContentLimits(boolean enabled, int packId, int downloadState, int position) {
        this.enabled = enabled;
        this.packId = packId;
        this.downloadState = downloadState;
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    public int getDownloadState() {
        return this.downloadState;
    }

    public int getPackId() {
        return this.packId;
    }
}
