/*
 * Callable that runs MascotSeeder.seedMascots and returns Kotlin's Unit, so
 * Completable.fromCallable can run the seeding.
 */
package com.zenrania.headcreation.utils;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class SeedCallable<V> implements Callable<Object> {
    public static final SeedCallable INSTANCE = new SeedCallable();

    @Override
    public final Object call() {
        MascotSeeder.seedMascots();
        return Unit.INSTANCE;
    }
}
