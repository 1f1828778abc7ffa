package com.quadarix.bobbleapp.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The keyboard's current theme as the input view asks for it (refreshTheme): a password field gets
 * the secure theme, and an ordinary field the stored theme again.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ThemeManager.resetInstance();
    }

    @Test
    public void passwordFieldGetsTheSecureThemeAndAnOrdinaryFieldTheStoredOne() {
        ThemeManager manager = ThemeManager.getInstance();
        int stored = (Integer) BobbleApp.getInstance().getBobblePrefs().getCurrentThemeId().get();

        assertTrue(manager.refreshTheme(app, true));
        assertEquals(10000, manager.getCurrentTheme().getThemeId());
        assertEquals("#212121", manager.getCurrentTheme().getSuggestionsBarBackgroundColor());
        assertNotNull(manager.getKeyDrawable(1));
        // Still secure: nothing to reload.
        assertFalse(manager.refreshTheme(app, true));

        assertTrue(manager.refreshTheme(app, false));
        assertEquals(ThemeManager.resolveThemeId(app, stored), manager.getCurrentTheme().getThemeId());
    }
}
