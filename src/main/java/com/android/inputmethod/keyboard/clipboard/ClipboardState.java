package com.android.inputmethod.keyboard.clipboard;

import android.text.TextUtils;

/**
 * The text last copied in any app while the keyboard runs, and how the top bar has dealt with it:
 * shown, pasted, dismissed, and in how many keyboard sessions it was offered.
 */
public class ClipboardState {
    private String text;
    private long copiedTime;
    private boolean shown;
    private boolean pasted;
    private boolean fresh = true;
    private boolean used;
    private boolean showInStrip;
    private boolean dismissed;
    private int sessionCount;
    private String sessionId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean hasClip() {
        return !TextUtils.isEmpty(text);
    }

    public void setCopiedTime(long copiedTime) {
        this.copiedTime = copiedTime;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isPasted() {
        return pasted;
    }

    public void setPasted(boolean pasted) {
        this.pasted = pasted;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public void setShowInStrip(boolean showInStrip) {
        this.showInStrip = showInStrip;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
