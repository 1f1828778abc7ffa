/*
 * Restores keyboard settings from a JSON snapshot that the app's Gson parses into
 * KeyboardSettingsCloudSync. Most values are written only when PrefsHelper reports no local value
 * for their key, so settings already on the device are kept. Values are stored through four
 * routes: a SharedPreferences editor committed in one batch, AppPrefs2 preferences, PrefsHelper,
 * and Vibration. The PrefsHelper cache is then cleared. Finally it gathers layout ids from the
 * synced languages and layouts, enables them through LayoutsRepository on an io thread, and passes
 * the result to ActiveLanguages and LanguageDownloadManager on the main thread.
 */
package com.quadarix.bobbleapp.bigmoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.inputmethod.indic.settings.EmojiBarController;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.fonts.FontPreviewHelper;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.executor.AppExecutors;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository;
import com.quadarix.bobbleapp.model.KeyboardSettingsCloudSync;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.PrefsHelper;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.Vibration;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CloudSettingsApplier {

    /**
     * A null or empty settingsJson makes Gson return null, and the first getter call on the parsed
     * object then throws a NullPointerException.
     */
    public static void restoreSettings(Context context, String settingsJson){
        AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();
        // Plain boolean and string settings are queued on this editor and written together by the
        // commit further down, before the PrefsHelper writes and the cache clear.
        SharedPreferences.Editor editor = com.quadarix.bobbleapp.prefs.AppPrefs2.getBobblePreferences(context).edit();
        KeyboardSettingsCloudSync keyboardSettingsCloudSync = BobbleApp.getInstance().getGson().fromJson(settingsJson, KeyboardSettingsCloudSync.class);

        //restore keyboard emoji row settings
        if(!PrefsHelper.hasSetting("emoji_number")) {
            boolean isEnabled = keyboardSettingsCloudSync.isEmojiRowEnabled();
            // A disabled row also records "emojiBarNotShown" in the first-launch emoji row status
            // before the controller is switched.
            if (!isEnabled) {
                prefs.getKeyboardFirstLaunchEmojiRowStatus().put("emojiBarNotShown");
            }
            EmojiBarController.getInstance().setEmojiRowEnabled(isEnabled);
        }

        //restore keyboard font
        int selectedFont = keyboardSettingsCloudSync.getSelectedFont();
        // The font is restored even when a local font exists. On pre-Oreo devices, fonts 27 to 30
        // are replaced by 0; for example, a synced 28 is stored as the name of font 0. The parsed
        // object is updated as well, so it stays in step with what was saved.
        if (!BobbleUtils.isOreoOrLater() && (selectedFont == 27 || selectedFont == 28 ||
                selectedFont == 29 || selectedFont == 30)) {
            selectedFont = 0;
            keyboardSettingsCloudSync.setSelectedFont(selectedFont);
        }
        String fontName = FontPreviewHelper.getInstance().getFontName(selectedFont);
        prefs.getKeyboardSelectedFont().put(fontName);

        //restore keyboard height
        if(!PrefsHelper.hasSetting("pref_keyboard_height")){
            // A null or empty synced height mode leaves the stored height mode unchanged.
            if(!TextUtils.isEmpty(keyboardSettingsCloudSync.getKeyboardSelectedHeightMode())) {
                prefs.getKeyboardSelectedHeightMode().put(keyboardSettingsCloudSync.getKeyboardSelectedHeightMode());
            }
        }

        //restore sticker suggestions enabled setting
        if(!PrefsHelper.hasSetting("pref_show_sticker_suggestions")){
            editor.putBoolean("pref_show_sticker_suggestions", keyboardSettingsCloudSync.isStickerSuggestionsEnabled());
        }

        //restore word suggestions enabled setting
        if(!PrefsHelper.hasSetting("show_suggestions")){
            editor.putBoolean("show_suggestions", keyboardSettingsCloudSync.isWordSuggestionsEnabled());
        }

        //restore contact suggestions enabled setting
        if(!PrefsHelper.hasSetting("pref_key_use_contacts_dict")){
            editor.putBoolean("pref_key_use_contacts_dict", keyboardSettingsCloudSync.isContactSuggestionsEnabled());
        }

        //restore auto correct enabled setting
        if(!PrefsHelper.hasSetting("auto_correction_threshold")){
            // Auto correction is stored as the string "1" or "0" rather than as a boolean, because
            // this key holds a threshold string.
            editor.putString("auto_correction_threshold", keyboardSettingsCloudSync.isAutoCorrectEnabled() ? "1" : "0");
        }

        //restore current auto correct mode
        if(!PrefsHelper.hasSetting("autoCorrectMode")){
            prefs.getUserSelectedAutoCorrectMode().put(keyboardSettingsCloudSync.getCurrentAutoCorrectMode());
        }

        //restore gesture delete enabled setting
        if(!PrefsHelper.hasSetting("pref_key_gesture_delete")){
            editor.putBoolean("pref_key_gesture_delete", keyboardSettingsCloudSync.isGestureDeleteEnabled());
        }

        //restore cursor control enabled setting
        if(!PrefsHelper.hasSetting("pref_key_gesture_cursor_control")){
            editor.putBoolean("pref_key_gesture_cursor_control", keyboardSettingsCloudSync.isCursorControlEnabled());
        }

        //restore auto capitalize enabled setting
        if(!PrefsHelper.hasSetting("auto_cap")){
            editor.putBoolean("auto_cap", keyboardSettingsCloudSync.isAutoCapitalizeEnabled());
        }

        //restore double tap for full stop enabled setting
        if(!PrefsHelper.hasSetting("pref_key_use_double_space_period")){
            editor.putBoolean("pref_key_use_double_space_period", keyboardSettingsCloudSync.isDoubleTapForFullStopEnabled());
        }

        // commit writes synchronously, so every editor value is saved before the vibration,
        // PrefsHelper and cache steps below run.
        editor.commit();

        //restore keypress vibration settings
        if(!PrefsHelper.hasSetting("vibrationMode")) {
            // Mode and custom duration are restored together under the single "vibrationMode"
            // check, so a local mode also keeps the local duration.
            Vibration.setVibrationMode(keyboardSettingsCloudSync.getKeypressVibrationMode(),
                    keyboardSettingsCloudSync.getKeypressCustomVibrationDuration(), false);
        }

        //restore key border enabled setting
        if(!PrefsHelper.hasSetting("keyBorderEnabled")){
            PrefsHelper.putBoolean("keyBorderEnabled", keyboardSettingsCloudSync.isKeyBorderEnabled(), false);
        }

        //restore top keys enabled setting
        if(!PrefsHelper.hasSetting("topKeyEnabled")){
            PrefsHelper.putBoolean("topKeyEnabled", keyboardSettingsCloudSync.isTopKeysEnabled(), false);
            // The preference is saved first, and the controller update is posted to the
            // main-thread executor, so the stored flag holds even if that update finds no
            // controller.
            AppExecutors.getInstance().getExecutors().mainThread().execute(() -> applyTopKeys(keyboardSettingsCloudSync));
        }

        //restore keypress sound setting
        if(!PrefsHelper.hasSetting("keySound")){
            PrefsHelper.putBoolean("keySound", keyboardSettingsCloudSync.isKeypressSoundEnabled(), false);
        }

        //restore keypress popup
        if(!PrefsHelper.hasSetting("keyPopupEnabled")){
            PrefsHelper.putBoolean("keyPopupEnabled", keyboardSettingsCloudSync.isKeypressPopupEnabled(), false);
        }

        // Drops PrefsHelper's cached values once all writes above are done, so later reads through
        // it see the restored settings.
        PrefsHelper.clearPrefCache();
        // Ids are collected without duplicates. For example, language 5 with layouts 10 and 11,
        // plus synced layouts [11, 12], gives [10, 11, 12].
        List<Long> idsToBeDownloaded = new ArrayList<>();
        //collect layouts of keyboard languages to download
        if(keyboardSettingsCloudSync.getDownloadKeyboardLanguages()!=null && keyboardSettingsCloudSync.getDownloadKeyboardLanguages().size()>0){
            for(int languageId : keyboardSettingsCloudSync.getDownloadKeyboardLanguages()){
                // Each synced language expands to every layout the repository lists for it; a null
                // or empty result adds nothing.
                List<LayoutsModel> layoutsModels = LayoutsRepository.getInstance().getLayoutsForLanguage(languageId);
                if(layoutsModels!=null && layoutsModels.size()>0){
                    for(LayoutsModel layoutsModel: layoutsModels){
                        if(!idsToBeDownloaded.contains(layoutsModel.getId())){
                            idsToBeDownloaded.add(layoutsModel.getId());
                        }
                    }
                }
            }
        }
        if(keyboardSettingsCloudSync.getDownloadKeyboardLayouts()!=null && keyboardSettingsCloudSync.getDownloadKeyboardLayouts().size()>0){
            for(long layoutId : keyboardSettingsCloudSync.getDownloadKeyboardLayouts()){
                if(!idsToBeDownloaded.contains(layoutId)){
                    idsToBeDownloaded.add(layoutId);
                }
            }
        }
        // Restoring more than one layout marks the user as onboarded right away; the success
        // callback repeats this check on the layouts the repository actually returns.
        if (idsToBeDownloaded.size() > 1) {
            UserPrefs.getInstance().setUserOnboarded(true);
            UserPrefs.getInstance().apply();
        }
        // Runs even when no ids were collected, so the repository receives an empty list in that
        // case.
        downloadLayouts(idsToBeDownloaded);
    }

    /**
     * Applies the synced top-keys flag to the live keyboard; with no KeyboardController instance,
     * only the saved preference takes effect.
     */
    private static void applyTopKeys(KeyboardSettingsCloudSync keyboardSettingsCloudSync){
        KeyboardController keyboardController = KeyboardController.getInstance();
        if(keyboardController!=null) {
            keyboardController.setTopKeysEnabled(keyboardSettingsCloudSync.isTopKeysEnabled());
        }
    }

    private static void downloadLayouts(List<Long> layoutIds){
        // setLayoutsEnabled runs on the io scheduler and its result is delivered on the Android
        // main thread. onSubscribe and onError have empty bodies.
        LayoutsRepository.getInstance().setLayoutsEnabled(layoutIds, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<LayoutsModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<LayoutsModel> layoutsModels) {
                // The returned models become the active layouts first, and only afterwards are
                // their languages handed to the download manager.
                ActiveLanguages.getInstance().setLayouts(layoutsModels, false);
                // A count above one marks the user as onboarded and saves that with apply.
                if (layoutsModels.size() > 1) {
                    UserPrefs.getInstance().setUserOnboarded(true);
                    UserPrefs.getInstance().apply();
                }
                LanguageDownloadManager.getInstance().downloadLanguages(layoutsModels);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
}
