/*
 * Glide RequestListener that reports the end of a load through onComplete, on failure and success
 * alike.
 */
package com.zenrania.headcreation.utils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public abstract class ImageLoadListener implements RequestListener {
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        onComplete();
        // Returning false leaves Glide's own handling in place, so the target still gets the error
        // drawable or the loaded resource.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        onComplete();
        return false;
    }

    public abstract void onComplete();
}
