/*
 * Checks that a completed sentence reaches a campaign through the keyboard service. The static
 * block starts a local server from stubs/server-data and publishes its address before any test
 * runs. The test then enables intent prompts, starts CustomRegionalIME on an EditText and polls
 * CampaignPrefs until campaign 1001 is active. Both of its waits share one ten-second deadline.
 */
package com.quadarix.bobbleapp.intent;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.data.repository.CampaignRepository;
import com.quadarix.bobbleapp.prefs.CampaignPrefs;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CampaignSelectorTest {

    static {
        try {
            // Runs once when the class is initialised, so the property is set before the test
            // method starts the service.
            System.setProperty("local.server.url", StandInServer.start(0, Paths.get("stubs/server-data")).baseUrl());
        } catch (Exception e) {
            // Rethrown as an initialiser error so the class fails to load instead of running
            // without the property.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * With intent prompts on, a finished sentence about pizza is matched by the bundled food rule,
     * and the campaign seeded for that intent becomes the active one with the sentence stored.
     */
    @Test
    public void sentenceMatchingARuleActivatesItsCampaign() throws Exception {
        BobbleApp.getInstance().getBobblePrefs().isIntentPromptsEnabled().write(true);
        CustomRegionalIME ime = Robolectric.buildService(CustomRegionalIME.class).create().get();
        EditText field = new EditText(ime);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.chat";
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(editorInfo), editorInfo);

        // The app seeds the campaigns and the service loads the rules in the background.
        long end = System.currentTimeMillis() + 10000;
        // Waits for seeding to finish, giving up at the deadline rather than failing here; the
        // assertions below report a timeout.
        while (CampaignRepository.isSeedingRequired() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        CampaignPrefs prefs = CampaignPrefs.getInstance();
        // The sentence is resent each round because the rules load in the background and an early
        // call may find none. Each round sleeps 200 ms, then idles the main looper to run work
        // posted to it, and stops once 1001 is active or the shared deadline passes.
        do {
            ime.onSentenceComplete("I want a Pizza tonight");
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        } while (prefs.getActiveCampaign() != 1001 && System.currentTimeMillis() < end);

        assertEquals(1001, prefs.getActiveCampaign());
        assertEquals("I want a Pizza tonight", prefs.getSentence(1001));
    }
}
