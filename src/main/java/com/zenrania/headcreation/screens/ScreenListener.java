/*
 * Callbacks a screen uses to report user choices and navigation to its host, plus getPendingHead,
 * which gives screens the shared model they read and update as the flow runs.
 */
package com.zenrania.headcreation.screens;

import android.net.Uri;

import com.zenrania.headcreation.model.PendingHeadModel;

public interface ScreenListener {
    void onImageSelected(Uri uri, String origin);

    void onRelationSelected(String relation);

    void onNavigateBack(boolean clickFromBack);
    void onSaveHead();
    void onClose();
    void onAgeGroupSelected(String ageGroup);
    void onComplete();
    void onScreenFinished();
    void onRequestCameraPermission();
    void onOpenGallery();
    void onImageCaptured(Uri uri);
    void onGenderSelected(boolean isMale);
    PendingHeadModel getPendingHead();
}
