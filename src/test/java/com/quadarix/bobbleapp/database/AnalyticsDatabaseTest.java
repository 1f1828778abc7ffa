/*
 * Checks that the analytics database's flush posts the pending events and marks them sent only
 * after a successful response. A MockWebServer answers first with 500 and then with 200. An
 * interceptor sends the real log URL to the mock server, keeping the path. Each flush returns the
 * number of events it sent, and the SENT and NOT_SENT queries show each row's state.
 */
package com.quadarix.bobbleapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.data.AnalyticsEvent;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDatabaseTest {

    /**
     * Builds one event; extraInfo holds the send state, which starts as NOT_SENT.
     */
    private static AnalyticsEvent event(String name, String label) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setScreenName("kb_home");
        event.setEventAction("feature");
        event.setEventName(name);
        event.setEventLabel(label);
        event.setEventTimestamp(1700000000L);
        event.setExtraInfo(AnalyticsDatabase.NOT_SENT);
        return event;
    }

    @Test
    public void flushPostsPendingRowsAndMarksThemSentOnlyOnSuccess() throws Exception {
        AnalyticsDatabase db = AnalyticsDatabase.getInstance(RuntimeEnvironment.getApplication());
        // One pending row, since flush posts every row that is still NOT_SENT.
        db.logEvent(event("pop_text_displayed", "{\"session_id\":\"s1\"}"));

        MockWebServer server = new MockWebServer();
        // The responses are given out in order: the first request gets 500, the second gets 200.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
        HttpUrl base = server.url("/");
        // The log host is a constant; send its requests to the local server instead.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(base.host()).port(base.port()).build()).build())).build();
        try {
            // On a 500 the flush counts nothing as sent, and the row stays pending.
            assertEquals(0, db.flush(client));
            assertEquals(1, db.getEvents(AnalyticsDatabase.NOT_SENT).size());

            // The retry gets a 200, so the one pending row is counted as sent.
            assertEquals(1, db.flush(client));
            // Throws away the failed first request; the second request is the one to check.
            server.takeRequest();
            RecordedRequest request = server.takeRequest();
            assertEquals("/v4/logs/events", request.getPath());
            JSONArray body = new JSONArray(request.getBody().readUtf8());
            assertEquals(1, body.length());
            assertEquals("pop_text_displayed", body.getJSONObject(0).getString("eventName"));
            // The label is stored as a JSON string inside the event, so it is parsed a second time
            // to read session_id.
            assertEquals("s1", new org.json.JSONObject(body.getJSONObject(0).getString("eventLabel")).getString("session_id"));

            assertTrue(db.getEvents(AnalyticsDatabase.NOT_SENT).isEmpty());
            assertEquals(1, db.getEvents(AnalyticsDatabase.SENT).size());
            // With nothing pending, a further flush sends nothing.
            assertEquals(0, db.flush(client));
        } finally {
            server.shutdown();
        }
    }
}
