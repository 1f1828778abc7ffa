/*
 * Rescales a downloaded campaign image off the download callback's thread. Mode 1 calls
 * saveScaledBitmap with isLightTone true, mode 2 calls it with false, and any other mode does
 * nothing.
 */
package com.quadarix.bobbleapp.bigmoji;

public class CampaignImageTask implements Runnable {
    private final CampaignDownloadCallback callback;

    public CampaignImageTask(CampaignDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.mode == 1) {
            callback.owner.saveScaledBitmap(callback.file.getAbsolutePath(), true, callback.context);
        } else if (callback.mode == 2) {
            callback.owner.saveScaledBitmap(callback.file.getAbsolutePath(), false, callback.context);
        }
    }
}
