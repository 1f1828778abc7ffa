/*
 * The layout-picking step shown after keyboard education. On creation it records the user as
 * onboarded, so later launches skip this step. After the user adds a layout, it opens MainActivity
 * and finishes.
 */
package com.quadarix.bobbleapplite.activities;

import android.content.Intent;
import android.os.Bundle;

import com.quadarix.bobbleapplite.prefrences.AppPreferences;
import com.quadarix.bobbleime.sdk.activity.SelectLayoutActivity;

public final class LayoutSelectionActivity extends SelectLayoutActivity {
    private final void launchNextActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onAddClicked() {
        super.onAddClicked();
        launchNextActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences.Companion companion = AppPreferences.Companion;
        // Writes only when the flag is still false.
        if (!companion.getInstance().isUserOnboarded().get().booleanValue()) {
            companion.getInstance().isUserOnboarded().put(true);
        }
    }
}
