/*
 * Reads and stages device details in the private "bobble_sparse" file through a lazily built
 * singleton: model, product, manufacturer, id, year class and info text. The setters return the
 * shared editor instead of applying, and the class has no apply method. A caller must therefore
 * call apply() or commit() on the returned editor, e.g. setDeviceModel(m).apply(), or chain
 * several setters before one apply.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

public class DeviceInfoPrefs {
    private static DeviceInfoPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private DeviceInfoPrefs() {
        preferences = BobbleApp.getInstance().getSharedPreferences("bobble_sparse", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized DeviceInfoPrefs getInstance() {
        if (instance == null) {
            instance = new DeviceInfoPrefs();
        }
        return instance;
    }

    /**
     * Every string getter here returns "" when the key is missing, so an empty string means the
     * value was never stored.
     */
    public String getDeviceYearClass() {
        return preferences.getString("deviceYearClass", "");
    }

    public String getDeviceProduct() {
        return preferences.getString("deviceProduct", "");
    }

    public String getDeviceModel() {
        return preferences.getString("deviceModel", "");
    }

    public String getDeviceManufacturer() {
        return preferences.getString("deviceManufacturer", "");
    }

    public String getDeviceInfo() {
        return preferences.getString("deviceInfo", "");
    }

    public String getDeviceId() {
        return preferences.getString("deviceId", "");
    }

    /**
     * Returns 0 when unset; no method here writes this key or mobileDpiString.
     */
    public int getMobileDpiCategory() {
        return preferences.getInt("mobileDpiCategory", 0);
    }

    public String getMobileDpiString() {
        return preferences.getString("mobileDpiString", "");
    }

    /**
     * All setters return the same static editor, so applying after any one of them also persists
     * values staged by the others.
     */
    public SharedPreferences.Editor setDeviceProduct(String product) {
        return editor.putString("deviceProduct", product);
    }

    public SharedPreferences.Editor setDeviceModel(String model) {
        return editor.putString("deviceModel", model);
    }

    public SharedPreferences.Editor setDeviceManufacturer(String manufacturer) {
        return editor.putString("deviceManufacturer", manufacturer);
    }

    public SharedPreferences.Editor setDeviceInfo(String deviceInfo) {
        return editor.putString("deviceInfo", deviceInfo);
    }

    public SharedPreferences.Editor setDeviceId(String deviceId) {
        return editor.putString("deviceId", deviceId);
    }

    public SharedPreferences.Editor setDeviceYearClass(String deviceYearClass) {
        return editor.putString("deviceYearClass", deviceYearClass);
    }

}
