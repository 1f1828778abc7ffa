/*
 * Points the app at a StandInServer, started once when the class loads, and then launches
 * SplashActivity. It follows the chain of activities each screen starts, printing every visible
 * text view that has text. The print helper is also used by StartKeyboard to dump the suggestion
 * strip.
 */
package com.quadarix.bobbleapplite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadarix.bobbleapplite.activities.SplashActivity;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Starts the app from its launcher under Robolectric and prints each screen it opens with the
 * text of its views: `mvn -B test -Dtest=StartApp` (not part of the plain `mvn test` run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static {
        try {
            // Port 0 lets the server pick a free port. Its base URL is read back into
            // local.server.url before any test method runs.
            System.setProperty("local.server.url", StandInServer.start(0, Paths.get("stubs/server-data")).baseUrl());
        } catch (Exception e) {
            // If the server cannot start, class loading fails and so does every test in the class.
            throw new ExceptionInInitializerError(e);
        }
    }

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        // The walk stops after five screens or when a screen starts nothing, so activities that
        // start each other in a loop cannot keep it running.
        for (int i = 0; screen != null && i < 5; i++) {
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView(), "  ");
            // Only the next intent recorded by this screen's shadow is followed. That intent is
            // also passed to the built activity so its extras reach it.
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : (Activity) Robolectric
                    .buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().visible().get();
        }
    }

    static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children print at the same indent, so the output is a flat depth-first list
                // rather than a tree.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
