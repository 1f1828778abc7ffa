/*
 * Listens for dictionary-related broadcasts and asks the keyboard service to reload its main
 * dictionary. A new-dictionary notice always triggers a reload. An installed package triggers one
 * only if it declares the dictionary pack's content provider. A removed package triggers one
 * unless it is being replaced.
 */
package com.android.inputmethod.indic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.quadarix.bobbleapp.services.BobbleKeyboard;

/**
 * Reloads the main dictionary when a dictionary pack announces a new dictionary, when a package
 * providing dictionaries is installed, or when one is removed (not replaced).
 */
public class ConfigChangeReceiver extends BroadcastReceiver {
    static final String DICTIONARY_PACK_AUTHORITY = "com.android.inputmethod.dictionarypack.aosp";
    /**
     * Resolves to the authority followed by ".newdict".
     */
    static final String NEW_DICTIONARY_ACTION = DICTIONARY_PACK_AUTHORITY + ".newdict";

    /**
     * The keyboard service that owns the suggestion dictionaries. It receives every reload
     * request.
     */
    private final BobbleKeyboard keyboard;

    public ConfigChangeReceiver(BobbleKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (NEW_DICTIONARY_ACTION.equals(action)) {
            keyboard.resetSuggestMainDict();
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // For a package broadcast, the data is a package: URI, and its scheme-specific part is
            // the package name.
            Uri data = intent.getData();
            if (data != null && providesDictionaries(context.getPackageManager(), data.getSchemeSpecificPart())) {
                keyboard.resetSuggestMainDict();
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            keyboard.resetSuggestMainDict();
        }
    }

    static boolean providesDictionaries(PackageManager packageManager, String packageName) {
        try {
            // GET_PROVIDERS is needed to fill info.providers, which is null when the package
            // declares no providers.
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
            if (info.providers == null) return false;
            for (ProviderInfo provider : info.providers) {
                // Returns at the first provider whose authority matches the dictionary pack's
                // exactly.
                if (DICTIONARY_PACK_AUTHORITY.equals(provider.authority)) return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed counts as not providing dictionaries.
            return false;
        }
        return false;
    }
}
