/*
 * Runs FontDownloadWorker directly against a MockWebServer. Each test queues one response and
 * builds input Data with the font URL and the target folder. It then calls doWork synchronously
 * and checks both the Result and the file on disk. A normal response gives Result.success, with
 * the body saved under the URL's last segment. A 404 gives Result.retry and no file. The server
 * starts before each test and shuts down after it, so one test's queued response never reaches
 * another test.
 */
package com.quadarix.bobbleapp.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The font worker downloads font_url into the font_uri folder under the URL's last path segment. */
@RunWith(RobolectricTestRunner.class)
public class FontDownloadWorkerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * This server is fresh for each test, so the worker's single request gets exactly the one
     * response that test queued.
     */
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

    /**
     * Builds WorkerParameters by hand so the worker can be constructed and run without WorkManager
     * scheduling it. It has a random id, no tags, a run attempt count of 1, and a single-thread
     * executor for both the background and task executors. The two trailing arguments are left
     * null.
     */
    private static FontDownloadWorker worker(Data input) {
        Executor executor = Executors.newSingleThreadExecutor();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, executor, new WorkManagerTaskExecutor(executor),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        return new FontDownloadWorker(RuntimeEnvironment.getApplication(), params);
    }

    @Test
    public void downloadsTheFontUnderItsLastPathSegment() throws Exception {
        // The body is the exact content the saved font file must hold afterwards.
        server.enqueue(new MockResponse().setBody("font-bytes"));
        File dir = folder.newFolder("font");
        Data input = new Data.Builder()
                .putString(WorkerKeys.fontUrl, server.url("/fonts/Tamil-Bold.ttf").toString())
                .putString(WorkerKeys.fontUri, dir.getPath())
                .build();

        // doWork runs on the test thread and returns only after the download, so the file can be
        // read straight away.
        ListenableWorker.Result result = worker(input).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        assertEquals("font-bytes", new String(Files.readAllBytes(new File(dir, "Tamil-Bold.ttf").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failedDownloadAsksForARetryAndLeavesNoFile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        File dir = folder.newFolder("font");
        Data input = new Data.Builder()
                .putString(WorkerKeys.fontUrl, server.url("/fonts/missing.ttf").toString())
                .putString(WorkerKeys.fontUri, dir.getPath())
                .build();

        // A 404 answer turns into retry, not failure, and missing.ttf is never created in the font
        // folder.
        assertEquals(ListenableWorker.Result.retry(), worker(input).doWork());
        assertFalse(new File(dir, "missing.ttf").exists());
    }
}
