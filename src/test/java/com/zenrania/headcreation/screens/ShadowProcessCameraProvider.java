package com.zenrania.headcreation.screens;

import android.content.Context;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Test-side stand-in for a machine without a camera: the camera provider never becomes ready, so
 * the camera screen shows without a preview and the runs go through its gallery button.
 * A test that sets {@link #resolvesWithoutCamera} gets a provider that is ready at once but has no
 * camera, so the screen goes through its binding with nothing to bind.
 * Needs {@code instrumentedPackages = "androidx.camera.lifecycle"}.
 */
@Implements(ProcessCameraProvider.class)
public class ShadowProcessCameraProvider {
    public static boolean resolvesWithoutCamera;

    @Implementation
    protected static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        CompletableFuture<ProcessCameraProvider> never = new CompletableFuture<>();
        if (resolvesWithoutCamera) never.complete(null);
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override public void addListener(Runnable listener, Executor executor) {
                if (never.isDone()) executor.execute(listener);
            }
            @Override public boolean cancel(boolean interrupt) { return never.cancel(interrupt); }
            @Override public boolean isCancelled() { return never.isCancelled(); }
            @Override public boolean isDone() { return never.isDone(); }
            @Override public ProcessCameraProvider get() throws InterruptedException, ExecutionException { return never.get(); }
            @Override public ProcessCameraProvider get(long timeout, TimeUnit unit)
                    throws InterruptedException, ExecutionException, TimeoutException { return never.get(timeout, unit); }
        };
    }
}
