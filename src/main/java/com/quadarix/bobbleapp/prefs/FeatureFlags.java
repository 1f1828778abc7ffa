/*
 * Holds process-wide defaults as plain public static fields. Any code can read or reassign them at
 * run time, and none of them is saved to disk, so a change lasts only as long as the process.
 */
package com.quadarix.bobbleapp.prefs;

public final class FeatureFlags {

	public static boolean enableLogging = true;
	public static boolean enableCrashReporting = true;
    public static boolean enableSync = true;
    public static boolean enableDebugMode = false;
	public static boolean enableExperiments = false;
	public static boolean enableAds = true;
	/**
	 * These two are free-form strings. Nothing in this class limits them to a set of allowed
	 * values.
	 */
	public static String rolloutMode = "dynamic";
	public static String rolloutStatus = "off";
	public static int defaultVersion = 1;
	public static int retryCount = 0;

	// Keyboard settings that neither the user nor the server has set (PrefsHelper).
	public static String defaultVibrationMode = "default";
	public static int defaultCustomVibrationDuration = -1;
	public static String defaultEmojiNumberMode = "emoji";
	public static boolean defaultKeyPopupEnabled = true;
	public static boolean defaultTopKeyEnabled = true;
	public static boolean defaultKeyBorderEnabled = true;
	public static boolean defaultDrivingModeEnabled = false;
	public static boolean defaultAutoCorrectMode = true;
	public static boolean defaultKeySound = false;
}
