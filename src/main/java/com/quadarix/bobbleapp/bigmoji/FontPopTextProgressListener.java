/*
 * Analytics listener attached to the FontPopTextTask request. It keeps the task, but its
 * onReceived ignores the timing, byte counts and cache flag it is given.
 */
package com.quadarix.bobbleapp.bigmoji;

import com.androidnetworking.interfaces.AnalyticsListener;

class FontPopTextProgressListener implements AnalyticsListener {
    private final FontPopTextTask task;

    FontPopTextProgressListener(FontPopTextTask task) {
        this.task = task;
    }

    @Override
    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {

    }
}
