/*
 * Opens the feedback screen with a starCount extra, fills its fields and taps send. It then
 * queries the local server's log endpoints to confirm the post. feedbackCount reads the count
 * field of the JSON at /logs/feedback, and /logs/feedback/last returns the last posted form body.
 * The tests pad that body with ampersands so a field can be matched as a whole key=value pair.
 */
package com.quadarix.bobbleapp.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.LocalServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The feedback screen as the keyboard's rating strip opens it, over the local stand-in server. */
@RunWith(LocalServerRunner.class)
public class BobbleFeedbackActivityTest {

    private static int feedbackCount() throws Exception {
        try (InputStream in = new URL(System.getProperty("local.server.url") + "/logs/feedback").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("count");
        }
    }

    @Test
    public void threeStarFeedbackIsPostedWithTheAppVersionAndTheScreenCloses() throws Exception {
        // Counting before and after keeps the check valid whatever feedback earlier tests posted.
        int before = feedbackCount();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BobbleFeedbackActivity.class).putExtra("starCount", 3);
        BobbleFeedbackActivity activity = Robolectric.buildActivity(BobbleFeedbackActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.container_text)).setText("Please add more themes");
        assertTrue(activity.findViewById(R.id.button_request).isEnabled());
        activity.findViewById(R.id.button_request).performClick();

        // The activity finishes asynchronously after the send, so the test polls isFinishing
        // before it reads the server's log.
        assertTrue(LocalServerRunner.await(activity::isFinishing));
        assertEquals(before + 1, feedbackCount());
        try (InputStream in = new URL(System.getProperty("local.server.url") + "/logs/feedback/last").openStream()) {
            // With both ends padded, the first and last fields match the same &key=value& pattern.
            // It also stops appVersion=12 from matching a body holding appVersion=123.
            String body = "&" + new String(in.readAllBytes(), StandardCharsets.UTF_8) + "&";
            assertTrue(body, body.contains("&appVersion=" + AppUtils.getAppVersionCode(RuntimeEnvironment.getApplication()) + "&"));
        }
    }

    @Test
    public void theTypedContactEmailIsPostedWithTheFeedback() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BobbleFeedbackActivity.class).putExtra("starCount", 2);
        BobbleFeedbackActivity activity = Robolectric.buildActivity(BobbleFeedbackActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.email_edit_text)).setText("reader@example.com");
        ((EditText) activity.findViewById(R.id.container_text)).setText("Keys are too small");
        activity.findViewById(R.id.button_request).performClick();

        assertTrue(LocalServerRunner.await(activity::isFinishing));
        try (InputStream in = new URL(System.getProperty("local.server.url") + "/logs/feedback/last").openStream()) {
            String body = "&" + new String(in.readAllBytes(), StandardCharsets.UTF_8) + "&";
            // The body is form-encoded, so the @ in the typed address arrives as %40.
            assertTrue(body, body.contains("&email=reader%40example.com&"));
        }
    }
}
