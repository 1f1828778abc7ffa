/*
 * Bundles what one sticker job carries: the sticker and head models, a text string, an Android
 * Context, a coroutine scope, a Deferred String result, and success and failure callbacks. The
 * constructor sets only the two models and the text. Context, scope, deferred task and both
 * callbacks start null and have to be set through their setters before anything reads them. The
 * callbacks are stored with wildcard types and handed back with unchecked casts to exact types.
 */
package com.zenrania.headcreation.stickerCreator.stickerModel;

import android.content.Context;

import com.zenrania.headcreation.model.HeadModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Deferred;

public final class StickerTaskModel {
    private Context context;
    /**
     * Holds the job's pending coroutine result, typed as a String; it is null until
     * setDeferredTask is called.
     */
    private Deferred<String> deferredTask;
    /**
     * Takes a StickerError and returns Unit, the Kotlin form of a callback with no result.
     */
    private Function1<? super StickerError, Unit> failure;
    private HeadModel headModel;
    private String otfText;
    private CoroutineScope scope;
    private StickerModel stickerModel;
    /**
     * Takes a String and an Integer and returns Unit; the setter also accepts callbacks declared
     * over supertypes of those two.
     */
    private Function2<? super String, ? super Integer, Unit> success;

    public StickerTaskModel(StickerModel stickerModel, HeadModel headModel, String otfText) {
        this.stickerModel = stickerModel;
        this.headModel = headModel;
        this.otfText = otfText;
    }

    public final Context getContext() {
        return this.context;
    }

    public final Deferred<String> getDeferredTask() {
        return this.deferredTask;
    }

    /**
     * The cast only narrows the generic view and converts no object: a function that accepts any
     * supertype of StickerError also accepts a StickerError, so calling it cannot fail on the
     * argument.
     */
    @SuppressWarnings("unchecked")
    public final Function1<StickerError, Unit> getFailure() {
        return (Function1<StickerError, Unit>) this.failure;
    }

    public final HeadModel getHeadModel() {
        return this.headModel;
    }

    public final String getOtfText() {
        return this.otfText;
    }

    public final CoroutineScope getScope() {
        return this.scope;
    }

    public final StickerModel getStickerModel() {
        return this.stickerModel;
    }

    /**
     * This is the same widening as getFailure, since a callback that takes supertypes of String
     * and Integer can take exactly a String and an Integer.
     */
    @SuppressWarnings("unchecked")
    public final Function2<String, Integer, Unit> getSuccess() {
        return (Function2<String, Integer, Unit>) this.success;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setDeferredTask(Deferred<String> deferredTask) {
        this.deferredTask = deferredTask;
    }

    public final void setFailure(Function1<? super StickerError, Unit> failure) {
        this.failure = failure;
    }

    public final void setHeadModel(HeadModel headModel) {
        this.headModel = headModel;
    }

    public final void setOtfText(String otfText) {
        this.otfText = otfText;
    }

    public final void setScope(CoroutineScope scope) {
        this.scope = scope;
    }

    public final void setStickerModel(StickerModel stickerModel) {
        this.stickerModel = stickerModel;
    }

    public final void setSuccess(Function2<? super String, ? super Integer, Unit> success) {
        this.success = success;
    }
}
