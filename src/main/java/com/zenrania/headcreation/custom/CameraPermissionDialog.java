/*
 * Builds a centered, untitled dialog from the camera-permission layout, with a confirm button and
 * a cancel button. Each button reports to an optional listener and then dismisses the dialog. In
 * settings mode the confirm label and the body text are swapped for alternate strings. show() is
 * wrapped so that a failure to display is logged instead of thrown.
 */
package com.zenrania.headcreation.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenrania.headcreation.R;

public final class CameraPermissionDialog extends Dialog {
    public PermissionDialogListener listener;
    private final boolean settingsMode;
    public CameraPermissionDialog(@NonNull Context context, boolean settingsMode) {
        super(context);
        this.settingsMode = settingsMode;
        try {
            // This must run before setContentView below, because the window framework rejects
            // feature requests once content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Window window = this.getWindow();
        // With no window, no layout is inflated and no click handler is wired.
        if(window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setCanceledOnTouchOutside(true);
            setContentView(R.layout.dialog_camera_permission_denied);
            // This is applied after setContentView so the dialog spans the full width while its
            // height follows the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            Button doneButton = findViewById(R.id.done_button);
            Button cancelButton = findViewById(R.id.cancel_button);
            TextView dialogBody = findViewById(R.id.dialogBody);
            if (settingsMode) {
                doneButton.setText(R.string.settings);
                dialogBody.setText(R.string.dialog_camera_permission_text_alt);
            }
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener may be unset, and the dialog still dismisses either way.
                    if (listener != null) listener.onPositiveClicked();
                    dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onNegativeClicked();
                    dismiss();
                }
            });
            this.setCancelable(true);
        }
    }

    @Override
    public void show() {
        try {
            // Exceptions from showing, such as when the owning window is already gone, are printed
            // and swallowed, so the caller carries on.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface PermissionDialogListener {
        void onPositiveClicked();
        void onNegativeClicked();
    }

}
