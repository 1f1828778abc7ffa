package com.quadarix.bobbleime.core.interfaces;

import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import f.f.a.n.a;
import f.f.a.n.v.r;
import f.f.a.r.g_2;
import f.f.a.r.l.j_2;

@Keep
public abstract class GlideRequestListener implements g_2<Drawable>
{
    /**
     * Receives false from onLoadFailed and true from onResourceReady; both callbacks then return
     * false.
     */
    public abstract void onComplete(boolean isSuccess);

    @Override
    public boolean onLoadFailed(r e, Object model, j_2<Drawable> target, boolean isFirstResource)
    {
        onComplete( false );
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, j_2<Drawable> target, a dataSource, boolean isFirstResource)
    {
        onComplete( true );
        return false;
    }

}
