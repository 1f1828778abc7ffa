/*
 * Calls the user config endpoint on the server that LocalServerRunner provides and checks that its
 * values end up in the app's prefs and in PopTextState. NetworkApi.getUserConfig returns before
 * the work is done, so each test polls with LocalServerRunner.await until the first values appear
 * and then checks the rest directly. The second test relies on the config sync also fetching the
 * pop text styles.
 */
package com.quadarix.bobbleapp.bigmoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.poptext2.PopTextState;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.util.LocalServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The config the server answers on /v4/users/getConfig (stubs/server-data/config.json) lands in the prefs it names. */
@RunWith(LocalServerRunner.class)
public class RemoteConfigApplierTest {
    @Test
    public void serverConfigChangesThePrefsItNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs2 prefs = BobbleApp.getInstance().getBobblePrefs();

        // Only starts the request; the prefs are written later by background work.
        NetworkApi.getUserConfig(context, false, true);

        // Waits on two of the values, then checks the others without waiting, which assumes one
        // pass writes them all; the interval is 86400 seconds, one day.
        assertTrue(LocalServerRunner.await(() -> KeyboardPrefs.getInstance().getMaxEmojiCount() == 8
                && Long.valueOf(86400L).equals(prefs.getLanguageApiRequestInterval().get())));
        assertEquals("Shared from my keyboard", prefs.getDefaultStickerShareText().get());
        assertEquals("mild", prefs.getAutoCorrectModeFromServer().get());
        assertEquals(Integer.valueOf(1), prefs.getDefaultKeyboardThemeId().get());
    }

    /** The config names the styles API's interval; the sync fetches the styles (stubs/server-data/pop_text_styles.json) and PopTextState reloads them. */
    @Test
    public void configSyncBringsTheServersPopTextStyles() throws Exception {
        // Makes the same config call; the styles fetch follows from it.
        NetworkApi.getUserConfig(RuntimeEnvironment.getApplication(), false, true);

        // Exactly one shared model is expected, with style id 101.
        assertTrue(LocalServerRunner.await(() -> PopTextState.INSTANCE.getSharedModels().size() == 1));
        assertEquals(101, PopTextState.INSTANCE.getSharedModels().get(0).getStyleId());
        // Filtering with an empty language gives a different first style, 102, than the shared
        // list does, so the two lists are kept separately.
        assertEquals(102, PopTextState.INSTANCE.filterByLanguage("").get(0).getStyleId());
    }
}
