/*
 * Checks that the notice dialog routes button clicks to its listener: the positive button
 * acknowledges the notice and the neutral button asks for the settings.
 */
package com.android.inputmethod.indic;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImportantNoticeDialogTest {

    @Test
    public void okAcknowledgesAndSettingsAsksForTheSettings() {
        // Each callback appends a marker, so the string records both which callbacks ran and in
        // what order.
        StringBuilder calls = new StringBuilder();
        ImportantNoticeDialog dialog = new ImportantNoticeDialog(RuntimeEnvironment.getApplication(),
                new ImportantNoticeDialog.Listener() {
                    @Override
                    public void onClickSettingsOfImportantNoticeDialog(int actionType) {
                        calls.append("settings;");
                    }

                    @Override
                    public void onUserAcknowledgmentOfImportantNoticeDialog(int actionType) {
                        calls.append("ack;");
                    }
                });
        // onClick is called directly, with the dialog itself as the interface argument, without
        // showing the dialog.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("ack;settings;", calls.toString());
    }
}
