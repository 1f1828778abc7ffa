/*
 * Receives the outcome of a head deletion on the main thread. The subscription joins the adapter's
 * disposables so it can be disposed with them, and both success and failure trigger a full
 * refresh.
 */
package com.zenrania.headcreation.adapter;

import com.zenrania.headcreation.sdk.HeadCreationSDK;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public final class HeadDeleteObserver implements SingleObserver {
    public final HeadAdapter adapter;

    @Override
    public void onSubscribe(Disposable d) {
        HeadAdapter.getDisposables(this.adapter).add(d);
    }

    @Override
    public void onSuccess(Object o) {
        this.adapter.notifyDataSetChanged();
    }


    @Override
    public void onError(Throwable e) {
        HeadCreationSDK.log("HeadDeleteObserver", "Head deletion failed", e);
        this.adapter.notifyDataSetChanged();
    }

    public HeadDeleteObserver(HeadAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
