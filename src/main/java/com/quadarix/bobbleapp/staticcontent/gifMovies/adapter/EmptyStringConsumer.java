/*
 * Rx success handler that ignores every String it receives, for requests whose response is not
 * needed.
 */
package com.quadarix.bobbleapp.staticcontent.gifMovies.adapter;

import io.reactivex.functions.Consumer;

public final class EmptyStringConsumer<T> implements Consumer<String> {
    public static final EmptyStringConsumer INSTANCE = new EmptyStringConsumer();

    @Override
    public final void accept(String str) {
    }
}
