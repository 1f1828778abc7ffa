/*
 * Wraps a Head together with optional local files for the processed head and the raw source image.
 * validate checks the wrapped head. discard deletes whichever of the two files are set, on an
 * io-scheduler thread, and returns without waiting for the deletion.
 */
package com.zenrania.headcreation.model.headResponse;

import androidx.annotation.Nullable;

import com.zenrania.headcreation.utils.StorageUtil;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import java.io.File;

public final class HeadResponse {
    private final Head head;
    @Nullable private File localHeadPath;
    @Nullable private File localRawImagePath;

    public HeadResponse(Head head) {
        this.head = head;
    }

    public boolean validate() {
        // A null head returns false without calling head.validate.
        return this.head != null && head.validate();
    }

    public void discard() {
        // The callable reads the file fields when it runs, not when discard is called, so a setter
        // call made before the io thread starts changes what gets deleted. The result is never
        // observed by the caller.
        Single.<Unit>fromCallable(() -> {
            File headFile = getLocalHeadPath();
            if(headFile != null) {
                StorageUtil.INSTANCE.deleteIfExists(headFile);
            }
            File rawFile = getLocalRawImagePath();
            if(rawFile != null) {
                StorageUtil.INSTANCE.deleteIfExists(rawFile);
            }
            return Unit.INSTANCE;
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Can be null because the constructor accepts a null head; validate returns false in that
     * case.
     */
    @Nullable
    public Head getHead() {
        return head;
    }

    @Nullable
    public File getLocalRawImagePath() {
        return localRawImagePath;
    }

    public void setLocalHeadPath(@Nullable File localHeadPath) {
        this.localHeadPath = localHeadPath;
    }

    public void setLocalRawImagePath(@Nullable File localRawImagePath) {
        this.localRawImagePath = localRawImagePath;
    }

    @Nullable
    public File getLocalHeadPath() {
        return localHeadPath;
    }
}
