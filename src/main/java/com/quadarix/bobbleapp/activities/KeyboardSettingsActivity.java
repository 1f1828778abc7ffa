/*
 * Settings screen whose toolbar becomes the action bar, with its title set to the keyboard
 * settings string and a back-arrow navigation icon; tapping that icon finishes the activity. The
 * locale it uses comes from BobbleKeyboardBaseActivity.
 */
package com.quadarix.bobbleapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quadarix.bobbleapp.R;

public class KeyboardSettingsActivity extends BobbleKeyboardBaseActivity {
    public TextView header;
    public Toolbar toolbar;

    private void onNavigationClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_settings);
        header = (TextView) findViewById(R.id.tv_header);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        header.setText(R.string.bobble_keyboard_settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
        // Set after setSupportActionBar, which installs its own navigation handling on the
        // toolbar, so this listener takes its place.
        toolbar.setNavigationOnClickListener((view) -> onNavigationClick(view));
    }
}
