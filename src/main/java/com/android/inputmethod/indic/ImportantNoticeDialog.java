/*
 * Shows the important notice as an alert dialog whose two buttons both report back through this
 * dialog's onClick, which forwards each press to the single listener given at construction.
 */
package com.android.inputmethod.indic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quadarix.bobbleapp.R;

/**
 * The keyboard's important notice. "OK" tells the listener the notice was acknowledged, "Settings"
 * asks it to open the settings; each call passes the button pressed.
 */
public class ImportantNoticeDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface Listener {
        void onClickSettingsOfImportantNoticeDialog(int actionType);

        void onUserAcknowledgmentOfImportantNoticeDialog(int actionType);
    }

    private final Listener listener;

    public ImportantNoticeDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        setTitle(R.string.important_notice_title);
        setMessage(context.getString(R.string.important_notice_message));
        // The dialog is its own click handler for both buttons, so onClick receives
        // BUTTON_POSITIVE or BUTTON_NEUTRAL as which.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEUTRAL, context.getString(R.string.important_notice_settings), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the neutral button means settings; every other which value, including OK, is
        // treated as acknowledgment.
        if (which == BUTTON_NEUTRAL) {
            listener.onClickSettingsOfImportantNoticeDialog(which);
        } else {
            listener.onUserAcknowledgmentOfImportantNoticeDialog(which);
        }
    }
}
