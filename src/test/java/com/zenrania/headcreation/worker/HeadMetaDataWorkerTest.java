/*
 * Runs the metadata worker directly against a MockWebServer. The SDK is initialised with the
 * server's /v4 URL, and two responses are queued in order. Two freshly built workers then call
 * doWork synchronously with the same input: the first gets the success body and the second the
 * 404. The first recorded request's method, path and body are then checked.
 */
package com.zenrania.headcreation.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.zenrania.headcreation.sdk.HeadCreationSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The metadata worker posts the head's fields to /heads/{headId}/metadata; a refused post is retried. */
@RunWith(RobolectricTestRunner.class)
public class HeadMetaDataWorkerTest {

    /**
     * Builds WorkerParameters by hand, with one single-thread executor used both as the background
     * executor and behind the task executor, and a run attempt count of 1, so the worker can be
     * made without WorkManager.
     */
    private static HeadMetaDataWorker worker(Data input) {
        Executor executor = Executors.newSingleThreadExecutor();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, executor, new WorkManagerTaskExecutor(executor),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        return new HeadMetaDataWorker(RuntimeEnvironment.getApplication(), params);
    }

    @Test
    public void postsTheHeadsFieldsAndRetriesWhenRefused() throws Exception {
        MockWebServer server = new MockWebServer();
        // Responses are served in queue order: the first doWork gets this one and the second gets
        // the 404.
        server.enqueue(new MockResponse().setBody("{\"headId\":\"h-1\"}"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("{\"error\":\"unknownHead\"}"));
        server.start();
        try {
            // The base URL carries the /v4 prefix, which is why the recorded path starts with it.
            HeadCreationSDK.initialise(RuntimeEnvironment.getApplication(), server.url("/v4").toString());
            // The keys PendingHeadModel fills when a head is saved.
            Data input = new Data.Builder().putString("headId", "h-1").putString("gender", "male")
                    .putString("minAge", "18").putString("maxAge", "35").putString("relationship", "me").build();

            assertEquals(ListenableWorker.Result.success(), worker(input).doWork());
            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            assertEquals("/v4/heads/h-1/metadata", request.getPath());
            String body = request.getBody().readUtf8();
            // Each field is checked as a key=value pair, and the body becomes the failure message
            // if one is missing.
            for (String field : new String[]{"headId=h-1", "gender=male", "minAge=18", "maxAge=35", "relationship=me"}) {
                assertTrue(body, body.contains(field));
            }

            // The second worker receives the 404 and asks to be run again rather than failing.
            assertEquals(ListenableWorker.Result.retry(), worker(input).doWork());
        } finally {
            server.shutdown();
        }
    }
}
