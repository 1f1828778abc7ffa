/*
 * Collects written feedback after a keyboard star rating and sends it with device details through
 * NetworkApi. The launching intent supplies "starCount" and "field_id". The send button stays
 * disabled until the message is non-empty and the email box is either blank or a valid address.
 * Sending posts the payload with this activity as callback and broadcasts the open-keyboard action
 * with field_id; success finishes the activity, and failure shows a toast only after a send was
 * attempted. Destroying the activity broadcasts the same action again.
 */
package com.quadarix.bobbleapp.rating;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.bigmoji.NetworkApi;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.ToastManager;
import com.quadarix.bobbleapp.util.Utils2;

import java.util.HashMap;

public class BobbleFeedbackActivity extends AppCompatActivity implements NetworkApi.FeedbackCallback {
    private TextView requestTextView;
    private EditText emailEditText;
    private Intent openKeyboardIntent;
    /**
     * Set when the user taps send; until then onFailure stays silent.
     */
    private boolean sendPending = false;
    /**
     * Star count from the launching intent, or -1 when the extra is missing; it is sent as the
     * "ratings" value.
     */
    private int starCount = -1;
    /**
     * Receives the network result and is set to this activity in onCreate. Replacing it through
     * setFeedbackCallback moves the onSuccess and onFailure handling elsewhere.
     */
    private NetworkApi.FeedbackCallback feedbackCallback;

    private void setupToolbar() {
        final Toolbar myToolbar = findViewById(R.id.toolbar);
        final ImageButton backButton = (AppCompatImageButton) myToolbar.findViewById(R.id.btn_back);
        setSupportActionBar(myToolbar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result, whatever its request or result code, closes the feedback screen.
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bobble_feedback);
        final EditText feedbackText = (EditText) findViewById(R.id.container_text);
        TextView toolbarTitleTextView = findViewById(R.id.toolbar_title);
        final Button requestFeatureButton = findViewById(R.id.button_request);
        requestTextView = findViewById(R.id.request_text_Tag);
        emailEditText = findViewById(R.id.email_edit_text);
        openKeyboardIntent = new Intent();
        setFeedbackCallback(this);
        // The button starts disabled, and only the text watchers enable it.
        updateButtonState(requestFeatureButton, false);
        // Pans the window instead of resizing it, so the focused field stays visible above the
        // soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        starCount = getIntent().getIntExtra("starCount", -1);
        requestFeatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPending = true;
                sendFeedback(starCount, emailEditText.getText().toString(), feedbackText.getText().toString());
            }
        });

        feedbackText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Refreshes the counter label on every edit of the message, before the button
                // state is recomputed.
                updateCharCount(charSequence.length());
                if (isNonEmpty(charSequence) && isValidInput(emailEditText.getText()))
                    updateButtonState(requestFeatureButton, true);
                else
                    updateButtonState(requestFeatureButton, false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only toggles the enabled flag; updateButtonState sets the same background and
                // text colour for both states anyway.
                if (isNonEmpty(feedbackText.getText()) && isValidInput(emailEditText.getText()))
                    requestFeatureButton.setEnabled(true);
                else
                    requestFeatureButton.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        setupToolbar();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destruction, so after a send the open-keyboard broadcast goes out a second
        // time. field_id is -1 if the launching intent lacks it.
        openKeyboardIntent.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
        if (getIntent() != null)
            openKeyboardIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
        sendBroadcast(openKeyboardIntent);
    }

    /**
     * Builds the payload as string pairs. The "email" entry is taken from the email argument.
     */
    private void sendFeedback(int starCount, String email, String message) {
        // Every value is a string; for example, starCount 4 becomes "4", and a missing count
        // becomes "-1".
        HashMap<String, String> feedbackData = new HashMap<>();
        feedbackData.put("deviceId", DeviceInfoPrefs.getInstance().getDeviceId());
        feedbackData.put("appVersion", String.valueOf(BobbleApp.getInstance().getBobblePrefs().getAppVersion().get()));
        feedbackData.put("sdkVersion", Build.VERSION.RELEASE);
        feedbackData.put("email", email);
        feedbackData.put("message", message);
        feedbackData.put("type", "keyboardRating");
        feedbackData.put("deviceType", "android");
        feedbackData.put("ratings", String.valueOf(starCount));
        // The result comes back through feedbackCallback, which is this activity unless it was
        // replaced. The broadcast below follows this call whatever the outcome.
        NetworkApi.sendFeedback(this, feedbackData, feedbackCallback);
        openKeyboardIntent.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
        if (getIntent() != null)
            openKeyboardIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
        sendBroadcast(openKeyboardIntent);
    }

    @SuppressLint("DefaultLocale")
    private void updateCharCount(int charCount) {
        // 140 is only shown in the label, and the message length is not limited here; for example,
        // 12 typed characters show as the request text followed by "(12/140)".
        int maxLength = 140;

        requestTextView.setText(String.format("%s (%d/%d)", getString(R.string.request), charCount, maxLength));
    }

    private boolean isValidInput(CharSequence charSequence) {
        return Utils2.isBlank(charSequence.toString()) || !TextUtils.isEmpty(charSequence) && Patterns.EMAIL_ADDRESS.matcher(charSequence).matches();
    }

    private boolean isNonEmpty(CharSequence charSequence) {
        // Null and zero-length text both count as empty, while text of only spaces counts as
        // non-empty.
        return !(charSequence == null || charSequence.length() == 0);
    }

    private void updateButtonState(Button button, boolean status) {
        // Both branches set the same background and white text, so only the enabled flag differs.
        button.setBackground(getResources().getDrawable(R.drawable.button_background_disable_enable_light));
        if (status) {
            button.setEnabled(true);
            button.setTextColor(Color.WHITE);
        } else {
            button.setEnabled(false);
            button.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onFailure() {
        if (sendPending)
            ToastManager.getInstance().showToast(getString(R.string.request_failed));
    }

    @Override
    public void onSuccess() {
        finish();
    }

    public void setFeedbackCallback(NetworkApi.FeedbackCallback feedbackCallback) {
        this.feedbackCallback = feedbackCallback;
    }

}
