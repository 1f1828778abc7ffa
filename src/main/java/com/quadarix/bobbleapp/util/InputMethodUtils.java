/*
 * Reports whether this app's keyboard is the system default input method, and reads the raw
 * default input method id from the secure settings.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public final class InputMethodUtils {

  /**
   * Returns true only when an enabled input method from this app's package has an id equal to the
   * default input method setting, and returns false for a null context.
   */
  public static boolean isDefaultInputMethod(Context context) {
    if (context == null) {
      return false;
    }
    final InputMethodManager imm = (InputMethodManager)
        context.getSystemService(Context.INPUT_METHOD_SERVICE);
    final List<InputMethodInfo> inputMethods = imm.getEnabledInputMethodList();
    for (InputMethodInfo method : inputMethods) {
      if (method.getPackageName().compareTo(context.getPackageName()) == 0) {
        final String msgImId = method.getId();
        // The setting is read again for each matching entry, so an app with several enabled input
        // methods has each of their ids compared in turn.
        final String defaultImId = Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.DEFAULT_INPUT_METHOD);
        if (msgImId.equals(defaultImId)) {
          return true;
        }
      }
    }
    return false;
  }


  public static String getDefaultInputMethodId(Context context) {
    try {
      return Settings.Secure.getString(context.getContentResolver(),
          Settings.Secure.DEFAULT_INPUT_METHOD);
    } catch (Exception e) {
      // Any exception is logged and turned into the empty string.
      DebugLog.logException(e);
    }
    return "";
  }

}
