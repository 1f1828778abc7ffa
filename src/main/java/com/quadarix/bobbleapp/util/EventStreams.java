/*
 * Works as an in-process event hub built on four RxJava PublishSubjects. Objects go in through
 * publish, send or post and come out through objectStream or toObservable. Strings go in through
 * publishPrefName and come out through stringStream. The two Boolean subjects serve only as
 * one-shot signals, ended by the complete methods and reported by the Completable streams.
 * Subscribers see only events emitted after they subscribe, but a subject that has already
 * completed still completes any later subscriber at once.
 */
package com.quadarix.bobbleapp.util;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableIgnoreElementsCompletable;
import io.reactivex.subjects.PublishSubject;

public final class EventStreams {
    private final PublishSubject<Object> objectSubject;
    private final PublishSubject<Boolean> booleanSubject;
    private final PublishSubject<Boolean> secondBooleanSubject;
    private final PublishSubject<String> stringSubject;

    public EventStreams() {
        this.objectSubject = PublishSubject.create();
        this.booleanSubject = PublishSubject.create();
        this.secondBooleanSubject = PublishSubject.create();
        this.stringSubject = PublishSubject.create();
    }

    public final void publish(Object obj) {
        this.objectSubject.onNext(obj);
    }

    public final void completeFlag() {
        // Once completed the subject stays completed and a second call has no effect, so nothing
        // can reset this signal.
        this.booleanSubject.onComplete();
    }

    public final Completable flagStream() {
        // Drops any Boolean values and passes on only completion or error, so the result fires
        // once completeFlag has run.
        return new ObservableIgnoreElementsCompletable<>(this.booleanSubject);
    }

    public final void completeSecondFlag() {
        this.secondBooleanSubject.onComplete();
    }

    public final Completable secondFlagStream() {
        return new ObservableIgnoreElementsCompletable<>(this.secondBooleanSubject);
    }

    public final Observable<String> stringStream() {
        return this.stringSubject;
    }

    public final Observable<Object> objectStream() {
        return this.objectSubject;
    }

    public final void publishPrefName(String prefName) {
        this.stringSubject.onNext(prefName);
    }

    // The names the callers use.

    public final void send(Object obj) {
        publish(obj);
    }

    public final void post(Object obj) {
        publish(obj);
    }

    public final Observable<Object> toObservable() {
        return objectStream();
    }

    /**
     * Completes once the user has unlocked the device (BobbleApp's unlock receiver).
     */
    public final Completable keyboardRefreshEvents() {
        return flagStream();
    }

    /**
     * Completes once the terms are accepted, after the ad SDKs have been started.
     */
    public final Completable adRefreshEvents() {
        return secondFlagStream();
    }
}
