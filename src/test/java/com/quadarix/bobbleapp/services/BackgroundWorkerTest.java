/*
 * Runs the app's background worker in two ways. First, doWork is called directly on a hand-built
 * WorkerParameters. Second, the worker goes through the WorkManager schedule the app set up at
 * startup, while the heartbeat count on the local server is watched. Both tests record privacy
 * consent first, and the second one marks the process as cached, because the network part of the
 * work depends on both.
 */
package com.quadarix.bobbleapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.LocalServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The periodic background worker runs its work (against the stand-in server) and reports success. */
@RunWith(LocalServerRunner.class)
public class BackgroundWorkerTest {
    @Test
    public void runsAndReturnsSuccess() {
        LocalServerRunner.acceptPrivacy(RuntimeEnvironment.getApplication());
        // A single-thread executor serves as both the background executor and the task executor.
        // The worker gets empty input and tags, and a run attempt count of 1.
        Executor executor = Executors.newSingleThreadExecutor();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, executor, new WorkManagerTaskExecutor(executor),
                WorkerFactory.getDefaultWorkerFactory(), null, null);

        // doWork runs synchronously on the test thread, so its result is ready at once.
        ListenableWorker.Result result = new BackgroundWorker(RuntimeEnvironment.getApplication(), params).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
    }

    /**
     * Reads the "count" field from the local server's /logs/heartbeat endpoint, whose base URL
     * comes from the local.server.url system property.
     */
    private static int heartbeats() throws Exception {
        try (InputStream in = new URL(System.getProperty("local.server.url") + "/logs/heartbeat").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("count");
        }
    }

    @Test
    public void theAppSchedulesTheWorkOnceAndItsRunSendsAHeartbeat() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocalServerRunner.acceptPrivacy(app);
        // The app enqueues unique work named after the worker's class name. Exactly one entry must
        // exist, waiting in ENQUEUED.
        List<WorkInfo> scheduled = BobbleApp.getWorkManager().getWorkInfosForUniqueWork(BackgroundWorker.class.getName()).get();
        assertEquals(1, scheduled.size());
        assertEquals(WorkInfo.State.ENQUEUED, scheduled.get(0).getState());

        // The app is in the background, where the work does its network part.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The shadowed ActivityManager reports this single process, so any foreground check the
        // app makes sees a cached process.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        // Taking the count first lets the assertion expect exactly one more heartbeat, whatever
        // earlier tests sent.
        int before = heartbeats();
        // As the system's job service starts it once its time and constraints have come.
        WorkManagerImpl.getInstance(app).startWork(scheduled.get(0).getId().toString());

        // heartbeats throws a checked exception, which the lambda wraps because it cannot throw
        // one itself.
        assertTrue(LocalServerRunner.await(() -> { try { return heartbeats() == before + 1; } catch (Exception e) { throw new IllegalStateException(e); } }));
    }
}
