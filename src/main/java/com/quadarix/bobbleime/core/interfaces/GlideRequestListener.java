/*
 * Adapts Glide's Drawable request callbacks to a single onComplete(boolean) call: a failed load
 * reports false and a ready resource reports true.
 */
package com.quadarix.bobbleime.core.interfaces;

import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

@Keep
public abstract class GlideRequestListener implements RequestListener<Drawable>
{
    public abstract void onComplete(boolean isSuccess);

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
    {
        onComplete( false );
        // Returning false leaves Glide to do its usual handling, such as showing the error
        // drawable or setting the resource on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
    {
        onComplete( true );
        return false;
    }

}
