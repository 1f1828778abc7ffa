package com.zenrania.headcreation.screens;

import android.net.Uri;

import com.zenrania.headcreation.model.PendingHeadModel;

/**
 * Callbacks a screen uses to report user choices and to reach the pending head being built.
 */
public interface ScreenListener {
    void onImageSelected(Uri uri, String origin);

    void onIdSelected(String id);

    void onGenderSelected(boolean isMale);
    void onBack();
    void onRetry();
    void onRawFileModeSet(String mode);
    void onComplete();
    void onScreenFinished();
    void onShowGallery();
    void onCameraClosed();
    void onImageCaptured(Uri uri);
    void onSkipChanged(boolean isMale);
    PendingHeadModel getPendingHead();
}
