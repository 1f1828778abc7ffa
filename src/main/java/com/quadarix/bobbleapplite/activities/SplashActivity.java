/*
 * A launch activity with no UI that routes the user once and finishes. The keyboard education
 * screen comes first unless the keyboard is selected and the user is onboarded; only then does it
 * go straight to MainActivity.
 */
package com.quadarix.bobbleapplite.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quadarix.bobbleapplite.costants.Constants;
import com.quadarix.bobbleapplite.events.OnboardingEvent;
import com.quadarix.bobbleapplite.prefrences.AppPreferences;
import com.quadarix.bobbleime.sdk.BobbleIMESDKBase;

public final class SplashActivity extends Activity {

  private final void decideNextActivity() {
    Intent intent;
    // If either check fails, education runs, so it covers both selecting the keyboard and
    // finishing onboarding.
    if (!BobbleIMESDKBase.isKeyboardSelected() || !AppPreferences.Companion.getInstance().isUserOnboarded().get().booleanValue()) {
      intent = new Intent(this, KeyboardEducationActivity.class);
    } else {
      intent = new Intent(this, MainActivity.class);
    }
    // Marks the intent as coming from the splash.
    intent.putExtra(Constants.INSTANCE.getFROM_SPLASH(), true);
    // The splash is finished, so back from the next screen does not return to it.
    startActivity(intent);
    finish();
  }


  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    decideNextActivity();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Logs an app-open event on each resume.
    OnboardingEvent.INSTANCE.logAppOpenedEvent();
  }
}
