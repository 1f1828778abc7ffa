package com.quadarix.bobbleapp.util;

import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

/** Sends images and GIFs straight into editors that accept rich content (commitContent). */
public final class RichContentCommitter {
    private static RichContentCommitter instance;
    private final Context context;

    private RichContentCommitter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RichContentCommitter getInstance(Context context) {
        if (instance == null) {
            instance = new RichContentCommitter(context);
        }
        return instance;
    }

    /** True when the editor lists a MIME type that covers the given one (e.g. image/* covers image/gif). */
    public boolean supportsMimeType(EditorInfo editorInfo, String mimeType, InputConnection inputConnection,
                                    InputBinding inputBinding) {
        if (editorInfo == null || inputConnection == null || mimeType == null) {
            return false;
        }
        for (String accepted : EditorInfoCompat.getContentMimeTypes(editorInfo)) {
            if (ClipDescription.compareMimeTypes(mimeType, accepted)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Commits the content at contentUri with the given MIME type. The editor gets read access:
     * through the commit flag from Android 7.1, else through a grant to the bound app.
     */
    public boolean commitContent(String description, String mimeType, Uri contentUri, EditorInfo editorInfo,
                                 InputConnection inputConnection, InputBinding inputBinding) {
        if (contentUri == null || !supportsMimeType(editorInfo, mimeType, inputConnection, inputBinding)) {
            return false;
        }
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            flags |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            String[] packages = inputBinding == null ? null
                    : context.getPackageManager().getPackagesForUid(inputBinding.getUid());
            if (packages == null) {
                packages = new String[]{editorInfo.packageName};
            }
            for (String packageName : packages) {
                context.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        InputContentInfoCompat content = new InputContentInfoCompat(contentUri,
                new ClipDescription(description, new String[]{mimeType}), null);
        return InputConnectionCompat.commitContent(inputConnection, editorInfo, content, flags, null);
    }
}
