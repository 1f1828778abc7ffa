/*
 * Resolves keyboard settings by key from KeyboardSettingPref, preferring a user-set value, then a
 * server-set value, then a built-in default from FeatureFlags. A key with no default throws
 * InvalidParameterException. The put methods write to either the user store or the server store,
 * chosen by a flag. Separate dirty flags in DirtySettingPrefs back hasSetting and
 * clearLocalSettings, and the vibration key depends on whether the device has a vibrator.
 */
package com.quadarix.bobbleapp.util;

import android.content.res.Resources;

import com.android.inputmethod.indic.KeyFeedback;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.DirtySettingPrefs;
import com.quadarix.bobbleapp.prefs.FeatureFlags;
import com.quadarix.bobbleapp.prefs.KeyboardSettingPref;

import java.security.InvalidParameterException;

public class PrefsHelper {

  public static void clearPrefCache() {
    KeyboardSettingPref.getInstance().apply();
  }

  /**
   * Only vibrationMode and emojiNumberMode have defaults, so any other key with neither a user
   * value nor a server value throws.
   */
  public static String getStringPref(String key) {
    KeyboardSettingPref pref = KeyboardSettingPref.getInstance();
    String userPref = pref.getUserString(key);
    if (userPref != null) {
      return userPref;
    }
    String serverPref = pref.getServerString(key);
    if (serverPref != null) {
      return serverPref;
    }

    switch (key) {
      case "vibrationMode":
        // On a device without a vibrator, vibrationMode defaults to off instead of the
        // FeatureFlags value.
        return isKeyboardSupported(key) ? FeatureFlags.defaultVibrationMode : "off";
      case "emojiNumberMode":
        return FeatureFlags.defaultEmojiNumberMode;
    }
    throw new InvalidParameterException("Invalid key specified");
  }

  public static int getIntPref(String key) {
    KeyboardSettingPref pref = KeyboardSettingPref.getInstance();
    // getUserInt/getServerInt give -1 for a key never stored.
    Integer userPref = pref.getUserInt(key);
    // Because -1 marks an absent value, a value stored as -1 counts as unset and the lookup moves
    // on.
    if (userPref != -1) {
      return userPref;
    }
    final boolean canReplaceConfigWithCurrent =
        BobbleApp.getInstance().getBobblePrefs().canReplaceConfigWithCurrent().get();
    // When the app prefs allow replacing the config with current values, any server value is
    // skipped and the default is used.
    if (!canReplaceConfigWithCurrent) {
      Integer serverPref = pref.getServerInt(key);
      if (serverPref != -1) {
        return serverPref;
      }
    }
    switch (key) {
      case "customVibrationDuration":
        return FeatureFlags.defaultCustomVibrationDuration;
    }
    throw new InvalidParameterException("Invalid key specified");
  }

  public static boolean hasSetting(String key) {
    DirtySettingPrefs pref = DirtySettingPrefs.getInstance();
    return pref.isDirty(key);
  }

  /**
   * Only vibrationMode can be unsupported: every other key returns true, and so does vibrationMode
   * on a device with a vibrator.
   */
  private static boolean isKeyboardSupported(String key) {
    switch (key) {
      case "vibrationMode":
        // Vibration is supported only when the device has a vibrator
        if (!KeyFeedback.getInstance().hasVibrator()) {
          return false;
        }
    }
    return true;
  }

  public static void putBoolean(String key, boolean isChecked, boolean storeToServerPref) {
    KeyboardSettingPref pref = KeyboardSettingPref.getInstance();
    if (storeToServerPref) {
      pref.setServerBoolean(key, isChecked);
    } else {
      pref.setUserBoolean(key, isChecked);
    }
  }

  /**
   * A stored value is returned for any key, and an unknown key throws only when both stores return
   * null for it.
   */
  public static boolean getBooleanPref(String key) {
    KeyboardSettingPref pref = KeyboardSettingPref.getInstance();
    Boolean userPref = pref.getUserBoolean(key);
    if (userPref != null) {
      return userPref;
    }
    Boolean serverPref = pref.getServerBoolean(key);
    if (serverPref != null) {
      return serverPref;
    }
    switch (key) {
      case "keyPopupEnabled":
        return FeatureFlags.defaultKeyPopupEnabled;
      case "topKeyEnabled":
        return FeatureFlags.defaultTopKeyEnabled;
      case "keyBorderEnabled":
        return FeatureFlags.defaultKeyBorderEnabled;
      case "drivingModeEnabled":
        return FeatureFlags.defaultDrivingModeEnabled;
      case "autoCorrectMode":
        return FeatureFlags.defaultAutoCorrectMode;
      case "keySound":
        return FeatureFlags.defaultKeySound;
      default:
        throw new InvalidParameterException("Invalid key specified");
    }
  }


  public static void clearLocalSettings() {
    DirtySettingPrefs.getInstance().clearAll();
  }

  public static void putString(String key, String value, boolean storeToServerPref) {
    KeyboardSettingPref pref = KeyboardSettingPref.getInstance();
    // On a device without a vibrator, vibrationMode is silently not written to either store;
    // putBoolean and putInt make no such check.
    if (!isKeyboardSupported(key)) {
      return;
    }
    if (storeToServerPref) {
      pref.setServerString(key, value);
    } else {
      pref.setUserString(key, value);
    }
  }

  public static void putInt(String key, int value, boolean storeToServerPref) {
    KeyboardSettingPref pref = KeyboardSettingPref.getInstance();
    if (storeToServerPref) {
      pref.setServerInt(key, value);
    } else {
      pref.setUserInt(key, value);
    }
  }


  public static int getSentenceSeparator(String locale, Resources resources) {
    // The locale code is lowercased first, so "HI" and "hi" both get the hindi_sentence_separator
    // resource, and any code not listed, such as "en", gets the general one.
    switch (locale.toLowerCase()) {
      case "hi":
      case "bho":
      case "bn":
      case "brx":
      case "pa":
      case "sa":
      case "mr":
      case "kok":
      case "sd":
      case "doi":
      case "mwr":
      case "ne":
      case "sn":
      case "mai":
      case "as":
      case "sat":
      case "or":
      case "raj":
        return resources.getInteger(R.integer.hindi_sentence_separator);
      default:
        return resources.getInteger(R.integer.sentence_separator);
    }
  }
}
