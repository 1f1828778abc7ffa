/*
 * An integer PrefField that writes with putInt. On read, it also accepts an integer that was
 * stored as a numeric string.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.SharedPreferences;

import com.quadarix.bobbleapp.util.DebugLog;

public final class IntPrefField2 extends PrefField<Integer> {

	public IntPrefField2(SharedPreferences prefs, String key,
                         Integer defaultValue) {
		super(prefs, key, defaultValue);
	}

	@Override
	public void write(Integer value) {
		apply(createEditor().putInt(key, value));
	}

	@Override
	public Integer read(Integer defaultValue) {
		try {
			DebugLog.logDebug("IntPrefField GET called : key = " + key + ", value = " + preferences.getInt(key, defaultValue));
			return preferences.getInt(key, defaultValue);
		} catch (ClassCastException ex) { // the value may be stored as a string
			try {
				DebugLog.logDebug("IntPrefField GET called : key = " + key + ", value = " + preferences.getString(key, defaultValue + ""));
				return Integer.parseInt(preferences.getString(key, defaultValue
						+ ""));
			} catch (Exception e) {
				throw ex;
			}
		}
	}

}
