package com.quadarix.bobbleapp.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AnalyticsDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** EventLogger2.flush sends the stored events with the app's HTTP client and counts what was sent. */
@RunWith(RobolectricTestRunner.class)
public class EventLogger2Test {

    /** The database is a process-wide singleton: close it so the next test opens its own, empty one. */
    @After
    public void closeDatabase() {
        AnalyticsDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        ReflectionHelpers.setStaticField(AnalyticsDatabase.class, "instance", null);
    }

    @Test
    public void flushSendsLoggedEventsAndCountsThem() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
        HttpUrl base = server.url("/");
        // The log host is a constant; the app's client sends its requests to the local server instead.
        ReflectionHelpers.setField(BobbleApp.getInstance(), "okHttpClient", new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                        .scheme("http").host(base.host()).port(base.port()).build()).build())).build());
        AnalyticsDatabase db = AnalyticsDatabase.getInstance(RuntimeEnvironment.getApplication());
        EventLogger2 logger = EventLogger2.getInstance(RuntimeEnvironment.getApplication());
        try {
            logger.logEvent2("kb_home", "feature", "kb_opened", "{\"session_id\":\"s9\"}");
            int pending = db.getEvents(AnalyticsDatabase.NOT_SENT).size();
            int sentBefore = logger.getEventsSentCount();

            logger.flush();

            assertTrue(server.takeRequest().getBody().readUtf8().contains("kb_opened"));
            assertTrue(db.getEvents(AnalyticsDatabase.NOT_SENT).isEmpty());
            assertEquals(sentBefore + pending, logger.getEventsSentCount());
        } finally {
            server.shutdown();
        }
    }
}
