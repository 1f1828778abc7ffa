/*
 * An onboarding screen that leads the user first to enable, then to select, this keyboard. Each
 * onResume calls initUI, which reads the install status, restyles the two buttons and the banner,
 * and moves on at once if the keyboard is already selected. Taps start the SDK's activation flow.
 * The SDK reports back through onStatusChange, which updates the same two flags. When the status
 * becomes SELECTED, an animation dialog plays, and its end calls launchNextActivity. That method
 * opens layout selection for a user not yet onboarded, or the main screen otherwise, and then
 * finishes this activity.
 */
package com.quadarix.bobbleapplite.activities;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quadarix.bobbleapplite.R;
import com.quadarix.bobbleapplite.RegionalBobbleApp;
import com.quadarix.bobbleapplite.databinding.ActivityKeyboardEducationBinding;
import com.quadarix.bobbleapplite.events.OnboardingEvent;
import com.quadarix.bobbleapplite.prefrences.AppPreferences;
import com.quadarix.bobbleapplite.utils.Utils;
import com.quadarix.bobbleime.sdk.BobbleEnablerActivity;
import com.quadarix.bobbleime.sdk.BobbleIMESDK;
import com.quadarix.bobbleime.sdk.BobbleIMESDKBase;

import java.util.Arrays;

public final class KeyboardEducationActivity extends BobbleEnablerActivity {
    /**
     * Counts accepted taps on the enable button; each tap logs the new total, so the first tap
     * logs 1 and the second logs 2. The count is reset in onDestroy.
     */
    private int enableButtonClickCounter;
    private ActivityKeyboardEducationBinding educationBinding;
    private boolean keyboardEnabled;
    private boolean keyboardSelected;

    /**
     * A selected keyboard is also enabled, so SELECTED sets both flags.
     * launchNextActivity runs only when both flags are true.
     */
    private final void initUI() {
        // Statuses other than these three leave both flags unchanged, and ENABLED leaves
        // keyboardSelected as it was.
        BobbleIMESDK.IMEInstallStatus status = BobbleIMESDKBase.getStatus(this);
        if (status == BobbleIMESDK.IMEInstallStatus.SELECTED) {
            this.keyboardSelected = true;
            this.keyboardEnabled = true;
        } else if (status == BobbleIMESDK.IMEInstallStatus.NONE) {
            this.keyboardSelected = false;
            this.keyboardEnabled = false;
        } else if (status == BobbleIMESDK.IMEInstallStatus.ENABLED) {
            this.keyboardEnabled = true;
            OnboardingEvent.INSTANCE.logSelectionViewed();
        }
        ConstraintLayout constraintLayout = this.educationBinding.btnEnableKeyboard;
        // Both buttons and the banner are styled from keyboardEnabled alone; once the keyboard is
        // enabled, the enable button shows as done and the select button shows as active.
        setEnabledStyleOnButton(constraintLayout, this.keyboardEnabled);
        AppCompatButton appCompatButton = this.educationBinding.btnSelectKeyboard;
        setSelectStyleOnButton(appCompatButton, this.keyboardEnabled);
        setImageInBanner(this.keyboardEnabled);
        if (this.keyboardEnabled && this.keyboardSelected) {
            launchNextActivity();
        }
    }

    final void launchNextActivity() {
        // A user not yet onboarded goes to LayoutSelectionActivity, which sets the flag; later
        // calls go straight to MainActivity. finish() takes this screen off the back stack.
        Intent nextIntent = !AppPreferences.Companion.getInstance().isUserOnboarded().get().booleanValue() ? new Intent(this, LayoutSelectionActivity.class) : new Intent(this, MainActivity.class);
        startActivity(nextIntent);
        finish();
    }

    private final void setEnabledStyleOnButton(ConstraintLayout constraintLayout, boolean enabled) {
        AppCompatImageButton appCompatImageButton = (AppCompatImageButton) constraintLayout.findViewById(R.id.ib_tick);
        AppCompatTextView appCompatTextView = (AppCompatTextView) constraintLayout.findViewById(R.id.tv_enable_keyboard);
        // The tick is shown only in the enabled state.
        appCompatImageButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        GradientDrawable background = new GradientDrawable();
        // GradientDrawable takes the radius and the stroke width in pixels.
        background.setCornerRadius(70.0f);
        if (enabled) {
            // Enabled state: green outline and green text, with no fill. The branch below gives
            // the not-enabled state a silver outline, a primary-colour fill and white text.
            int colorFromId = Utils.INSTANCE.getColorFromId(R.color.bud_green);
            background.setStroke(2, colorFromId);
            constraintLayout.setBackground(background);
            appCompatTextView.setTextColor(colorFromId);
            appCompatTextView.setText(getString(R.string.enabled_keyboard));
            return;
        }
        Utils utils = Utils.INSTANCE;
        background.setStroke(2, utils.getColorFromId(R.color.quick_silver));
        background.setTint(utils.getColorFromId(R.color.primary_color));
        appCompatTextView.setText(getString(R.string.enable_keyboard));
        appCompatTextView.setTextColor(Color.WHITE);
        constraintLayout.setBackground(background);
    }

