/*
 * Reports content prompt impressions once a Glide image load completes. On success it logs every
 * impression tracker of the held ContentPrompt through ImpressionTracker.logMultiple with a null
 * second argument. A JSONException is printed and swallowed, and a failed load logs nothing.
 */
package com.quadarix.bobbleapp.views.prompt;

import com.quadarix.bobbleapp.model.ContentPrompt;
import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleime.core.interfaces.GlideRequestListener;

import org.json.JSONException;

public final class ImpressionListener extends GlideRequestListener {

    public final ContentPrompt contentPrompt;

    public ImpressionListener(ContentPrompt contentPrompt) {
        this.contentPrompt = contentPrompt;
    }

    @Override
    public void onComplete(boolean isSuccess) {
        // Unsuccessful loads return without logging, so impressions count only images that
        // actually loaded.
        if (isSuccess) {
            try {
                // logMultiple may throw JSONException without declaring it
                if (false) {
                    throw (JSONException) null;
                }
                ImpressionTracker.Companion.logMultiple(this.contentPrompt.getImpressionTrackers(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
