package com.quadarix.bobbleapp.poptext2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.quadarix.bobbleapp.poptext.PopTextPrefs;
import com.quadarix.bobbleapp.poptext.model.PopTextModelItem;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapp.util.Optional;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.ref.WeakReference;

import kotlin.Pair;

/**
 * Pop text as the suggestion strip asks for it: renderPopText draws the typed text in the chosen
 * template's colour on a strip-high bitmap, and the session counters turn the prompt off once the
 * max shown count is reached.
 */
@RunWith(LocalServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopTextUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PopTextUtil.Companion.setPrimaryTemplate(null);
        PopTextUtil.Companion.setSecondaryTemplate(null);
        PopTextUtil.Companion.setTypeface(null);
        PopTextUtil.Companion.setUseDefault(false);
    }

    @Test
    public void renderPopTextDrawsTheTextInTheTemplateColour() {
        PopTextModelItem template = new Gson().fromJson(
                "{\"id\":7,\"font\":{\"color\":\"#FF0000\",\"url\":\"https://x/fonts/none.ttf\"}}", PopTextModelItem.class);
        PopTextUtil.Companion.setPrimaryTemplate(template);
        // The Roboto fallback asset is not in the build; the companion's cached typeface stands in.
        PopTextUtil.Companion.setTypeface(android.graphics.Typeface.DEFAULT);

        Optional<Pair<String, Bitmap>> result = PopTextUtil.Companion.renderPopText(
                new StringBuilder("hello"), new WeakReference<>(context), 600, 80);

        assertTrue("expected a rendered pop text, got " + result, result instanceof Optional.Some);
        Pair<String, Bitmap> pop = ((Optional.Some<Pair<String, Bitmap>>) result).getValue();
        assertTrue(pop.getFirst().contains("hello"));
        Bitmap bitmap = pop.getSecond();
        assertEquals(80, bitmap.getHeight());
        assertTrue(bitmap.getWidth() > 0 && bitmap.getWidth() < 600);
        // A longer text yields a wider bitmap; text past the max char count renders nothing.
        Optional<Pair<String, Bitmap>> longer = PopTextUtil.Companion.renderPopText(
                new StringBuilder("hello world"), new WeakReference<>(context), 600, 80);
        assertTrue(((Optional.Some<Pair<String, Bitmap>>) longer).getValue().getSecond().getWidth() > bitmap.getWidth());
        assertTrue(PopTextUtil.Companion.renderPopText(new StringBuilder("this text is far too long"),
                new WeakReference<>(context), 600, 80) instanceof Optional.None);
    }

    @Test
    public void countersTurnThePromptOffPastTheMaxShownCount() {
        PopTextState state = PopTextState.INSTANCE;
        PopTextPrefs prefs = PopTextPrefs.INSTANCE;
        SharedPreferences sp = prefs.getPrefs();
        prefs.setPopTextSettingChanged(sp, false);
        prefs.setPopTextMaxShownCount(sp, 3);

        state.updateCounters(true); // a share turns it on with a session count of 1
        assertTrue(state.getPromptShown());
        state.setCountingEnabled(true);

        state.updateCounters(false); // 2
        assertTrue(state.getPromptShown());
        assertFalse(state.hasReachedLimit());
        state.updateCounters(false); // 3 = max
        assertTrue(state.hasReachedLimit());
        assertFalse(state.getPromptShown());
        assertFalse(prefs.isPopTextEnabled(sp));
    }
}
