/*
 * Runs a content resolver query off the calling thread through Android's AsyncQueryHandler. When
 * the query finishes, a non-null result cursor is passed to BobbleUtils.generateCameraThemes along
 * with the context, listener and tag given at construction.
 */
package com.quadarix.bobbleapp.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.quadarix.bobbleapp.listeners.ThemesCallback;

import java.lang.ref.WeakReference;

public class CursorQueryHandler extends AsyncQueryHandler {

    /**
     * Context and listener are held weakly, so a pending query does not keep them alive. Either
     * may have been cleared to null when the query completes, and that null is passed on as is.
     */
    private WeakReference<Context> contextRef;
    private String queryTag;
    private WeakReference<ThemesCallback> listenerRef;

    public CursorQueryHandler(Context context, ThemesCallback listener, String queryTag, ContentResolver cr) {
        super(cr);
        this.contextRef = new WeakReference<>(context);
        this.listenerRef = new WeakReference<>(listener);
        this.queryTag = queryTag;
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        // A null cursor forwards nothing, so generateCameraThemes is not called in that case.
        if (cursor != null) {
            BobbleUtils.generateCameraThemes(cursor, contextRef.get(), listenerRef.get(), queryTag);
        }
    }
}
