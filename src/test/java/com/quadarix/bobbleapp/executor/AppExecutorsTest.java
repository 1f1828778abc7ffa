/*
 * Checks the two executors of AppExecutors: mainThread posts its work to the main looper, and the
 * fixed pool runs work on other threads. A task that throws inside executeSafely must not stop the
 * pool from running later tasks. The executors object has to be the same instance every time it is
 * asked for.
 */
package com.quadarix.bobbleapp.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppExecutorsTest {

    @Test
    public void mainThreadPostsToMainLooperAndPoolRunsOffIt() throws Exception {
        AppExecutors.Executors executors = AppExecutors.getInstance().getExecutors();

        AtomicReference<Thread> mainRun = new AtomicReference<>();
        // The task only records the thread it ran on.
        executors.mainThread().execute(() -> mainRun.set(Thread.currentThread()));
        // Posted, never run inline.
        assertEquals(null, mainRun.get());
        // Runs the posted task; before this the main looper has not run it.
        ShadowLooper.idleMainLooper();
        assertSame(Looper.getMainLooper().getThread(), mainRun.get());

        // A failing task is only logged: the pool keeps running the next one.
        AtomicReference<Thread> poolRun = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // The lambda throws and returns nothing, so it is a Callable whose failure executeSafely
        // has to absorb.
        executors.getFixedThreadPool().executeSafely(() -> {
            throw new IllegalStateException("boom");
        });
        // Queued after the failing task; its countdown shows that the pool is still running tasks.
        executors.getFixedThreadPool().executeSafely(() -> {
            poolRun.set(Thread.currentThread());
            done.countDown();
            return null;
        });
        // A five-second limit, so a stalled pool fails the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), poolRun.get());
        // The failure must not have shut the pool down.
        assertFalse(executors.getFixedThreadPool().isShutdown());
        assertSame(executors, AppExecutors.getInstance().getExecutors());
    }
}
