/*
 * Sends requests through AndroidNetworking to a local MockWebServer: a file download with
 * progress, a JSON GET with a query parameter, a 404 download, and an upload body written twice.
 * Listeners put their outcome into an AtomicReference, and await idles the main looper while
 * polling so that callbacks posted there can run. Each test gets a fresh server, started in setUp
 * and shut down in tearDown, and writes its files under a TemporaryFolder.
 */
package app.download.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.RequestBody;
import okio.Buffer;

/** Requests made through the networking stand-in run through DownloadRunnable and its progress bodies. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRunnableTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until the listener has answered. */
    private static void await(AtomicReference<?> outcome) throws InterruptedException {
        // Waits at most 10 seconds, and if no outcome arrives the loop just ends and the
        // assertions that follow see null.
        long end = System.currentTimeMillis() + 10000;
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One more idle after the outcome is set, so callbacks posted just before or alongside it
        // also run before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Stores the string "complete" on success or the ANError itself on failure, so a test can tell
     * the two apart by type.
     */
    private static DownloadListener listener(final AtomicReference<Object> outcome) {
        return new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                outcome.set("complete");
            }

            @Override
            public void onError(ANError anError) {
                outcome.set(anError);
            }
        };
    }

    @Test
    public void downloadLandsInTheFileAndReportsProgressUpToItsLength() throws Exception {
        // The cast to byte makes the values cycle through all 256 byte values, so a truncated or
        // reordered file fails the array comparison.
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes)));
        // The folder is fresh, so resources/watermark does not exist yet and must be created for
        // the file to land there.
        String dir = new File(folder.getRoot(), "resources/watermark").getPath();
        // An array because the lambda can only write into an effectively final local; index 0
        // holds bytes so far and index 1 the total.
        final long[] progress = new long[2];
        AtomicReference<Object> outcome = new AtomicReference<>();

        ANRequest request = AndroidNetworking.download(server.url("/w.png").toString(), dir, "w.png").build();
        request.setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
            progress[0] = bytesDownloaded;
            progress[1] = totalBytes;
        });
        request.startDownload(listener(outcome));
        await(outcome);

        assertEquals("complete", outcome.get());
        assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "w.png").toPath()));
        // The last progress report carries the whole 20000-byte body both as downloaded and as
        // total.
        assertEquals(20000, progress[0]);
        assertEquals(20000, progress[1]);
    }

    @Test
    public void jsonGetIsParsedIntoTheListenerWithItsQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"themeCategories\":[{\"themeCategoryId\":3}]}"));
        final AtomicReference<Object> outcome = new AtomicReference<>();

        new ANRequest.GetRequestBuilder<>(server.url("/keyboardThemes/getList").toString())
                .addQueryParameter("deviceType", "android").build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        outcome.set(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        outcome.set(anError);
                    }
                });
        await(outcome);

        assertEquals(3, ((JSONObject) outcome.get()).getJSONArray("themeCategories").getJSONObject(0).getInt("themeCategoryId"));
        // takeRequest returns the first request the server received, and its path shows the query
        // parameter was appended to the URL.
        assertEquals("/keyboardThemes/getList?deviceType=android", server.takeRequest().getPath());
    }

    @Test
    public void notFoundReachesOnErrorWithItsCodeAndBodyAndWritesNoFile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("no such pack"));
        String dir = folder.getRoot().getPath();
        AtomicReference<Object> outcome = new AtomicReference<>();

        AndroidNetworking.download(server.url("/missing.zip").toString(), dir, "missing.zip").build()
                .startDownload(listener(outcome));
        await(outcome);

        ANError error = (ANError) outcome.get();
        // A 404 reaches onError rather than onDownloadComplete, carrying the status code and the
        // response body text, and no file is left under the target name.
        assertEquals(404, error.getErrorCode());
        assertEquals("no such pack", error.getErrorBody());
        assertFalse(new File(dir, "missing.zip").exists());
    }

    @Test
    public void uploadBodyWrittenTwiceLandsInEachSinkAndCountsEachWriteAlone() throws Exception {
        final long[] progress = new long[2];
        // A null media type with "abc" gives a three-byte body, and the listener keeps only the
        // last counts it was given.
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(null, "abc"), (bytesUploaded, totalBytes) -> {
            progress[0] = bytesUploaded;
            progress[1] = totalBytes;
        });
        Buffer first = new Buffer();
        Buffer second = new Buffer();

        body.writeTo(first);
        // If the count ran on across writes, the second write would report 6 instead of 3, so each
        // write must count from zero.
        body.writeTo(second);
        // Idled so that any progress callback posted to the main looper has run before the counts
        // are read.
        ShadowLooper.idleMainLooper();

        assertEquals("abc", first.readUtf8());
        assertEquals("abc", second.readUtf8());
        assertEquals(3, progress[0]);
        assertEquals(3, progress[1]);
    }
}
