package com.quadarix.bobbleapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.listeners.ActionCallback;
import com.quadarix.bobbleapp.listeners.ConfirmDialogListener;

/**
 * Dialogs shared by the settings screens and the keyboard enabler.
 */
public final class DialogUtils {
    /** Longest custom vibration the duration dialog offers, in ms. */
    private static final int MAX_VIBRATION_DURATION = 100;

    private DialogUtils() {
    }

    /**
     * Privacy popup: Accept records the acceptance (BobbleUtils.acceptPrivacyPolicy) and calls
     * onPositiveButtonClick, Deny records the refusal and calls onNegativeButtonClick. source names
     * the screen for the logged event.
     */
    public static void showPopup(Context context, String source, ConfirmDialogListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.privacy_popup_title)
                .setMessage(R.string.privacy_popup_message)
                .setCancelable(false)
                .setPositiveButton(R.string.accept, (dialog, which) -> {
                    BobbleUtils.acceptPrivacyPolicy(source, null);
                    listener.onPositiveButtonClick();
                })
                .setNegativeButton(R.string.deny, (dialog, which) -> {
                    BobbleUtils.denyPrivacyPolicy(source, null);
                    listener.onNegativeButtonClick();
                })
                .show();
    }

    /**
     * Shown when the user came back from the input-method settings without enabling the keyboard:
     * Retry → onPositiveButtonClick, Cancel → onNegativeButtonClick.
     */
    public static void showEnableKeyboardDialog(Context context, ConfirmDialogListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.enable_keyboard_dialog_title)
                .setMessage(R.string.enable_keyboard_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, (dialog, which) -> listener.onPositiveButtonClick())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onNegativeButtonClick())
                .show();
    }

    /**
     * Lets the user pick a vibration duration (ms) on a slider: OK gives it to onItemDismissed;
     * Cancel, back or an outside touch calls onDismissed.
     */
    public static void showCustomVibrationDialog(Context context, ActionCallback callback) {
        int padding = DisplayUtils.dpToPx(16.0f, context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);
        TextView valueView = new TextView(context);
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(MAX_VIBRATION_DURATION);
        seekBar.setProgress(MAX_VIBRATION_DURATION / 2);
        valueView.setText(context.getString(R.string.custom_vibration_value, seekBar.getProgress()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                valueView.setText(context.getString(R.string.custom_vibration_value, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        content.addView(valueView);
        content.addView(seekBar);
        boolean[] chosen = {false};
        new AlertDialog.Builder(context)
                .setTitle(R.string.custom_vibration_title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    chosen[0] = true;
                    callback.onItemDismissed(seekBar.getProgress());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> {
                    if (!chosen[0]) {
                        callback.onDismissed();
                    }
                })
                .show();
    }
}
