/*
 * Loads a typeface from the app's assets once per path and hands back that same Typeface on later
 * calls, sharing one static map across all callers.
 */
package com.quadarix.bobbleapp.custom;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(Context c, String assetPath) {
        // The lock covers the check, the create and the put, so two threads cannot both create a
        // typeface for one path. A null path throws, since Hashtable rejects null keys.
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                Typeface t = Typeface.createFromAsset(c.getAssets(), String.format("%s", assetPath));
                cache.put(assetPath, t);
            }
            return cache.get(assetPath);
        }
    }
}
