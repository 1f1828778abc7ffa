/*
 * Tests the app's preference singletons: built-in ad and sticker defaults, counters that step up
 * from their stored values, and values kept as JSON or as joined lists. The app starts before each
 * test, so a static block sets local.server.url to a server started from files under
 * stubs/server-data before anything runs. Several checks write through a setter and call apply
 * before reading back. One check reads the singleton's backing SharedPreferences by reflection.
 */
package com.quadarix.bobbleapp.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import com.quadarix.bobbleapp.model.DeprecatedModels;
import com.quadarix.bobbleapp.stats.ModelClasses.AppNextAdsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Arrays;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PrefsRulesTest {

    static {
        // The app's start runs before each test; any request it makes goes to the local stand-in server.
        try {
            // The base URL is taken from the started server, so the property holds whatever
            // address it bound. The static initializer sets it once, when the class loads.
            System.setProperty("local.server.url",
                    StandInServer.start(0, Paths.get("stubs/server-data")).baseUrl());
        } catch (IOException e) {
            // A checked IOException cannot leave a static initializer, so it is wrapped, and the
            // class then fails to load.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void appNextAdsModelParsesBuiltInDefaultThenStoredResponse() {
        AdPrefs adPrefs = AdPrefs.getInstance();
        AppNextAdsModel model = adPrefs.getAppNextAdsModel();
        assertEquals("Recommended Apps", model.getTitle().get("en"));
        assertEquals("Specially selected for you", model.getAppDiscoveryTitle().get("en"));
        assertEquals(2, model.getMinAppsPerCategory());
        assertFalse(model.isDisplayCategoryNavBar());
        assertEquals(6, model.getCategories().size());
        assertEquals("all", model.getCategories().get(0).getIdentifier());

        // The second write, the JSON literal null, does not displace the first. After apply, the
        // model shows minAppsPerCategory 5 and the games category.
        adPrefs.setAdsServerResponse("{\"minAppsPerCategory\":5,\"categories\":[{\"identifier\":\"games\"}]}");
        adPrefs.setAdsServerResponse("null");
        adPrefs.apply();
        model = adPrefs.getAppNextAdsModel();
        assertEquals(5, model.getMinAppsPerCategory());
        assertEquals("games", model.getCategories().get(0).getIdentifier());
    }

    @Test
    public void stickerBannerDefaultGivesImageForLanguageOrEnglish() {
        StickerPrefs stickerPrefs = StickerPrefs.getInstance();
        // A language code with its own banner gets the suffixed image. An unlisted code such as fr
        // falls back to the English one.
        assertEquals("https://assets.stickercdn.example/configs/create_head_banner_2_in.png",
                stickerPrefs.getBannerImage("in"));
        assertEquals("https://assets.stickercdn.example/configs/create_head_banner_2.png",
                stickerPrefs.getBannerImage("fr"));
    }

    @Test
    public void countersCountFromTheirDefaults() {
        ContentPrefs contentPrefs = ContentPrefs.getInstance();
        // Each counter is read first and checked by difference, so the test holds whatever value
        // app start or earlier writes left behind.
        long shares = contentPrefs.getBigmojiShares();
        contentPrefs.incrementBigmojiShares();
        contentPrefs.incrementBigmojiShares();
        assertEquals(shares + 2, contentPrefs.getBigmojiShares());

        KeyboardPrefs keyboardPrefs = KeyboardPrefs.getInstance();
        int sessions = keyboardPrefs.getKeyboardSessions();
        int versionSessions = keyboardPrefs.getKeyboardSessionsVersionSpecific();
        keyboardPrefs.incrementKeyboardSessionCount();
        keyboardPrefs.incrementKeyboardSessionsVersionSpecific();
        assertEquals(sessions + 1, keyboardPrefs.getKeyboardSessions());
        assertEquals(versionSessions + 1, keyboardPrefs.getKeyboardSessionsVersionSpecific());
    }

    @Test
    public void jsonAndListBackedValuesRoundTrip() throws Exception {
        KeyboardPrefs keyboardPrefs = KeyboardPrefs.getInstance();
        // Only the emoji strings come back, in insertion order. The names and the third
        // constructor argument are not part of the list.
        keyboardPrefs.setRecentEmojis(Arrays.asList(
                new DeprecatedModels.EmojiOld("\uD83D\uDE00", "grinning", null),
                new DeprecatedModels.EmojiOld("\uD83D\uDC4D", "thumbs_up", "1")));
        keyboardPrefs.apply();
        assertEquals(Arrays.asList("\uD83D\uDE00", "\uD83D\uDC4D"), keyboardPrefs.getRecentEmojiList());

        // Clicked campaigns are kept newest first, each once.
        IntentPrefs intentPrefs = IntentPrefs.getInstance();
        intentPrefs.addClickedCampaignId(1);
        intentPrefs.apply();
        intentPrefs.addClickedCampaignId(2);
        intentPrefs.apply();
        // After ids 1, 2, 1 the stored text is 1,2, with one entry per id and a trailing comma.
        intentPrefs.addClickedCampaignId(1);
        intentPrefs.apply();
        // No getter reads the list back; read the file the singleton writes to.
        Field prefs = IntentPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        assertEquals("1,2,", ((SharedPreferences) prefs.get(null)).getString("intent_clicked_campaigns", null));
    }
}
