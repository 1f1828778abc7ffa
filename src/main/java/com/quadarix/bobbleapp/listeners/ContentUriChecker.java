package com.quadarix.bobbleapp.listeners;

import android.net.Uri;

/**
 * Whether the current editor takes images or GIFs as rich content, and committing a content URI
 * into it, tagged with a source name.
 */
public interface ContentUriChecker {
    boolean isImageCommitSupported();

    boolean isGifCommitSupported();

    boolean commitImage(Uri uri, String source);

    boolean commitGif(Uri uri, String source);

    boolean commitContent(Uri uri, String source);
}
