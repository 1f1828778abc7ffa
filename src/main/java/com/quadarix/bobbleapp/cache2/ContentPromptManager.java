package com.quadarix.bobbleapp.cache2;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.model.ContentPrompt;
import com.quadarix.bobbleapp.model.ContentPromptResponse;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.dao.ContentPromptDao;
import com.quadarix.bobbleapp.util.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The "content update" prompts of the keyboard top bar: fetched from the server at most once per
 * UiPrefs interval, kept in the content_prompts table, and picked by priority and session counts.
 */
public class ContentPromptManager {

    private static ContentPromptDao dao() {
        return BobbleRoomDB.getDatabase().getContentPromptDao();
    }

    /**
     * The stored prompt of highest priority that is not clicked, not shown maxCount times (0 means
     * no limit), whose minimum keyboard-session count is reached and whose repeat gap has passed
     * since it was last shown; null when none is.
     */
    public static ContentPrompt getNextEligiblePrompt() {
        int sessions = KeyboardPrefs.getInstance().getKeyboardSessions();
        // getAll returns the rows highest priority first.
        for (ContentPrompt prompt : dao().getAll()) {
            ContentPrompt.LocalConfig local = prompt.getLocalConfig();
            if (local == null) {
                local = new ContentPrompt.LocalConfig();
                prompt.setLocalConfig(local);
            }
            if (local.isClicked()) continue;
            if (prompt.getMaxCount() > 0 && local.getCountShown() >= prompt.getMaxCount()) continue;
            if (sessions < prompt.getMinKBSessionCount()) continue;
            if (local.getLastShownKeyboardCount() > 0
                    && sessions - local.getLastShownKeyboardCount() < prompt.getRepeatKBSessionCount()) continue;
            return prompt;
        }
        return null;
    }

    /**
     * Fetches the prompts when forced or when the interval since the last answer has passed, off
     * the calling thread. The stored set is replaced by the server's; a prompt already stored keeps
     * its local counts.
     */
    public static void refresh(boolean force) {
        UiPrefs uiPrefs = UiPrefs.getInstance();
        long now = System.currentTimeMillis();
        if (!force && now - uiPrefs.getContentUpdatePromptsLastResponseTime()
                < uiPrefs.getContentUpdatePromptsApiInterval() * 1000L) {
            return;
        }
        Completable.fromAction(() -> {
            Request request = new Request.Builder().url(ApiEndPoint.CONTENT_UPDATE_PROMPTS).get().build();
            try (Response response = BobbleApp.getInstance().getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                ContentPromptResponse body = BobbleApp.getInstance().getGson()
                        .fromJson(response.body().string(), ContentPromptResponse.class);
                if (body == null || body.getPrompts() == null) {
                    return;
                }
                store(body.getPrompts());
                uiPrefs.setContentUpdatePromptsLastResponseTime(System.currentTimeMillis());
                uiPrefs.apply();
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> { }, DebugLog::logException);
    }

    static void store(List<ContentPrompt> prompts) {
        Map<Integer, ContentPrompt.LocalConfig> known = new HashMap<>();
        for (ContentPrompt old : dao().getAll()) {
            known.put(old.getId(), old.getLocalConfig());
        }
        for (ContentPrompt prompt : prompts) {
            ContentPrompt.LocalConfig local = known.get(prompt.getId());
            if (local != null) {
                prompt.setLocalConfig(local);
            }
        }
        dao().deleteAll();
        dao().insert(prompts);
    }

    /** The prompt was shown: one showing more, at the current keyboard session. */
    public static void markShown(ContentPrompt prompt) {
        ContentPrompt.LocalConfig local = prompt.getLocalConfig();
        local.setCountShown(local.getCountShown() + 1);
        local.setLastShownKeyboardCount(KeyboardPrefs.getInstance().getKeyboardSessions());
        dao().insertAsync(prompt).subscribeOn(Schedulers.io()).subscribe(() -> { }, DebugLog::logException);
    }

    /** The prompt was tapped: it is not offered again. */
    public static void markClicked(ContentPrompt prompt) {
        prompt.getLocalConfig().setClicked(true);
        dao().insertAsync(prompt).subscribeOn(Schedulers.io()).subscribe(() -> { }, DebugLog::logException);
    }

    /** The theme screen was opened: the keyboard-theme prompts count as clicked from now on. */
    public static void clearPrompts() {
        dao().markKeyboardThemePromptsClicked().subscribeOn(Schedulers.io()).subscribe(() -> { }, DebugLog::logException);
    }
}
