package com.quadarix.bobbleapp.staticcontent.gifMovies.adapter;

import h.a.q.d_2;

/**
 * Ignores errors from the share-URL request so they go nowhere.
 */
public final class EmptyErrorConsumer<T> implements d_2<Throwable> {
    public static final EmptyErrorConsumer INSTANCE = new EmptyErrorConsumer();

    @Override
    public final void accept(Throwable th) {
    }
}
