/*
 * Broadcasts head ids through one process-wide RxJava PublishSubject, created when the class
 * loads. HeadPreferences.setLastSelectedHead calls post after storing an id, and subscribers
 * obtained from contentViewObservable receive it. A PublishSubject replays nothing, so a
 * subscriber gets only the ids posted after it subscribed.
 */
package com.zenrania.headcreation.listenable;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.Intrinsics;

public final class HeadCreationFlowCloseListener {

    private HeadCreationFlowCloseListener() {
    }

    public static final HeadCreationFlowCloseListener INSTANCE = new HeadCreationFlowCloseListener();
    private static final PublishSubject<String> mContentViewPublishSubject;

    static {
        PublishSubject<String> create = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(create, "PublishSubject.create<String>()");
        mContentViewPublishSubject = create;
    }

    public static final Observable<String> contentViewObservable() {
        return mContentViewPublishSubject;
    }

    public final void post(String headId) {
        Intrinsics.checkNotNullParameter(headId, "headId");
        mContentViewPublishSubject.onNext(headId);
    }
}
