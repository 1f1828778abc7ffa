/*
 * Turns a drawable name into a Uri: a name starting with a slash is treated as a file path,
 * anything else as a drawable resource name in this package.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriUtils {

    public static Uri getDrawableUri(Context context, String drawableName) {
        if (drawableName == null) return null;
        Uri uri;
        if (drawableName.startsWith("/")) {
            File imgFile = new File(drawableName);
            uri = Uri.fromFile(imgFile);
        } else {
            int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
            uri = Uri.parse("res://" + context.getPackageName() + "/" + resId);
        }

        return uri;
    }

    public static Uri getDrawableShareUri(Context context, String drawableName) {
        if (drawableName == null) return null;
        try {
            Uri uri;
            if (drawableName.startsWith("/")) {
                File imgFile = new File(drawableName);
                uri = FileProvider.getUriForFile(context, AppConstants2.FILE_PROVIDER_AUTHORITY, imgFile);
            } else {
                int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
                uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
            }

            return uri;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

}
