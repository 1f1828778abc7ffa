package com.zenrania.headcreation.adapter;

import h.a.k_2;

public final class HeadDeleteObserver implements k_2 {
    public final HeadAdapter adapter;

    @Override
    public void onSubscribe(h.a.o.b d) {
        // Kept in the adapter's disposables with the other subscriptions.
        HeadAdapter.getDisposables(this.adapter).e(d);
    }

    @Override
    public void onSuccess(Object o) {
        // A full refresh is used because the removed row and the selection rows can all shift.
        this.adapter.notifyDataSetChanged();
    }


    @Override
    public void onError(Throwable e) {
    }

    public HeadDeleteObserver(HeadAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
