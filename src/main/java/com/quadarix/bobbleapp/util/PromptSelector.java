/*
 * Picks at most one top-bar prompt or tutorial for the editor of the given package and returns it
 * as a plain Object: a TutorialType, a TopBarPrompt or a ContentPrompt, with TutorialType.NONE
 * when nothing qualifies. selectPrompt first rules out empty packages, the app's own package and
 * landscape. It then tries the candidates in a fixed priority order and returns the first whose
 * check passes. Each check reads counters and flags from preference singletons and from the
 * current editor's input attributes through EmojiBarController. The methods here only read those
 * values, and nothing in this class records that a prompt was shown.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.content.res.Configuration;

import com.android.inputmethod.indic.settings.EmojiBarController;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.HeadCreationHelper;
import com.quadarix.bobbleapp.analytics2.PackageLists;
import com.quadarix.bobbleapp.cache2.ContentPromptManager;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.model.ContentPrompt;
import com.quadarix.bobbleapp.model.HeadPromptSettings;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;
import com.quadarix.bobbleapp.prefs.EmojiAsStickerPrefs;
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.prefs.LoginPromptPrefs;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.topbar.TopBarPrompt;
import com.quadarix.bobbleapp.topbar.TutorialType;

public class PromptSelector {

    public static Object selectPrompt(String packageName) {
        DebugLog.logError("PromptDebugging", "getPromptToShow");
        Context context = BobbleApp.getInstance().getApplicationContext();
        if (packageName == null || packageName.isEmpty() || packageName.equalsIgnoreCase(AppConstants.applicationId) || context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return TutorialType.NONE;
        }

        // Quick search is tried before the session gate below, so it can appear in a user's first
        // sessions and right after another prompt.
        if (isQuickSearchAllowed(packageName)) {
            return TopBarPrompt.QUICK_SEARCH_PROMPT;
        }
        int lastPromptKeyboardSession = KeyboardPrefs.getInstance().getAnyLastPromptSessionNumber();
        int keyboardSessions = KeyboardPrefs.getInstance().getKeyboardSessions();

        int keyboardSession = KeyboardPrefs.getInstance().getKeyboardSessionsVersionSpecific();
        // Spacing between prompts uses the version-specific session count, while the minimum of 5
        // uses the total count. E.g. last prompt at session 20, now 22, gap 3: diff 2 is within
        // the gap, so NONE. A last value of 0 means no prompt yet and skips the gap.
        int diff = Math.abs(lastPromptKeyboardSession - keyboardSession);
        int gap = LoginPromptPrefs.getInstance().getPromptShownGapCount();

        if (keyboardSessions < 5 || ((diff <= LoginPromptPrefs.getInstance().getPromptShownGapCount()) && lastPromptKeyboardSession != 0)) {
            return TutorialType.NONE;
        }

        //show language switch tutorial
        if (isLanguageSwitchAllowed(packageName)) {
            // The remaining checks run in priority order: this one, then head creation, emoji as
            // sticker, voice, top-bar customisation, a content prompt, and quick reply last.
            return TutorialType.LANGUAGE_SWITCH_TUTORIAL;
        }

        if (isHeadCreationAllowed(packageName)) {
            return TopBarPrompt.HEAD_CREATION;
        }

        if (isEmojiTutorialAllowed(packageName)) {
            return TutorialType.EMOJI_AS_STICKER_TUTORIAL;
        }

        if (isVoiceTutorialAllowed(packageName)) {
            return TutorialType.VOICE_TUTORIAL;
        }

        if (isCustomiseTopBarAllowed(packageName)) {
            return TopBarPrompt.CUSTOMISE_TOP_BAR;
        }

        if (canShowPrompt(packageName)) {
            // ContentPromptManager picks the candidate; null means none is eligible, and the flow
            // moves on to quick reply.
            ContentPrompt contentPrompt = ContentPromptManager.getNextEligiblePrompt();
            if (contentPrompt != null) {
                // While stickerSupported is false, sticker and gif content prompts are not returned and the
                // flow falls through to the quick reply check.
                if ((contentPrompt.isStickerPrompt() || contentPrompt.isGifPrompt()) && !EmojiBarController.getInstance().getCurrent().inputAttributes.stickerSupported) {
                    //Sticker and gif prompts are not shown here.
                } else {
                    return contentPrompt;
                }
            }
        }

        if (isQuickReplyAllowed(packageName)) {
            return TopBarPrompt.QUICK_REPLY_PROMPT;
        }

        return TutorialType.NONE;
    }

    /**
     * True unless the editor belongs to this app or the input is restricted. packageName must not be
     * null.
     */
    public static boolean canShowPrompt(String packageName) {
        boolean canShowPrompt = true;
        if ((packageName.equalsIgnoreCase(AppConstants.applicationId)
                || EmojiBarController.getInstance().getCurrent().isInputRestricted())) {
            canShowPrompt = false;
        }
        return canShowPrompt;
    }

    public static boolean isQuickSearchAllowed(String packageName) {
        // Every condition must pass: portrait, the init flag, the browser campaign setting, a
        // browser, store or launcher package, accepted privacy, and an editor that takes text but
        // is none of the excluded kinds.
        if (BobbleApp.getInstance().getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (!BobbleApp.isAppNextInit()) return false;
        // checking for quick search enabled; if not then return false.
        if (!BobbleApp.getInstance().getBobblePrefs().isBrowserAdCampaignsEnabled().get()) return false;

        if (!(PackageLists.getInstance().isBrowser(packageName) || PackageLists.getInstance().isStorePackage(packageName) || PackageLists.getInstance().isLauncher(packageName))) {
            return false;
        }

        if (!BobbleUtils.isPrivacyAccepted()) return false;

        if (!EmojiBarController.getInstance().getCurrent().inputAttributes.supportsTextContent) {
            return false;
        }

        if (EmojiBarController.getInstance().getCurrent().inputAttributes.inputTypeVariation.equalsIgnoreCase("TYPE_TEXT_VARIATION_WEB_EDIT_TEXT")) {
            return false;
        }

        if (EmojiBarController.getInstance().getCurrent().inputAttributes.isIncognito) {
            return false;
        }

        if (EmojiBarController.getInstance().getCurrent().inputAttributes.isEmailField) {
            return false;
        }

        if (EmojiBarController.getInstance().getCurrent().inputAttributes.isPhoneField) {
            return false;
        }

        if (EmojiBarController.getInstance().getCurrent().inputAttributes.isPasswordField) {
            return false;
        }

        if (EmojiBarController.getInstance().getCurrent().inputAttributes.isNumericField) {
            return false;
        }

        // General text input is rejected too, so the prompt is offered only in text fields that
        // match none of the flags above.
        if (EmojiBarController.getInstance().getCurrent().inputAttributes.isGeneralTextInput) {
            return false;
        }

        return true;
    }

    private static boolean isHeadCreationAllowed(String packageName) {
        Context context = BobbleApp.getInstance().getApplicationContext();
        if (!HeadCreationHelper.isEnabled()) return false;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (packageName.equalsIgnoreCase(AppConstants.applicationId)) {
            return false;
        }
        if (EmojiBarController.getInstance().getCurrent().isInputRestricted()) {
            return false;
        }

        // Once any head exists, this prompt is never offered again.
        if (HeadCreationSDK.isAnyHeadCreated())
            return false;

        HeadPromptSettings headPromptSettings = FontRepliesPrefs.getInstance().getHeadCreationPrompt();
        int headPromptCount = FontRepliesPrefs.getInstance().getHeadPromptCount();

        if (headPromptSettings == null || !headPromptSettings.getEnable())
            return false;

        // E.g. with maxCount 3, the prompt stops after three showings, when the count reaches the
        // cap.
        if (headPromptCount >= headPromptSettings.getMaxCount())
            return false;

        int keyboardSession = KeyboardPrefs.getInstance().getKeyboardSessionsVersionSpecific();
        int lastHeadPromptKeyboardSession = FontRepliesPrefs.getInstance().getLastShownHeadPromptKb();

        // At least 10 sessions must separate showings: last at 30 and now 38 gives 8, so false,
        // while 40 passes; 0 means never shown.
        if (lastHeadPromptKeyboardSession != 0 && (keyboardSession - lastHeadPromptKeyboardSession) < 10)
            return false;

        if (!EmojiBarController.getInstance().getCurrent().inputAttributes.isGeneralTextInput)
            return false;

        // This floor uses the version-specific count, unlike the total-session check in
        // selectPrompt, so it can hold back a user whose total count is already past 5.
        if (keyboardSession < 5)
            return false;

        return true;
    }

    private static boolean isCustomiseTopBarAllowed(String packageName) {

        if (!BobbleUtils.isPackageSupported(packageName)) {
            return false;
        }

        if (packageName.equalsIgnoreCase(BobbleApp.getInstance().getApplicationContext().getPackageName())) {
            return false;
        }

        // The prompt ends for good once customisation has been used or the prompt is marked shown.
        if (CustomisationPrefs.getInstance().isCustomisationUsed()) {
            return false;
        }

        if (EmojiBarController.getInstance().getCurrent().isInputRestricted()) {
            return false;
        }

        if (UiPrefs.getInstance().isCustomisationPromptShown()) {
            return false;
        }

        // An enabled keyboard preference returns true before the isGeneralTextInput check, so that check applies
        // only when the preference is off.
        if (BobbleUtils.isKeyboardPrefEnabled()) {
            return true;
        }

        if (!EmojiBarController.getInstance().getCurrent().inputAttributes.isGeneralTextInput) {
            return false;
        }

        return true;
    }

    private static boolean isQuickReplyAllowed(String packageName) {

        if (!BobbleUtils.isPackageSupported(packageName)) {
            return false;
        }

        // All three must hold: the main popup was shown, the user is not a fonts user, and fewer
        // notifications were shown than the maximum. E.g. 2 of 3 passes, while 3 of 3 fails.
        if (FontRepliesPrefs.getInstance().isMainPopupShown() && !FontRepliesPrefs.getInstance().isFontsUser() && (FontRepliesPrefs.getInstance().getNotificationShownCount() < FontRepliesPrefs.getInstance().getNotificationMaxCount())) {
            return true;
        }
        return false;
    }

    private static boolean isVoiceTutorialAllowed(String packageName) {
        AppPrefs2 appPrefs2 = BobbleApp.getInstance().getBobblePrefs();

        if (!BobbleUtils.isPackageSupported(packageName)) {
            return false;
        }

        // Needs a voice service other than "no_service", total sessions at or past the education
        // threshold, and neither a mic click nor an earlier education.
        if (!appPrefs2.getVoiceInputService().get().equalsIgnoreCase("no_service") && KeyboardPrefs.getInstance().getKeyboardSessions() >= KeyboardPrefs.getInstance().getLivAiEducationSessionCount() && !KeyboardPrefs.getInstance().isMicClicked() && !KeyboardPrefs.getInstance().isMicEducationShown()) {
            return true;
        }
        return false;
    }

    private static boolean isLanguageSwitchAllowed(String packageName) {
        AppPrefs2 appPrefs2 = BobbleApp.getInstance().getBobblePrefs();

        if (!BobbleUtils.isPackageSupported(packageName)) {
            return false;
        }

        // Requires another language to switch to, a field that is neither password nor numeric,
        // and the tutorial not yet shown once; a null prefs object gives false.
        return (appPrefs2 != null && !EmojiBarController.getInstance().getCurrent().inputAttributes.isPasswordField && !EmojiBarController.getInstance().getCurrent().inputAttributes.isNumericField && ActiveLanguages.getInstance().hasOtherLanguage() && !appPrefs2.isKeyboardLanguageTutorialShownOnce().get());
    }

    private static boolean isEmojiTutorialAllowed(String packageName) {
        if (EmojiAsStickerPrefs.getInstance().didUserUseFeature()) {
            return false;
        }

        if (EmojiAsStickerPrefs.getInstance().getTutorialShownCount() >= EmojiAsStickerPrefs.getInstance().getMaxTutorialCount()) {
            return false;
        }

        // Layouts in Varnmala mode are excluded.
        if (ActiveLanguages.getInstance().getCurrentLayout().isVarnmalaMode()) {
            return false;
        }

        // The editor must support stickers and the package must be supported; otherwise the method
        // returns false.
        if (EmojiBarController.getInstance().getCurrent().inputAttributes.stickerSupported && BobbleUtils.isPackageSupported(packageName)) {
            int keyboardSessions = KeyboardPrefs.getInstance().getKeyboardSessionsVersionSpecific();

            // The first showing waits for the first-tutorial session threshold, e.g. threshold 8
            // and session 7 gives false.
            if (EmojiAsStickerPrefs.getInstance().getTutorialShownCount() == 0) {
                if (keyboardSessions >= EmojiAsStickerPrefs.getInstance().getFirstTutorialSessionCount()) {
                    return true;
                }
                return false;
            }

            // Later showings need a session distance from the last one: last at 12, now 20, repeat
            // count 10 gives 8, so false until session 22. Math.abs makes the order of the two
            // counts irrelevant.
            int count = Math.abs(EmojiAsStickerPrefs.getInstance().getLastTimeTutorialShownOnSession() - keyboardSessions);
            if (count >= EmojiAsStickerPrefs.getInstance().getRepeatTutorialSessionCount()) {
                return true;
            }
        }
        return false;
    }

}
