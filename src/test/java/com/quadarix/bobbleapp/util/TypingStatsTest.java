/*
 * Feeds TypingStats the calls the keyboard makes for each key stroke, word, emoji-bar emoji and
 * suggestion, then checks the single typing_summary event that sendTypingSummary writes to
 * AnalyticsDatabase. A second test checks the two dictionary events. Events are found through
 * LanguageAnalyticsTest.pendingEvent, and the database singleton is reset after each test.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quadarix.bobbleapp.data.AnalyticsEvent;
import com.quadarix.bobbleapp.database.AnalyticsDatabase;
import com.quadarix.bobbleapp.services.BobbleKeyboard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The keyboard's per-stroke and per-suggestion calls add up to one typing_summary event when the keyboard hides. */
@RunWith(RobolectricTestRunner.class)
public class TypingStatsTest {

    /** The database is a process-wide singleton: close it so the next test opens its own, empty one. */
    @After
    public void closeDatabase() {
        AnalyticsDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        ReflectionHelpers.setStaticField(AnalyticsDatabase.class, "instance", null);
    }

    private static int pendingCount() {
        // Counts every NOT_SENT event, so the test can prove that a summary with nothing typed
        // adds no row.
        return AnalyticsDatabase.getInstance(RuntimeEnvironment.getApplication()).getEvents(AnalyticsDatabase.NOT_SENT).size();
    }

    @Test
    public void summaryOfASessionsKeyStrokes() throws Exception {
        // The summary copies this static session id into its label as session_id.
        BobbleKeyboard.sUniqueSessionId = "session-ts";
        // Each key code falls into one bucket: 'h' and 'i' are alphanumeric, 32 (space) is space,
        // and -5 is functional. The second argument is what each bucket averages.
        TypingStats.recordKeyStroke('h', 10);
        TypingStats.recordKeyStroke('i', 11);
        TypingStats.recordKeyStroke(32, 40);
        TypingStats.recordKeyStroke(-5, 30);
        TypingStats.incWordCount();
        TypingStats.incEmojiBarCount();
        // Suggestion positions 1 and 8 are counted under the keys "1" and "5+", so every position
        // from five up shares one bucket.
        TypingStats.recordSuggestion("help", "hello", 1);
        TypingStats.recordSuggestion("ok", "ok", 8);
        TypingStats.sendTypingSummary();

        AnalyticsEvent event = LanguageAnalyticsTest.pendingEvent("typing_summary");
        assertEquals("kb_home", event.getScreenName());
        JSONObject label = new JSONObject(event.getEventLabel());
        assertEquals("session-ts", label.getString("session_id"));
        assertEquals(11, label.getJSONObject("alphanum_key_stroke").getLong("avg")); // (10 + 11) / 2 rounded half up
        assertEquals(40, label.getJSONObject("space_key_stroke").getLong("avg"));
        assertEquals(30, label.getJSONObject("functional_key_stroke").getLong("avg"));
        // The overall figure averages all four strokes: 10 + 11 + 40 + 30 = 91, and 91 / 4 =
        // 22.75, which rounds to 23.
        assertEquals(23, label.getJSONObject("overall_key_stroke").getLong("avg")); // 91 / 4
        assertEquals(1, label.getInt("word_count"));
        assertEquals(1, label.getInt("emoji_bar_emoji_count"));
        // suggest_count is 2, one for each recordSuggestion call, whatever the positions were.
        assertEquals(2, label.getInt("suggest_count"));
        assertEquals(6, label.getInt("suggestion_chars_count"));
        assertEquals(2, label.getInt("suggestion_chars_saved"));
        JSONObject positions = label.getJSONObject("suggest_pos_count");
        assertEquals(1, positions.getInt("1"));
        assertEquals(1, positions.getInt("5+"));
        assertFalse(label.has("emoji_count")); // zero counts are left out

        // The summary cleared the session: a summary with nothing typed logs nothing.
        int before = pendingCount();
        TypingStats.sendTypingSummary();
        assertEquals(before, pendingCount());
    }

    @Test
    public void dictionaryUpdatesAreLoggedUnderTheirOwnNames() throws Exception {
        // Both calls take what the label reads as a dictionary version second; 13 is checked on
        // the mapping event.
        TypingStats.sendDictionaryUpdated(5, 12);
        TypingStats.sendTransliterationCharMapping(5, 13);

        assertEquals("dictionary_updated", LanguageAnalyticsTest.pendingEvent("dictionary_updated").getEventName());
        // This event is found by its name. pendingEvent would also match on action, but its action
        // is "kb_home", which the typing summary uses as its screen name.
        AnalyticsEvent mapping = LanguageAnalyticsTest.pendingEvent("transliteration_character_mapping_dictionary");
        assertEquals("transliteration_character_mapping_dictionary", mapping.getEventName());
        assertEquals("kb_home", mapping.getEventAction());
        assertEquals(13, new JSONObject(mapping.getEventLabel()).getLong("dictionary_version"));
    }
}
