package com.zenrania.headcreation.stickerCreator.stickerModel;

import android.content.Context;

import com.zenrania.headcreation.model.HeadModel;

import i.h_2;
import i.n.b.l_2;
import i.n.b.p;

import j.a.f_2;
import j.a.i_2;

/**
 * Holds the inputs and callbacks for one sticker task. The constructor sets only the sticker
 * model, head model and text. Context, scope, deferredTask, success and failure stay null until
 * their setters run.
 */
public final class StickerTaskModel {
    private Context context;
    private i_2<String> deferredTask;
    private l_2<? super StickerError, h_2> failure;
    private HeadModel headModel;
    private String otfText;
    private f_2 scope;
    private StickerModel stickerModel;
    private p<? super String, ? super Integer, h_2> success;

    public StickerTaskModel(StickerModel stickerModel, HeadModel headModel, String otfText) {
        this.stickerModel = stickerModel;
        this.headModel = headModel;
        this.otfText = otfText;
    }

    public final Context getContext() {
        return this.context;
    }

    public final i_2<String> getDeferredTask() {
        return this.deferredTask;
    }

    /**
     * The field is stored with a wildcard type and cast here to the exact type. Generics are
     * erased, so this cast is never checked at runtime.
     */
    @SuppressWarnings("unchecked")
    public final l_2<StickerError, h_2> getFailure() {
        return (l_2<StickerError, h_2>) this.failure;
    }

    public final HeadModel getHeadModel() {
        return this.headModel;
    }

    public final String getOtfText() {
        return this.otfText;
    }

    public final f_2 getScope() {
        return this.scope;
    }

    public final StickerModel getStickerModel() {
        return this.stickerModel;
    }

    /**
     * Unchecked cast, as in getFailure. A mismatched callback fails only when it is called.
     */
    @SuppressWarnings("unchecked")
    public final p<String, Integer, h_2> getSuccess() {
        return (p<String, Integer, h_2>) this.success;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setDeferredTask(i_2<String> deferredTask) {
        this.deferredTask = deferredTask;
    }

    public final void setFailure(l_2<? super StickerError, h_2> failure) {
        this.failure = failure;
    }

    public final void setHeadModel(HeadModel headModel) {
        this.headModel = headModel;
    }

    public final void setOtfText(String otfText) {
        this.otfText = otfText;
    }

    public final void setScope(f_2 scope) {
        this.scope = scope;
    }

    public final void setStickerModel(StickerModel stickerModel) {
        this.stickerModel = stickerModel;
    }

    public final void setSuccess(p<? super String, ? super Integer, h_2> success) {
        this.success = success;
    }
}
