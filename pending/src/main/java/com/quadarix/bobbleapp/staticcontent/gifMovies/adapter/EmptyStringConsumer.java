package com.quadarix.bobbleapp.staticcontent.gifMovies.adapter;

import h.a.q.d_2;

/**
 * Discards the response string of the share-URL request.
 */
public final class EmptyStringConsumer<T> implements d_2<String> {
    public static final EmptyStringConsumer INSTANCE = new EmptyStringConsumer();

    @Override
    public final void accept(String str) {
    }
}
