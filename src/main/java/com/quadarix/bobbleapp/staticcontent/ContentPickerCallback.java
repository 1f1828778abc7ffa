/*
 * Callbacks for picking media or a Uri, for cancelling, and for the start, each result and the end
 * of an upload.
 */
package com.quadarix.bobbleapp.staticcontent;

import android.net.Uri;

public interface ContentPickerCallback {
    void onCancelled();

    void onMediaSelected(Uri uri, boolean flag, String extra, int firstValue, int secondValue, int thirdValue);

    void onMediaUploaded(Uri uri, boolean flag, String extra, int firstValue, int secondValue, int thirdValue);

    void onUploadFinished();

    void onUploadStarted();

    void onUriSelected(Uri uri);
}
