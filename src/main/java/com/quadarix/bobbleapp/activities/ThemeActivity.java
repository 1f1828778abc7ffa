/*
 * Shows the themes layout with a header and a back button that acts like the system back key. Any
 * ThemeFragment attached to this activity is flagged for a refresh as it attaches.
 */
package com.quadarix.bobbleapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.fragment.ThemeFragment;

/**
 * To show fragment of theme
 */
public class ThemeActivity extends BobbleKeyboardBaseActivity {
    private static final String TAG = ThemeActivity.class.getSimpleName();

    private TextView headerText;
    private ImageView backButton;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only ThemeFragment instances are flagged; fragments of other types pass through
        // untouched.
        if (fragment instanceof ThemeFragment) {
            ((ThemeFragment) fragment).markRefreshPending();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        headerText = (TextView) findViewById(R.id.tv_header);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header text and the back listener are set again on every resume rather than once in
        // onCreate.
        headerText.setText(getString(R.string.themes));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
