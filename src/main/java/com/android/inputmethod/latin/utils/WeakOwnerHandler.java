package com.android.inputmethod.latin.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/** A Handler that holds its owner weakly, so pending messages do not keep the owner alive. */
public class WeakOwnerHandler<T> extends Handler {
    private final WeakReference<T> owner;

    public WeakOwnerHandler(T owner) {
        this(owner, Looper.getMainLooper());
    }

    public WeakOwnerHandler(T owner, Looper looper) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    /** The owner, or null once it has been collected. */
    public T getOwner() {
        return owner.get();
    }
}
