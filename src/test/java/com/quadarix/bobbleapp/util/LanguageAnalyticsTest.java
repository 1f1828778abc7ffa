/*
 * Checks the language-screen analytics calls by reading back what they wrote to the
 * AnalyticsDatabase singleton. pendingEvent scans the NOT_SENT events for a matching name or
 * action and fails the test if none matches. TypingStatsTest reuses it. The label of each event is
 * parsed as JSON to check its fields.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quadarix.bobbleapp.data.AnalyticsEvent;
import com.quadarix.bobbleapp.database.AnalyticsDatabase;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Language screens log through EventLogger2; each event lands in AnalyticsDatabase, not yet sent, with its JSON label. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAnalyticsTest {

    /** The database is a process-wide singleton: close it so the next test opens its own, empty one. */
    @After
    public void closeDatabase() {
        AnalyticsDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        ReflectionHelpers.setStaticField(AnalyticsDatabase.class, "instance", null);
    }

    static AnalyticsEvent pendingEvent(String name) {
        AnalyticsEvent found = null;
        // Matches later in the returned list overwrite earlier ones, so with duplicates the last
        // match in that order is returned.
        for (AnalyticsEvent event : AnalyticsDatabase.getInstance(RuntimeEnvironment.getApplication())
                .getEvents(AnalyticsDatabase.NOT_SENT)) {
            // Either field may match, so a lookup string can name an event by its name or by its
            // action.
            if (name.equals(event.getEventName()) || name.equals(event.getEventAction())) {
                found = event;
            }
        }
        assertNotNull(name + " not stored", found);
        return found;
    }

    /**
     * Only id and language id are set, the two fields the confirm-selection label reads here.
     */
    private static LayoutsModel layout(long id, long languageId) {
        LayoutsModel layout = new LayoutsModel();
        layout.setId(id);
        layout.setLanguageId(languageId);
        return layout;
    }

    @Test
    public void confirmedSelectionIsStoredWithItsLabel() throws Exception {
        // Layouts 3 and 7 in languages 11 and 12: default_layout and language come from the first
        // entry (3 and 11). layout_selected is the plain string "[3, 7]", with a space after the
        // comma, not a JSON array.
        LanguageAnalytics.logConfirmLanguageSelection(Arrays.asList(layout(3, 11), layout(7, 12)));

        AnalyticsEvent event = pendingEvent("confirm_on_language_selection_clicked");
        assertEquals("acquisition", event.getScreenName());
        JSONObject label = new JSONObject(event.getEventLabel());
        assertEquals(3, label.getLong("default_layout"));
        assertEquals("[3, 7]", label.getString("layout_selected"));
        assertEquals(11, label.getLong("language"));
    }

    @Test
    public void builderEventStoresTheIdListAsAJsonArray() throws Exception {
        // Here layout_selected is a real JSON array, [4, 9], so its length is 2 and index 1 holds
        // 9.
        LanguageAnalytics.logAddLayoutClicked(Arrays.asList(4L, 9L));

        AnalyticsEvent event = pendingEvent("add_button_on_language_selection_clicked");
        assertEquals("onboarding", event.getScreenName());
        JSONObject label = new JSONObject(event.getEventLabel());
        assertEquals(2, label.getJSONArray("layout_selected").length());
        assertEquals(9, label.getJSONArray("layout_selected").getLong(1));
    }
}
