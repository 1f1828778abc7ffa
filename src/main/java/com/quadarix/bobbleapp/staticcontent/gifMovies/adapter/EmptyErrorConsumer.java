/*
 * Rx error handler that silently drops every Throwable; one shared instance serves all
 * subscriptions.
 */
package com.quadarix.bobbleapp.staticcontent.gifMovies.adapter;

import io.reactivex.functions.Consumer;

public final class EmptyErrorConsumer<T> implements Consumer<Throwable> {
    public static final EmptyErrorConsumer INSTANCE = new EmptyErrorConsumer();

    @Override
    public final void accept(Throwable th) {
    }
}
