/*
 * Stores vibration settings as two prefs, "vibrationMode" and "customVibrationDuration", and turns
 * a mode into a duration. setVibrationMode writes both prefs through PrefsHelper and then clears
 * its cache. getVibrationDuration reads the duration for a given mode.
 */
package com.quadarix.bobbleapp.util;

import android.text.TextUtils;

import com.android.inputmethod.indic.settings.EmojiBarController;
import com.quadarix.bobbleapp.BobbleApp;

public class Vibration {


	/**
	 * "default" takes the duration from EmojiBarController using app resources, and "custom" reads
	 * the stored duration. "off", unknown, empty and null modes all give 0.
	 */
	public final static int getVibrationDuration(String mode) {
		int duration = 0;
		if(!TextUtils.isEmpty(mode)) {
			switch(mode) {
				case "default": duration = EmojiBarController.getDefaultVibrationDuration(BobbleApp.getInstance().getApplicationContext().getResources());
					break;
				case "custom": duration = PrefsHelper.getIntPref("customVibrationDuration");
					break;
				case "off":
				default: duration = 0;
					break;
			}
		}
		return duration;
	}

	/**
	 * Named presets are stored as custom durations, for example "weak" 5, "normal" 25 and "strong"
	 * 50. A blank mode is saved as "off" with 0.
	 */
	public final static void setVibrationMode(String mode, int duration, boolean clearCommit){
		if(Utils2.isBlank(mode)){
			PrefsHelper.putString("vibrationMode", "off", clearCommit);
			PrefsHelper.putInt("customVibrationDuration", 0, clearCommit);
			PrefsHelper.clearPrefCache();
			return;
		}
		switch (mode){
			case "off":
				PrefsHelper.putString("vibrationMode", "off", clearCommit);
				PrefsHelper.putInt("customVibrationDuration", 0, clearCommit);
				break;
			case "weak":
				PrefsHelper.putString("vibrationMode", "custom", clearCommit);
				PrefsHelper.putInt("customVibrationDuration", 5, clearCommit);
				break;
			case "normal":
				PrefsHelper.putString("vibrationMode", "custom", clearCommit);
				PrefsHelper.putInt("customVibrationDuration", 25, clearCommit);
				break;
			case "strong":
				PrefsHelper.putString("vibrationMode", "custom", clearCommit);
				PrefsHelper.putInt("customVibrationDuration", 50, clearCommit);
				break;
			case "custom":
				PrefsHelper.putString("vibrationMode", "custom", clearCommit);
				PrefsHelper.putInt("customVibrationDuration", duration, clearCommit);
				break;
			case "default":
				PrefsHelper.putString("vibrationMode", "default", clearCommit);
				// -1 is only a marker, because getVibrationDuration does not read the stored
				// duration in "default" mode.
				PrefsHelper.putInt("customVibrationDuration", -1, clearCommit);
				break;
			// An unrecognised mode is stored as custom with the given duration.
			default:
				PrefsHelper.putString("vibrationMode", "custom", clearCommit);
				PrefsHelper.putInt("customVibrationDuration", duration, clearCommit);
		}
		PrefsHelper.clearPrefCache();
	}

}
