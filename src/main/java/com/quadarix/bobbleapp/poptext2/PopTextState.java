/*
 * Caches the pop text configuration that PopTextPrefs stores in SharedPreferences, using a static
 * initializer that runs on first use of the class. Cloud style and whitelist JSON are parsed with
 * Gson, and parse failures fall back to the seeded copies. The style list is split into general,
 * per-language and keyword lists that filterByLanguage and getSharedModels read. Each reload
 * method re-reads a single preference, so callers must invoke the matching reload after a
 * preference changes or the getters keep returning old values. updateCounters and
 * updateEligibility combine stored counts, the kill-switch flag and the input field state to
 * decide whether the pop text prompt stays on.
 */
package com.quadarix.bobbleapp.poptext2;

import android.content.SharedPreferences;

import com.android.inputmethod.indic.InputState;
import com.google.gson.Gson;
import com.quadarix.bobbleapp.poptext.PopTextDownloadModel;
import com.quadarix.bobbleapp.poptext.PopTextPrefs;
import com.quadarix.bobbleapp.poptext.model.PopTextModelItem;
import com.quadarix.bobbleapp.poptext.model.PopTextModelList;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.Utils2;

import kotlin.collections.ArraysKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class PopTextState {

    public static final PopTextState INSTANCE = new PopTextState();

    /**
     * One SharedPreferences instance, taken once from PopTextPrefs, is passed to every
     * PopTextPrefs read and write in this class.
     */
    private static final SharedPreferences prefs;
    private static final PopTextModelList defaultModel;
    private static final List<String> defaultList;
    private static int maxCharCount;
    private static int maxWidthPercent;
    /**
     * General styles, with neither keywords nor language codes, or the seeded list when the cloud
     * model has none; filterByLanguage falls back to this list.
     */
    private static List<PopTextModelItem> allowedModels;
    /**
     * Styles that carry at least one language code; filterByLanguage searches only this list.
     */
    private static List<PopTextModelItem> languageModels;
    /**
     * Styles that carry at least one keyword; it is empty when the cloud model is null.
     */
    private static List<PopTextModelItem> sharedModels;
    private static PopTextModelList model;
    private static List<String> stringList;
    private static boolean promptShown;
    private static boolean disabled;
    /**
     * Cached kill-switch value that gates both isPopTextAllowed and updateEligibility; it changes
     * only in the static initializer and reloadFlags.
     */
    private static boolean featureOn;
    private static boolean eligible;
    /**
     * Starts false and changes only through setCountingEnabled; updateCounters increments the
     * session count only while it is true.
     */
    private static boolean countingEnabled;
    private static int fontTextSize;
    private static boolean watermarkEnabled;
    private static String watermarkUrl;
    /**
     * Starts empty, and no code in this class reads or writes it apart from getCache.
     */
    private static HashMap<String, PopTextDownloadModel> cache;

    static {
        PopTextPrefs popTextPrefs = PopTextPrefs.INSTANCE;
        SharedPreferences sharedPrefs = popTextPrefs.getPrefs();
        prefs = sharedPrefs;
        maxCharCount = popTextPrefs.getPopMaxChar(sharedPrefs);
        maxWidthPercent = popTextPrefs.getPopMaxWidth(sharedPrefs);
        fontTextSize = popTextPrefs.getFontTextSize(sharedPrefs);
        watermarkEnabled = popTextPrefs.isWatermarkEnabled(sharedPrefs);
        watermarkUrl = popTextPrefs.getWatermarkUrl(sharedPrefs);
        // Null becomes "" here and in reloadWatermarkUrl, so getWatermarkUrl never returns null.
        if (watermarkUrl == null) {
            watermarkUrl = "";
        }
        cache = new HashMap<>();
        // Gson returns null when the stored seed string is null, so defaultModel may be null, and
        // the loop below guards against that.
        defaultModel = new Gson().fromJson(popTextPrefs.getSeededPopText(sharedPrefs), PopTextModelList.class);
        // Seeded styles are the default templates (PopTextModelItem.isDefault).
        if (defaultModel != null) {
            for (PopTextModelItem seeded : defaultModel) {
                seeded.setDefault(true);
            }
        }
        String[] fromJson2 = new Gson().fromJson(popTextPrefs.getSeededWhiteListedWord(sharedPrefs), String[].class);
        defaultList = ArraysKt.toList(fromJson2);
        try {
            // Only an exception triggers the seeded fallback. If parsing returns null, model stays
            // null, the general list falls back to defaultModel, and the language and keyword
            // lists end up empty.
            model = new Gson().fromJson(popTextPrefs.getCloudPopText(sharedPrefs), PopTextModelList.class);
        } catch (Exception e) {
            model = defaultModel;
        }
        try {
            String[] fromJson4 = new Gson().fromJson(PopTextPrefs.INSTANCE.getServerWhiteListedWord(sharedPrefs), String[].class);
            stringList = ArraysKt.toList(fromJson4);
        } catch (Exception e2) {
            stringList = defaultList;
        }
        PopTextPrefs popTextPrefs2 = PopTextPrefs.INSTANCE;
        SharedPreferences sharedPreferences = prefs;
        // promptShown and featureOn are re-read later by reloadFlags, while the setting-changed
        // flag is cached here only once.
        promptShown = popTextPrefs2.isPopTextEnabled(sharedPreferences);
        disabled = popTextPrefs2.isPopTextSettingChanged(sharedPreferences);
        featureOn = popTextPrefs2.isKillSwitchEnabled(sharedPreferences);
        // Items without keywords and language codes are the general ones; fall back to the seeded list
        PopTextModelList popTextModelList = model;
        List<PopTextModelItem> generalModels;
        if (!(popTextModelList == null || popTextModelList.isEmpty())) {
            ArrayList<PopTextModelItem> arrayList = new ArrayList<>();
            for (PopTextModelItem popTextModelItem : popTextModelList) {
                Collection<String> keywords = popTextModelItem.getKeywords();
                if (keywords == null || keywords.isEmpty()) {
                    Collection<String> languageCodes = popTextModelItem.getLanguageCodes();
                    if (languageCodes == null || languageCodes.isEmpty()) {
                        arrayList.add(popTextModelItem);
                    }
                }
            }
            // An example: a cloud model whose every item has keywords or language codes yields an
            // empty general list, so the seeded styles are used as the general set.
            generalModels = arrayList.isEmpty() ? defaultModel : arrayList;
        } else {
            generalModels = defaultModel;
        }
        allowedModels = generalModels;
        // Items with language codes go to languageModels and items with keywords to sharedModels. An
        // item with both lands in both lists, and one with neither only in allowedModels.
        PopTextModelList popTextModelList2 = model;
        ArrayList<PopTextModelItem> arrayList2 = new ArrayList<>();
        if (popTextModelList2 != null) {
            for (PopTextModelItem popTextModelItem2 : popTextModelList2) {
                Collection<String> languageCodes = popTextModelItem2.getLanguageCodes();
                if (!(languageCodes == null || languageCodes.isEmpty())) {
                    arrayList2.add(popTextModelItem2);
                }
            }
        }
        languageModels = arrayList2;
        PopTextModelList popTextModelList3 = model;
        ArrayList<PopTextModelItem> arrayList3 = new ArrayList<>();
        if (popTextModelList3 != null) {
            for (PopTextModelItem popTextModelItem3 : popTextModelList3) {
                Collection<String> keywords = popTextModelItem3.getKeywords();
                if (!(keywords == null || keywords.isEmpty())) {
                    arrayList3.add(popTextModelItem3);
                }
            }
        }
        sharedModels = arrayList3;
    }

    private PopTextState() {
    }

    public final int getMaxCharCount() {
        return maxCharCount;
    }

    public final int getMaxWidthPercent() {
        return maxWidthPercent;
    }

    public final boolean getWatermarkEnabled() {
        return watermarkEnabled;
    }

    public final String getWatermarkUrl() {
        return watermarkUrl;
    }

    public final HashMap<String, PopTextDownloadModel> getCache() {
        return cache;
    }

    public final boolean getPromptShown() {
        return promptShown;
    }

    public final boolean getCountingEnabled() {
        return countingEnabled;
    }

    public final boolean getEligible() {
        return eligible;
    }

    /**
     * Returns the seeded whitelist when the server list is null or parsed to nothing, so an empty
     * server array never replaces the defaults.
     */
    public final List<String> getStringList() {
        Collection<String> collection = stringList;
        return collection == null || collection.isEmpty() ? defaultList : stringList;
    }

    public final List<PopTextModelItem> getSharedModels() {
        return sharedModels;
    }

    /**
     * Rebuilds all three derived lists from the freshly parsed model with the same rules as the
     * static initializer. Only the order differs: the keyword list is built first here.
     */
    public final void reloadModels() {
        try {
            model = new Gson().fromJson(PopTextPrefs.INSTANCE.getCloudPopText(prefs), PopTextModelList.class);
        } catch (Exception e) {
            model = defaultModel;
        }
        PopTextModelList popTextModelList = model;
        ArrayList<PopTextModelItem> arrayList = new ArrayList<>();
        if (popTextModelList != null) {
            for (PopTextModelItem popTextModelItem : popTextModelList) {
                Collection<String> keywords = popTextModelItem.getKeywords();
                if (!(keywords == null || keywords.isEmpty())) {
                    arrayList.add(popTextModelItem);
                }
            }
        }
        sharedModels = arrayList;
        // Items without keywords and language codes are the general ones; fall back to the seeded list
        PopTextModelList currentModel = model;
        List<PopTextModelItem> generalModels;
        if (!(currentModel == null || currentModel.isEmpty())) {
            ArrayList<PopTextModelItem> generalList = new ArrayList<>();
            for (PopTextModelItem item : currentModel) {
                Collection<String> keywords = item.getKeywords();
                if (keywords == null || keywords.isEmpty()) {
                    Collection<String> languageCodes = item.getLanguageCodes();
                    if (languageCodes == null || languageCodes.isEmpty()) {
                        generalList.add(item);
                    }
                }
            }
            generalModels = generalList.isEmpty() ? defaultModel : generalList;
        } else {
            generalModels = defaultModel;
        }
        allowedModels = generalModels;
        PopTextModelList popTextModelList2 = model;
        ArrayList<PopTextModelItem> arrayList2 = new ArrayList<>();
        if (popTextModelList2 != null) {
            for (PopTextModelItem popTextModelItem2 : popTextModelList2) {
                Collection<String> languageCodes = popTextModelItem2.getLanguageCodes();
                if (!(languageCodes == null || languageCodes.isEmpty())) {
                    arrayList2.add(popTextModelItem2);
                }
            }
        }
        languageModels = arrayList2;
    }

    /**
     * Does not refresh the cached setting-changed value. isPopTextAllowed and updateCounters read
     * that preference directly instead.
     */
    public final void reloadFlags() {
        PopTextPrefs popTextPrefs = PopTextPrefs.INSTANCE;
        SharedPreferences sharedPreferences = prefs;
        promptShown = popTextPrefs.isPopTextEnabled(sharedPreferences);
        featureOn = popTextPrefs.isKillSwitchEnabled(sharedPreferences);
    }

    public final void reloadMaxCharCount() {
        maxCharCount = PopTextPrefs.INSTANCE.getPopMaxChar(prefs);
    }

    public final void reloadStringList() {
        try {
            String[] fromJson = new Gson().fromJson(PopTextPrefs.INSTANCE.getServerWhiteListedWord(prefs), String[].class);
            stringList = ArraysKt.toList(fromJson);
        } catch (Exception e) {
            stringList = defaultList;
        }
    }

    public final void reloadMaxWidthPercent() {
        maxWidthPercent = PopTextPrefs.INSTANCE.getPopMaxWidth(prefs);
    }

    public final void reloadFontTextSize() {
        fontTextSize = PopTextPrefs.INSTANCE.getFontTextSize(prefs);
    }

    public final void reloadWatermarkUrl() {
        String storedUrl = PopTextPrefs.INSTANCE.getWatermarkUrl(prefs);
        if (storedUrl == null) {
            storedUrl = "";
        }
        watermarkUrl = storedUrl;
    }

    public final void reloadWatermarkEnabled() {
        watermarkEnabled = PopTextPrefs.INSTANCE.isWatermarkEnabled(prefs);
    }

    /**
     * Reads the setting-changed preference on every call, so a user's setting change takes effect
     * without any reload, while the kill switch needs reloadFlags.
     */
    public final boolean isPopTextAllowed() {
        return featureOn && !PopTextPrefs.INSTANCE.isPopTextSettingChanged(prefs);
    }

    public final boolean hasReachedLimit() {
        PopTextPrefs popTextPrefs = PopTextPrefs.INSTANCE;
        // For example, a session count of 3 against a maximum of 3 counts as reached, because the
        // comparison is greater-or-equal.
        return popTextPrefs.getPopTextSessionCount(prefs) >= popTextPrefs.getPopTextMaxShownCount(prefs);
    }

    public final void setCountingEnabled(boolean state) {
        countingEnabled = state;
    }

    public final void setEligible(boolean isEligible) {
        eligible = isEligible;
    }

    public final void updateCounters(boolean enable) {
        PopTextPrefs popTextPrefs = PopTextPrefs.INSTANCE;
        SharedPreferences sharedPreferences = prefs;
        // Once the user has changed the setting, neither counting nor re-enabling touches the
        // stored values.
        if (popTextPrefs.isPopTextSettingChanged(sharedPreferences)) {
            return;
        }
        // The count is still incremented when it equals the maximum. With a maximum of 3, count 2
        // becomes 3, hasReachedLimit turns true and the prompt is switched off. Count 3 becomes 4
        // and switches it off again.
        if (countingEnabled && !enable && popTextPrefs.getPopTextSessionCount(sharedPreferences) <= popTextPrefs.getPopTextMaxShownCount(sharedPreferences)) {
            popTextPrefs.setPopTextSessionCount(sharedPreferences, popTextPrefs.getPopTextSessionCount(sharedPreferences) + 1);
            if (hasReachedLimit()) {
                popTextPrefs.setPopTextEnabled(sharedPreferences, false);
                // Refreshes promptShown from the value just written, so getPromptShown reports
                // false without a separate reload.
                reloadFlags();
            }
        } else if (enable) {
            popTextPrefs.setPopTextEnabled(sharedPreferences, true);
            popTextPrefs.setPopTextSessionCount(sharedPreferences, 1);
            reloadFlags();
        }
    }

    /**
     * For example, for "hi" with language items coded ["hi","en"] and ["fr"], only the first item
     * is returned. An empty or null code, no language items, or no match all return the general
     * list.
     */
    public final List<PopTextModelItem> filterByLanguage(String languageCode) {
        List<PopTextModelItem> list;
        if (languageCode == null || languageCode.length() == 0) {
            return allowedModels;
        } else if (languageModels == null || languageModels.isEmpty()) {
            return allowedModels;
        } else {
            Iterable<PopTextModelItem> items = languageModels;
            ArrayList<PopTextModelItem> arrayList = new ArrayList<>();
            for (PopTextModelItem popTextModelItem : items) {
                // Every item in languageModels has non-empty language codes, so contains is never
                // called on null.
                if (popTextModelItem.getLanguageCodes().contains(languageCode)) {
                    arrayList.add(popTextModelItem);
                }
            }
            if (arrayList.isEmpty()) {
                list = allowedModels;
            } else {
                list = arrayList;
            }
            return list;
        }
    }

    /**
     * Always overwrites eligible, so a value from setEligible lasts only until the next call.
     * Eligibility needs a present, supported package that does not match
     * AppConstants.applicationId, featureOn, and a non-null inputState with both eligible flags and
     * neither excluded flag.
     */
    public final void updateEligibility(String packageName, InputState inputState) {
        boolean isEligible = false;
        int matched = 0;
        // The && chain short-circuits, so isSupported and the later checks run only for a present
        // package while the kill switch is on.
        if (Utils2.isPresent(packageName) && featureOn && BobbleUtils.isPackageSupported(packageName)) {
            String ownPackage = AppConstants.applicationId;
            // The null check on inputState comes before any of its fields are read. The equals
            // call is reached only after the present check has passed on the line above.
            if ((!packageName.equals(ownPackage) && inputState != null && inputState.isSuggestionsEnabled && !hasExcludedFlag(inputState)) && inputState.isGeneralTextInput) {
                matched = 1;
            }
        }
        if (matched != 0) {
            isEligible = true;
        }
        eligible = isEligible;
    }

    /**
     * Reports true for secure (password-style) or incognito input, and either one blocks
     * eligibility. A null state reports false here, but updateEligibility rejects null before
     * calling it.
     */
    private final boolean hasExcludedFlag(InputState inputState) {
        return inputState != null && (inputState.isSecureInput || inputState.isIncognito);
    }
}
