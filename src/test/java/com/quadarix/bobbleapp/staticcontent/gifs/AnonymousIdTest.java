package com.quadarix.bobbleapp.staticcontent.gifs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.LocalServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

@RunWith(LocalServerRunner.class)
public class AnonymousIdTest {

    /** A cold start within the renewal interval keeps the id and the time it was generated. */
    @Test
    public void loadWithinIntervalKeepsGenerationTime() throws Exception {
        BobbleApp app = BobbleApp.getInstance();
        SharedPreferences prefs = app.getDefaultSharedPreferences(app.getApplicationContext(), "browser_anonymous_id", Context.MODE_PRIVATE);
        long generated = System.currentTimeMillis() - 60L * 24 * 60 * 60 * 1000;
        prefs.edit().putString("anonymous_id", "old").putLong("aigt", generated).commit();
        // A cold start: no id held in memory yet.
        Field cached = AnonymousId.class.getDeclaredField("cachedId");
        cached.setAccessible(true);
        cached.set(null, null);

        assertEquals("old", AnonymousId.getAnonymousId(app.getApplicationContext()));
        assertEquals(generated, prefs.getLong("aigt", 0));
    }
}
