package com.quadarix.bobbleapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.R;

/**
 * Keyboard tour started by KeyboardPersonalizationActivity for a result. The optional
 * "keyboardTopY" extra is the screen y where the keyboard starts; the tour card is placed just
 * above it. "Got it" reports RESULT_OK, which closes the caller too.
 */
public class KeyboardOnboardingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_onboarding);
        View card = findViewById(R.id.onboardingCard);
        int keyboardTopY = getIntent().getIntExtra("keyboardTopY", -1);
        if (keyboardTopY > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
            params.bottomMargin = Math.max(0, getResources().getDisplayMetrics().heightPixels - keyboardTopY);
            card.setLayoutParams(params);
        }
        findViewById(R.id.onboardingDone).setOnClickListener(view -> {
            setResult(Activity.RESULT_OK);
            finish();
        });
    }
}
