/*
 * RxJava mapping function that reduces a (sticker path, head) pair to its first element, the path;
 * createStickerWith uses its shared INSTANCE.
 */
package com.zenrania.headcreation.stickerCreator;

import androidx.core.util.Pair;

import com.zenrania.headcreation.model.HeadModel;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class EntryFirstMapper<T, R> implements Function<Pair<String, HeadModel>, String> {
    public static final EntryFirstMapper INSTANCE = new EntryFirstMapper<>();

    @Override
    public final String apply(Pair<String, HeadModel> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.first;
    }
}
