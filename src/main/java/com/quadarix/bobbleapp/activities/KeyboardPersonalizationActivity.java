/*
 * Shows an input field and an explore button; gaining focus posts a request to show the soft
 * keyboard and losing focus hides it, with each step logged through KeyboardOnboarding. A layout
 * listener keeps measuring the bottom of the try-out frame, and when enough screen lies below it
 * that value is passed to KeyboardOnboardingActivity, which is started for a result. An OK result
 * from that activity finishes this one, and finish reports RESULT_OK to its own caller.
 */
package com.quadarix.bobbleapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.KeyboardOnboarding;
import com.quadarix.bobbleapp.util.DisplayUtils;

public class KeyboardPersonalizationActivity extends BobbleBaseActivity {
    /**
     * Matched in onActivityResult to recognise the result of the onboarding activity.
     */
    private int requestCode = 51942;
    private EditText inputField;

    private View tryOutFrame;

    /**
     * Bottom edge of the try-out frame in pixels; it stays -1 until a measurement leaves enough
     * room, and openOnboarding then sends no extra.
     */
    private int keyboardTopY = -1;
    private Handler handler;

    public static EditText getInputField(KeyboardPersonalizationActivity activity) {
        return activity.inputField;
    }

    /**
     * RESULT_OK is set on every call to finish, whatever led to it.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_personalization);
        handler = new Handler();
        tryOutFrame = findViewById(R.id.tryOutFrame);
        KeyboardOnboarding.logScreenViewed();
        Button explore = findViewById(R.id.explore);
        inputField = findViewById(R.id.editText);
        BobbleApp.getInstance().getBobblePrefs().personalizationScreenShown().put(true);
        // Runs on each global layout pass, so keyboardTopY follows later layout changes too.
        tryOutFrame.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateKeyboardTop());
        explore.setOnClickListener((view) -> openOnboarding(view));
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; other actions return false so default handling
                // still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardOnboarding.logKeyboardClosed();
                    return true;
                }
                return false;

            }
        });
        inputField.setOnFocusChangeListener((v, hasFocus) -> onInputFocusChanged(v, hasFocus));
        inputField.requestFocus();
    }

    private void updateKeyboardTop() {
        // A Y of 0 or less is treated as not yet positioned, and keyboardTopY keeps its earlier
        // value.
        if (tryOutFrame.getY() > 0) {
            int keyboardTop = (int) (tryOutFrame.getY() + tryOutFrame.getHeight());
            int spaceBelow = getResources().getDisplayMetrics().heightPixels - keyboardTop;
            // If the threshold is 300 px on a 2000 px tall screen, a bottom at 1650 leaves 350 and
            // is kept, while 1750 leaves 250 and is ignored.
            if (spaceBelow >= DisplayUtils.dpToPx(100.0F, this)) {
                this.keyboardTopY = keyboardTop;
            }
        }
    }

    private void openOnboarding(View v) {
        KeyboardOnboarding.logExploreClicked();
        Intent intent = new Intent(this, KeyboardOnboardingActivity.class);
        if (keyboardTopY > 0) {
            intent.putExtra("keyboardTopY", keyboardTopY);
        }
        startActivityForResult(intent, requestCode);
    }

    private void onInputFocusChanged(View v, boolean hasFocus) {
        toggleKeyboard(hasFocus);
    }

    private void toggleKeyboard(boolean show) {
        if (show) {
            // Posting runs the show request on a later turn of the main message queue instead of
            // inside the focus callback; hiding removes a show that has not yet run.
            handler.post(showKeyboardRunnable);
        } else {
            handler.removeCallbacks(showKeyboardRunnable);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                KeyboardOnboarding.logKeyboardClosed();
            }
        }
    }
    private final Runnable showKeyboardRunnable = new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The input type is reset to sentence-capitalised text before each show
                    // request.
                    getInputField(KeyboardPersonalizationActivity.this).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    imm.showSoftInput(getInputField(KeyboardPersonalizationActivity.this), 0);
                    KeyboardOnboarding.logKeyboardShown();
                }
            }
    };
}
