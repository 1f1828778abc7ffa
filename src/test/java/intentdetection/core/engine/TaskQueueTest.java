/*
 * Starts a TaskQueue on its own thread, loads two intent rules from an in-memory JSON stream, and
 * sends one detection request through the queue's handler. It then checks the results that reach
 * the request's callback, under Robolectric so the Android message classes work in a JVM test.
 */
package intentdetection.core.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.intent.ConfidenceLevel;
import intentdetection.core.model.IntentResults;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    /**
     * The Java literal "\\\\b" becomes "\\b" in the JSON text, which a JSON parser reads as the
     * two characters \b, so the cab token is the pattern \bcab\b.
     */
    private static final String RULES = "["
            + "{\"intent\":\"food\",\"version\":\"1\",\"tok\":[\"pizza\"],\"attr\":[]},"
            + "{\"intent\":\"cab\",\"version\":\"1\",\"tok\":[\"\\\\bcab\\\\b\"],"
            + " \"attr\":[{\"type\":\"PLACE\",\"val\":[{\"name\":\"airport\",\"tok\":[\"airport\"]}]}]}]";

    /** The worker signals its lock when ready, then a sentence reaches the callback, most confident first. */
    @Test
    public void sentenceReachesCallbackOnWorker() throws Exception {
        TaskQueue queue = new TaskQueue();
        // Taking the lock before starting the thread means a notify made under this lock can only
        // arrive once wait has released it; the timeout keeps a silent worker from hanging the
        // test.
        synchronized (queue.lock) {
            new Thread(queue).start();
            queue.lock.wait(5000);
            assertTrue(queue.running);
        }
        queue.load(new ByteArrayInputStream(RULES.getBytes(StandardCharsets.UTF_8)));

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<IntentResults> got = new AtomicReference<>();
        // The callback runs on the worker thread, so the latch and the AtomicReference hand its
        // result back to the test thread safely.
        TaskQueue.Request request = queue.new Request("pizza, then a cab to the airport", "com.chat", results -> {
            got.set(results);
            done.countDown();
        });
        queue.handler.sendMessage(queue.handler.obtainMessage(TaskQueue.MSG_DETECT, request));
        assertTrue(done.await(5, TimeUnit.SECONDS));

        IntentResults results = got.get();
        assertEquals(2, results.size());
        assertEquals("cab", results.get(0).intent);
        assertEquals(ConfidenceLevel.HighConfidence, results.get(0).confidence);
        assertEquals("food", results.get(1).intent);

        queue.handler.sendMessage(queue.handler.obtainMessage(TaskQueue.MSG_QUIT));
    }
}
