/*
 * Builds analytics events for the pop text feature and hands each one to EventLogger2 as a JSON
 * string with a timestamp in seconds. The three pop text methods read the current keyboard layout
 * from ActiveLanguages and add its language code, language id and layout id to the event. The
 * dismissed and shared events are only sent for non-empty text, and they record the text's length
 * but not the text itself. Checked JSON errors in those methods are rethrown through sneakyThrow
 * without being declared. The object is a stateless singleton reached through INSTANCE.
 */
package com.quadarix.bobbleapp.poptext2;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.json.JSONException;
import org.json.JSONObject;

public final class PopTextAnalytics {

    public static final PopTextAnalytics INSTANCE = new PopTextAnalytics();
    /**
     * Holds the app-wide AppPrefs2, created on first access by PrefsProvider and reused after
     * that.
     */
    private static final Lazy prefsLazy = LazyKt.lazy(PrefsProvider.INSTANCE);

    private PopTextAnalytics() {
    }

    /**
     * This is the only method that declares JSONException and has no try block, so callers must
     * handle it. It also has no text check, so it always logs when it is called.
     */
    public final void logPopTextDisplayed(String packageName, int styleId) throws JSONException {
        ActiveLanguages activeLanguages = ActiveLanguages.getInstance();
        LayoutsModel currentLayout = activeLanguages.getCurrentLayout();
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("language_code", currentLayout.getLanguageCode());
        jSONObject.put("language_id", currentLayout.getLanguageId());
        jSONObject.put("layout_id", currentLayout.getId());
        jSONObject.put("package_name", packageName);
        jSONObject.put("pop_text_style_id", styleId);
        // The timestamp is whole seconds, for example 1700000000123 ms becomes 1700000000, and all
        // four events use the same conversion.
        EventLogger2.getInstance().logEvent("kb_home", "feature", "pop_text_displayed", jSONObject.toString(), System.currentTimeMillis() / 1000);
    }

    public final void logPopTextDismissed(String text, String dismissReason, String packageName, int styleId) {
        try {
            // A null or empty text skips logging completely, so nothing is sent and no exception
            // can occur.
            if (!(text == null || text.length() == 0)) {
                ActiveLanguages activeLanguages = ActiveLanguages.getInstance();
                LayoutsModel currentLayout = activeLanguages.getCurrentLayout();
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("language_code", currentLayout.getLanguageCode());
                jSONObject.put("language_id", currentLayout.getLanguageId());
                jSONObject.put("layout_id", currentLayout.getId());
                jSONObject.put("dismiss_reason", dismissReason);
                jSONObject.put("package_name", packageName);
                jSONObject.put("pop_text_style_id", styleId);
                EventLogger2.getInstance().logEvent("kb_home", "feature", "pop_text_dismissed", jSONObject.toString(), System.currentTimeMillis() / 1000);
            }
        } catch (Throwable thrown) {
            // Any Throwable, including JSONException from put, reaches the caller unchanged and
            // unwrapped, even though this method does not declare it.
            throw sneakyThrow(thrown);
        }
    }

    public final void logPopTextShared(String text, String packageName, int styleId, int watermarkUsed, String action) {
        try {
            if (!(text == null || text.length() == 0)) {
                ActiveLanguages activeLanguages = ActiveLanguages.getInstance();
                LayoutsModel currentLayout = activeLanguages.getCurrentLayout();
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("language_code", currentLayout.getLanguageCode());
                jSONObject.put("language_id", currentLayout.getLanguageId());
                jSONObject.put("layout_id", currentLayout.getId());
                jSONObject.put("watermark_used", watermarkUsed);
                jSONObject.put("package_name", packageName);
                jSONObject.put("pop_text_style_id", styleId);
                // Only the character count is sent, for example "hello" gives text_length 5; the
                // text content never enters the payload.
                jSONObject.put("text_length", text.length());
                jSONObject.put("action", action);
                EventLogger2.getInstance().logEvent("kb_home", "feature", "pop_text_shared", jSONObject.toString(), System.currentTimeMillis() / 1000);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void logSettingClicked(boolean isEnabled) {
        try {
            boolean wasOn;
            boolean isOn = false;
            JSONObject jSONObject = new JSONObject();
            if (!isEnabled) {
                wasOn = true;
            } else {
                wasOn = false;
            }
            // The from value is always the opposite of isEnabled and the to value always matches
            // it, so isEnabled true gives from "off" and to "on".
            jSONObject.put("from", wasOn ? "on" : "off");
            if (isEnabled) {
                isOn = true;
            }
            jSONObject.put("to", isOn ? "on" : "off");
            // Unlike the other events, this one is filed under the "Application" screen and not
            // "kb_home".
            EventLogger2.getInstance().logEvent("Application", "feature", "pop_text_setting_clicked", jSONObject.toString(), System.currentTimeMillis() / 1000);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast is not checked at runtime and the original throwable
        // propagates as is. The method never returns normally; its RuntimeException return type
        // only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    /**
     * A zero-argument Kotlin function (arity 0 passed to Lambda) that LazyKt.lazy calls once to
     * produce the AppPrefs2 instance.
     */
    public static final class PrefsProvider extends Lambda<AppPrefs2> implements Function0<AppPrefs2> {
        public static final PrefsProvider INSTANCE = new PrefsProvider();

        public PrefsProvider() {
            super(0);
        }

        public final AppPrefs2 getPrefs() {
            BobbleApp instance = BobbleApp.getInstance();
            return instance.getBobblePrefs();
        }

        @Override
        public AppPrefs2 invoke() {
            return getPrefs();
        }
    }
}
