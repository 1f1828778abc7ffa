/*
 * Launches HeadCreationActivity, either as a new task from the application context or for a result
 * from a caller's activity, and keeps session state in static fields. Both launch methods store
 * the package name and session id and generate two new random UUID strings before building the
 * intent, so the fields always hold the values from the latest launch. The instance getters and
 * setters read and write these same static fields, so INSTANCE and the static methods share one
 * state.
 */
package com.zenrania.headcreation.utils;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrania.headcreation.activity.HeadCreationActivity;
import com.zenrania.headcreation.sdk.HeadCreationSDK;

import java.util.UUID;

public final class HeadCreator {
    public static final HeadCreator INSTANCE = new HeadCreator();

    /**
     * mHeadPromptIdentifier is public and has no accessor, unlike the other three; all four start
     * as empty strings until a launch sets them.
     */
    public static String mHeadPromptIdentifier = "";
    private static String mPermissionPromptIdentifier = "";
    private static String mPackageName = "";
    private static String mSessionId = "";

    private HeadCreator() {
    }

    public final String getMPackageName() {
        return mPackageName;
    }

    public final String getMPermissionPromptIdentifier() {
        return mPermissionPromptIdentifier;
    }

    public final String getMSessionId() {
        return mSessionId;
    }

    public final void setMPackageName(String packageName) {
        mPackageName = packageName;
    }

    public final void setMPermissionPromptIdentifier(String permissionPromptIdentifier) {
        mPermissionPromptIdentifier = permissionPromptIdentifier;
    }

    public final void setMSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public static final void start(boolean isFromKeyboard, int source, int sourceFieldId, boolean isDarkTheme, String packageName, String sessionId) {
        Intent intent;
        mPackageName = packageName;
        mSessionId = sessionId;
        // fresh identifiers for every head creation session
        String uuid = UUID.randomUUID().toString();
        mHeadPromptIdentifier = uuid;
        String uuid2 = UUID.randomUUID().toString();
        mPermissionPromptIdentifier = uuid2;
        intent = HeadCreationActivity.Companion.createIntent(isFromKeyboard, source, isDarkTheme, sourceFieldId);
        // Starting an activity from the application context, which is not an activity, needs
        // NEW_TASK; CLEAR_TASK clears any existing task the activity would join, and
        // EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        HeadCreationSDK sdk = HeadCreationSDK.INSTANCE;
        // setClass pins the intent's target to HeadCreationActivity, using the application
        // context's package.
        intent.setClass(sdk.getApplicationContext(), HeadCreationActivity.class);
        sdk.getApplicationContext().startActivity(intent);
    }

    /**
     * The result comes back to sourceActivity's onActivityResult with requestCode; NEW_TASK is not
     * added, so the activity opens in the caller's task.
     */
    public static final void startActivityForResult(int source, boolean isDarkTheme, AppCompatActivity sourceActivity, int requestCode, String packageName, String sessionId) {
        mPackageName = packageName;
        mSessionId = sessionId;
        String uuid = UUID.randomUUID().toString();
        mHeadPromptIdentifier = uuid;
        String uuid2 = UUID.randomUUID().toString();
        mPermissionPromptIdentifier = uuid2;
        // This launch always passes false for isFromKeyboard and -1 for the source field id.
        Intent createIntent = HeadCreationActivity.Companion.createIntent(false, source, isDarkTheme, -1);
        createIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        createIntent.setClass(sourceActivity, HeadCreationActivity.class);
        sourceActivity.startActivityForResult(createIntent, requestCode);
    }


}