    private final void setImageInBanner(boolean isSelected) {
        // The image is loaded only when Utils judges the context usable for Glide; otherwise the
        // banner keeps its current image.
        if (Utils.INSTANCE.isValidContextForGlide(this)) {
            // true picks the selection-step image and false the enable-step image; initUI passes
            // keyboardEnabled.
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(Integer.valueOf(isSelected ? R.drawable.kb_select_edu : R.drawable.kb_enable_edu));
            requestBuilder.into(this.educationBinding.ivEducation);
        }
    }

    private final void setSelectStyleOnButton(AppCompatButton selectButton, boolean enabled) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(70.0f);
        // The mirror of the enable button: the filled primary style appears only once the keyboard
        // is enabled; before that the button has a grey outline and grey text.
        if (enabled) {
            Utils utils = Utils.INSTANCE;
            background.setStroke(2, utils.getColorFromId(R.color.quick_silver));
            background.setTint(utils.getColorFromId(R.color.primary_color));
            selectButton.setBackground(background);
            selectButton.setTextColor(Color.WHITE);
            return;
        }
        int colorFromId = Utils.INSTANCE.getColorFromId(R.color.quick_silver);
        background.setStroke(2, colorFromId);
        selectButton.setBackground(background);
        selectButton.setTextColor(colorFromId);
    }

    private final void showKeyboardActivatedAnimation() {
        // A new dialog is built on each call.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.active_keyboard_dialog);
        LottieAnimationView animationView = dialog.findViewById(R.id.animation);
        // Leaves the education screen once the activation animation has played
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The dialog can still be closed by Back, so dismiss is guarded; the next screen
                // opens either way.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                launchNextActivity();
            }
        };
        // Of the four callbacks, only onAnimationEnd does anything.
        animationView.addAnimatorListener(listener);
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background, so only the layout content shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        // Logged as the dialog appears, before the animation has finished.
        OnboardingEvent.INSTANCE.logKeyboardActivated();
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base passed in is not used; the activity is attached to the application instance, so
        // it draws on the context that the application set up in its own attachBaseContext.
        super.attachBaseContext(RegionalBobbleApp.Companion.getMInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityKeyboardEducationBinding inflate = ActivityKeyboardEducationBinding.inflate(getLayoutInflater());
        this.educationBinding = inflate;
        setContentView(inflate.getRoot());
        this.educationBinding.btnEnableKeyboard.setOnClickListener(view -> onEnableKeyboardClick(this, view));
        this.educationBinding.btnSelectKeyboard.setOnClickListener(view -> onSelectKeyboardClick(this, view));
        // Caption links to the terms of use and the privacy policy
        String string = getResources().getString(R.string.privacy_policy_caption);
        // The caption string is formatted with two arguments in order: the terms-of-use link
        // first, then the privacy-policy link.
        String format = String.format(string, Arrays.copyOf(new Object[]{BobbleIMESDK.getTermsOfUseLink(), BobbleIMESDK.getPrivacyPolicyLink()}, 2));
        this.educationBinding.tvPrivacyPolicy.setClickable(true);
        // LinkMovementMethod makes the links in the spanned HTML text respond to taps.
        this.educationBinding.tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        this.educationBinding.tvPrivacyPolicy.setText(Utils.INSTANCE.getHTMLFormattedSpannedString(format));
    }

    private static final void onEnableKeyboardClick(KeyboardEducationActivity keyboardEducationActivity, View view) {
        // Taps are ignored once the keyboard is enabled, so the counter rises only on taps that
        // start the flow.
        if (!keyboardEducationActivity.keyboardEnabled) {
            keyboardEducationActivity.startActivationFlow();
            keyboardEducationActivity.enableButtonClickCounter++;
            OnboardingEvent.INSTANCE.logEnableButtonClick(keyboardEducationActivity.enableButtonClickCounter);
        }
    }

    private static final void onSelectKeyboardClick(KeyboardEducationActivity keyboardEducationActivity, View view) {
        // The select button does nothing until the keyboard is enabled.
        if (keyboardEducationActivity.keyboardEnabled) {
            keyboardEducationActivity.startActivationFlow();
            OnboardingEvent.INSTANCE.logSelectButtonClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.enableButtonClickCounter = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        OnboardingEvent.INSTANCE.logEducationScreenLanded();
        // Runs on every resume, so coming back from the system settings reads the status afresh
        // and may move straight on.
        initUI();
    }

    @Override
    public void onStatusChange(BobbleIMESDK.IMEInstallStatus status) {
        super.onStatusChange(status);
        // SELECTED sets only keyboardSelected; the move to the next screen comes from the end of
        // the animation. ENABLED sets the flag, but the buttons are not restyled until initUI runs
        // again.
        if (status == BobbleIMESDK.IMEInstallStatus.SELECTED) {
            this.keyboardSelected = true;
            showKeyboardActivatedAnimation();
        } else if (status == BobbleIMESDK.IMEInstallStatus.NONE) {
            this.keyboardSelected = false;
            this.keyboardEnabled = false;
        } else if (status == BobbleIMESDK.IMEInstallStatus.ENABLED) {
            this.keyboardEnabled = true;
        }
    }
}
