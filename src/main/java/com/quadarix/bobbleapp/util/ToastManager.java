/*
 * Shows short toasts on the main thread, reusing one Toast object so a new message replaces the
 * previous one instead of adding another. Both showToast overloads share the static currentToast
 * and the WindowManager taken once from the application context.
 */
package com.quadarix.bobbleapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.executor.AppExecutors;

import java.lang.ref.WeakReference;

public class ToastManager {

    @SuppressLint("StaticFieldLeak")
    private static ToastManager instance;
    private final WindowManager windowManager;
    /**
     * Created on the first request and reused afterwards; only its text changes.
     */
    private static Toast currentToast;

    private ToastManager() {
        windowManager = (WindowManager) BobbleApp.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }

        return instance;
    }

    /**
     * Callable from any thread: the work is posted to the main-thread executor, and any exception
     * inside it is only printed.
     */
    public void showToast(final int stringId) {
        final WeakReference<Context> context = new WeakReference<Context>(BobbleApp.getInstance().getApplicationContext());
        AppExecutors.getInstance().getExecutors().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (context.get() != null) {
                        String text = context.get().getString(stringId);
                        if (currentToast == null) {
                            currentToast = Toast.makeText(context.get(), text, Toast.LENGTH_SHORT);
                        } else {
                            // The existing toast takes the string id directly, so the text
                            // resolved above is used only when the toast is first made.
                            currentToast.setText(stringId);
                        }
                        // If the reused toast's view is still attached and visible, it is detached
                        // from the window before show() is called again; an IllegalStateException
                        // from removal is printed and show() still runs.
                        if (currentToast.getView() != null && currentToast.getView().getWindowToken() != null && currentToast.getView().isShown()) {
                            try {
                                windowManager.removeView(currentToast.getView());
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }

                        currentToast.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Same path as the string-id overload, but the given text is set directly on either a new or
     * the reused toast.
     */
    public void showToast(final String text) {
        final WeakReference<Context> context = new WeakReference<Context>(BobbleApp.getInstance().getApplicationContext());

        AppExecutors.getInstance().getExecutors().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (context.get() != null) {
                        if (currentToast == null) {
                            currentToast = Toast.makeText(context.get(), text, Toast.LENGTH_SHORT);
                        } else {
                            currentToast.setText(text);
                        }
                        if (currentToast.getView() != null && currentToast.getView().getWindowToken() != null && currentToast.getView().isShown()) {
                            try {
                                windowManager.removeView(currentToast.getView());
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                        currentToast.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
