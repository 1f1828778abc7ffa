/*
 * Handles the two buttons of the camera reconfirmation dialog, which the activity shows after the
 * camera permission is denied. Each button first logs a request_permission_clicked event that
 * carries the shared screen name and the same prompt identifiers the activity logged. The allow
 * button either opens the app's settings screen or asks for the permission again, depending on
 * showRationale. The deny button dismisses the dialog, sets the activity's pendingReturn flag and
 * opens the gallery. If the user then cancels the gallery pick, the activity finishes.
 */
package com.zenrania.headcreation.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zenrania.headcreation.custom.CameraPermissionDialog;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.utils.HeadCreator;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public final class HeadCreationActivity$PermissionDialogListener implements CameraPermissionDialog.PermissionDialogListener {
    public final HeadCreationActivity headCreationActivity;
    /**
     * Holder shared with the activity, which filled it before building this listener; each click
     * writes it again from isFromKeyboard before logging.
     */
    public final Ref.ObjectRef<String> screenRef;
    /**
     * Copied from the activity's negated rationale check at the moment of denial; it decides which
     * path the allow button takes.
     */
    public final boolean showRationale;

    public HeadCreationActivity$PermissionDialogListener(HeadCreationActivity activity, Ref.ObjectRef<String> screenRef, boolean showRationale) {
        this.headCreationActivity = activity;
        this.screenRef = screenRef;
        this.showRationale = showRationale;
    }

    @Override
    public final void onPositiveClicked() {
        if (HeadCreationActivity.isFromKeyboard(this.headCreationActivity)) {
            this.screenRef.element = "kb_sticker_screen";
        } else {
            this.screenRef.element = "app_sticker_screen";
        }
        // The event JSON is built inside try, so a JSONException only prints a stack trace and the
        // click still goes on to its action.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("permission_type", "camera");
            jsonObject.put("action", "allow");
            jsonObject.put("phase", "deny_reconfirmation");
            jsonObject.put("unique_permission_identifier", HeadCreator.INSTANCE.getMPermissionPromptIdentifier());
            jsonObject.put("grant", "1");
            jsonObject.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier);
            HeadCreationSDK.EventLogger eventLogger = HeadCreationSDK.getEventLogger();
            // When no event logger is registered with the SDK, the event is skipped silently.
            if (eventLogger != null) {
                eventLogger.setEventListener("feature", "request_permission_clicked", "", this.screenRef.element, 1, jsonObject.toString());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // When the system will not ask again, app settings open under request 4. Going through the
        // activity's startActivityForResult keeps onStop from finishing the flow. On return,
        // onActivityResult re-runs onRequestCameraPermission.
        if (this.showRationale) {
            HeadCreationActivity activity = this.headCreationActivity;
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 4);
            return;
        }
        // Same request code as onRequestCameraPermission, so the result lands in
        // onRequestPermissionsResult case 1 again.
        androidx.core.app.ActivityCompat.requestPermissions(this.headCreationActivity, new String[]{Manifest.permission.CAMERA}, 1);
    }

    @Override
    public final void onNegativeClicked() {
        if (HeadCreationActivity.isFromKeyboard(this.headCreationActivity)) {
            this.screenRef.element = "kb_sticker_screen";
        } else {
            this.screenRef.element = "app_sticker_screen";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("permission_type", "camera");
            jsonObject.put("action", "deny");
            jsonObject.put("phase", "deny_reconfirmation");
            jsonObject.put("unique_permission_identifier", HeadCreator.INSTANCE.getMPermissionPromptIdentifier());
            jsonObject.put("grant", "0");
            jsonObject.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier);
            HeadCreationSDK.EventLogger eventLogger = HeadCreationSDK.getEventLogger();
            if (eventLogger != null) {
                eventLogger.setEventListener("feature", "request_permission_clicked", "", this.screenRef.element, 1, jsonObject.toString());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Read from the activity's field, so this is the dialog created most recently in
        // onRequestPermissionsResult.
        Dialog dialog = HeadCreationActivity.getPermissionDialog(this.headCreationActivity);
        if (dialog != null) {
            dialog.dismiss();
        }
        // Set before the gallery opens. If the pick returns without RESULT_OK, onActivityResult
        // request 2 sees the flag and calls finishWithResult(true).
        HeadCreationActivity.markPendingReturn(this.headCreationActivity);
        this.headCreationActivity.onOpenGallery();
    }
}
